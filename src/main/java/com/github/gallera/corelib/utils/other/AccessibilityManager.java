package com.github.gallera.corelib.utils.other;

import com.github.gallera.corelib.models.objects.ArticleObject;
import com.github.gallera.corelib.models.objects.IssueObject;
import com.github.gallera.corelib.models.objects.PodcastObject;

/**
 * Access rules for content and the dialogs that explain a refusal. The app supplies the rules in
 * a subclass and registers it with setInstance at start; core code reaches it via getInstance.
 */
public abstract class AccessibilityManager {

    public enum AccesibilityResult {
        /** Full content may be shown. */
        ACCESSED,
        /** No right to the content. */
        DENIED,
        /** No right, the content is sold through the mobile operator. */
        DENIED_OPERATOR,
        /** Only the shortened content may be shown. */
        SHORT,
        /** The user skipped the sign-in and must sign in first. */
        SKIPPED
    }

    private static AccessibilityManager instance;

    public static AccessibilityManager getInstance() {
        return instance;
    }

    public static void setInstance(AccessibilityManager accessibilityManager) {
        instance = accessibilityManager;
    }

    public abstract AccesibilityResult isIssueAccessGranted(IssueObject issueObject);

    public abstract AccesibilityResult isIssueAccessGranted(IssueObject issueObject, int artId, boolean isRss);

    public abstract AccesibilityResult isIssueAccessGranted(int issueId);

    public abstract AccesibilityResult isArticleAccessGranted(ArticleObject articleObject);

    public abstract AccesibilityResult isArticleAccessGranted(int articleId);

    public abstract AccesibilityResult isRssAccessGranted(ArticleObject rssObject);

    public abstract AccesibilityResult isRssAccessGranted(ArticleObject rssObject, int artId);

    public abstract AccesibilityResult isRssAccessGranted(int rssId);

    public abstract AccesibilityResult isPodcastObjectGranred(PodcastObject podcastObject);

    public abstract AccesibilityResult isPodcastObjectGranred(int podcastId);

    public abstract void showSkippedDialog();

    public abstract void showNoConnectionDialog();

    public abstract void showNoConnectionDialog(boolean simpleString);

    public abstract void showDeniedDialog();

    public abstract void showOperatorDeniedDialog();
}
