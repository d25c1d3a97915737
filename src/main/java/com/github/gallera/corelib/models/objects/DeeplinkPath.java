/*
 * Holds a parsed deep link: url, path, object id and a parameter map. toString joins the four
 * parts with single spaces and prints null parts as empty, e.g. url null, path "p", objectId "7",
 * params null gives " p 7 ".
 */
package com.github.gallera.corelib.models.objects;

import java.util.HashMap;

public class DeeplinkPath {

    public String url;
    public String path;
    public String objectId;  // id of object
    public HashMap<String, String> params;

    @Override
    public String toString() {
        return new StringBuilder()
                .append(url == null ? "" : url).append(" ")
                .append(path == null ? "" : path).append(" ")
                .append(objectId == null ? "" : objectId).append(" ")
                .append(params == null ? "" : params.toString())
                .toString();
    }
}
