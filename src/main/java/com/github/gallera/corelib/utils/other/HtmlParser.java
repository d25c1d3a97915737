package com.github.gallera.corelib.utils.other;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads resource addresses out of article HTML.
 */
public class HtmlParser {
    private static final Pattern SRC = Pattern.compile("\\ssrc\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s\"'>]+))",
            Pattern.CASE_INSENSITIVE);

    /**
     * The values of all src attributes (images, frames, scripts) in document order, without
     * duplicates and empty values. Null HTML gives an empty set.
     */
    public static Set<String> getSrcUrls(String html) {
        Set<String> urls = new LinkedHashSet<>();
        if (html == null) {
            return urls;
        }
        Matcher matcher = SRC.matcher(html);
        while (matcher.find()) {
            String url = matcher.group(1) != null ? matcher.group(1)
                    : matcher.group(2) != null ? matcher.group(2) : matcher.group(3);
            if (!url.trim().isEmpty()) {
                urls.add(url.trim());
            }
        }
        return urls;
    }
}
