/*
 * Declares the analytics hits the app can report, one method per screen timing or user action,
 * with each hit's fixed strings attached as annotations rather than method bodies. Each method
 * carries either a Timing annotation (category, name, optional label) for a duration in
 * milliseconds, or an Event annotation (category, often action and label) for a user action. The
 * method's parameters carry what varies from call to call, such as a title, a position or an id.
 * Nothing here says when or how hits are sent. The raw accessor exposes the underlying Google
 * Analytics Tracker for hits these declarations don't cover.
 */
package ru.fensazo.android.utils.analytics;

import com.google.android.gms.analytics.Tracker;

/**
 * Every method returns void, and its annotation values are compile-time constants, so changing
 * what a hit reports means editing the annotation, not the callers.
 */
public interface GoogleAppAnalytics {

    /**
     * Screen timings all use category Screen with a distinct name; millis is a duration, so a
     * value of 350 means the screen took 350 ms.
     */
    @Timing(category = "Screen", name = "Main")
    void mainScreenLoaded(long millis);

    @Timing(category = "Screen", name = "Shelf")
    void shelfLoaded(long millis);

    /**
     * The reported name is the annotation string, not the method name: issuesLoaded reports
     * Magazines while issueLoaded reports Issues.
     */
    @Timing(category = "Screen", name = "Magazines")
    void issuesLoaded(long millis);

    @Timing(category = "Screen", name = "Issues")
    void issueLoaded(long millis);

    @Timing(category = "Screen", name = "Articles")
    void articlesLoaded(long millis);

    @Timing(category = "Screen", name = "Article")
    void articleLoaded(long millis);

    /**
     * The two Reader timings share category and name and differ only by label, article or issue,
     * so the label alone separates them.
     */
    @Timing(category = "Screen", name = "Reader", label = "article")
    void readerArticleLoaded(long millis);

    @Timing(category = "Screen", name = "Reader", label = "issue")
    void readerIssueLoaded(long millis);

    /**
     * Image timings take the image url ahead of the duration; the annotation fixes only category
     * Images and name fullLoad or pdf.
     */
    @Timing(category = "Images", name = "fullLoad")
    void readerImageFullLoaded(final String url, final long millis);

    @Timing(category = "Images", name = "pdf")
    void readerImageLoaded(final String url, final long millis);

    /**
     * These five partner events declare only a category, so action and label fall back to Event's
     * defaults, and the partner and target arguments hold everything that tells one call from
     * another.
     */
    @Event(category = "Subscription")
    void partnerProposalSubscription(String partner, String target);

    @Event(category = "Subscription")
    void partnerInappSubscription(String partner, String target);

    @Event(category = "Subscription")
    void partnerInappSelectSubscription(String partner, String target);

    @Event(category = "Subscription")
    void partnerSelectSubscription(String partner, String target);

    @Event(category = "Subscription")
    void partnerOperatorSubscription(String partner, String target);

    /**
     * Each external-link event passes the article title and the link that was opened, under its
     * own category.
     */
    @Event(category = "OpenRSSArticleExternalLink")
    void openRSSArticleExternalLink(String articleTitle, String link);

    @Event(category = "OpenArticleExternalLink")
    void openArticleExternalLink(String articleTitle, String link);

    /**
     * The Try and Later labels pair an accept with a decline under the same action and category;
     * the podcast subscription events below follow the same pattern.
     */
    @Event(action = "ProposalSubscription", category = "Subscription", label = "Try")
    void userInterestedInappProposalSubscription();

    @Event(action = "ProposalSubscription", category = "Subscription", label = "Later")
    void userDeclineInappProposalSubscription();

    /**
     * These five methods carry identical annotation values, so the annotation cannot tell them
     * apart; only the method itself and its name argument can.
     */
    @Event(action = "InappSubscription", category = "Subscription")
    void userChooseSubscription(String name);

    @Event(action = "InappSubscription", category = "Subscription")
    void userDeclineSubscription(String name);

    @Event(action = "InappSubscription", category = "Subscription")
    void inappSubscription(String name);

    @Event(action = "InappSubscription", category = "Subscription")
    void userS7ChooseSubscription(String name);

    @Event(action = "InappSubscription", category = "Subscription")
    void userS7DeclineSubscription(String name);

    @Event(action = "Subscription_required", category = "Podcast", label = "Try")
    void openSubPodcast();

    @Event(action = "Subscription_required", category = "Podcast", label = "Later")
    void denySubPodcast();

    @Event(action = "Cancel", category = "BeelineDigital", label = "BeelineDigitalCancel")
    void beelineDigitalCancel();

    @Event(action = "Success", category = "BeelineDigital", label = "BeelineDigitalSuccess")
    void beelineDigitalSuccess();

    @Event(action = "Download", category = "Podcast")
    void downloadPodcast(String name);

    @Event(action = "Play", category = "Podcast")
    void playPodcast(String name);

    @Event(action = "Pause", category = "Podcast")
    void pausePodcast(String name);

    @Event(action = "Resume", category = "Podcast")
    void resumePodcast(String name);

    /**
     * stopPodcast is the one podcast event with a second argument, time, alongside the podcast
     * name.
     */
    @Event(action = "Stop", category = "Podcast")
    void stopPodcast(String name, long time);

    @Event(action = "Open", category = "PodcastCycle")
    void openPodcastCategory(String name);

    /**
     * The two operator welcome flows here and below mirror each other, with the same actions and
     * labels and only the category differing; the label records which step, PhoneNumber or
     * CodeInput, the user was on.
     */
    @Event(action = "OperatorRegistration", category = "YotaWelcome", label = "CodeInput")
    void yotaAuthCodeInput();

    @Event(action = "SkipAuthorization", category = "YotaWelcome", label = "CodeInput")
    void yotaSkipCodeInput();

    @Event(action = "CodeRequestRepeat", category = "YotaWelcome", label = "CodeInput")
    void yotaRepeatCodeRequest();

    @Event(action = "SkipAuthorization", category = "YotaWelcome", label = "PhoneNumber")
    void yotaSkipPhoneNumber();

    @Event(action = "CodeRequest", category = "YotaWelcome", label = "PhoneNumber")
    void yotaFirstCodeRequest();

    @Event(action = "OperatorRegistration", category = "MegafonWelcome", label = "CodeInput")
    void megafonAuthCodeInput();

    @Event(action = "SkipAuthorization", category = "MegafonWelcome", label = "CodeInput")
    void megafonSkipCodeInput();

    @Event(action = "CodeRequestRepeat", category = "MegafonWelcome", label = "CodeInput")
    void megafonRepeatCodeRequest();

    @Event(action = "SkipAuthorization", category = "MegafonWelcome", label = "PhoneNumber")
    void megafonSkipPhoneNumber();

    @Event(action = "CodeRequest", category = "MegafonWelcome", label = "PhoneNumber")
    void megafonFirstCodeRequest();

    /**
     * Search choose events pass the chosen result's position, and the label says whether it was an
     * article, an RSS article or an issue.
     */
    @Event(action = "Choose", category = "Search", label = "Article")
    void foundArticle(int position);

    @Event(action = "Choose", category = "Search", label = "RssArticle")
    void foundRssArticle(int position);

    @Event(action = "Choose", category = "Search", label = "Issue")
    void foundIssue(int position);

    @Event(action = "Query", category = "Search")
    void searchQuery(String query);

    @Event(action = "Drop", category = "Search")
    void searchResultsDropped();

    @Event(action = "SelectResultsOfSearch", category = "Search", label = "Article")
    void searchSelectArticle();

    @Event(action = "SelectResultsOfSearch", category = "Search", label = "Issue")
    void searchSelectIssue();

    @Event(action = "ChangeMode", category = "Magazines", label = "ribbon")
    void magRibbonMode();

    @Event(action = "ChangeMode", category = "Magazines", label = "tiles")
    void magTileMode();

    /**
     * Reader events for RSS and issue articles put online and offline into separate categories,
     * and the action names the source.
     */
    @Event(action = "RSS", category = "ReaderOnline")
    void readerRSSOnline(String article);

    @Event(action = "RSS", category = "ReaderOffline")
    void readerRSSOffline(String article);

    @Event(action = "Issue", category = "ReaderOnline")
    void readerIssueOnline(String article);

    @Event(action = "Issue", category = "ReaderOffline")
    void readerIssueOffline(String article);

    @Event(action = "Mode", category = "Reader", label = "issue")
    void readerModeIssue(int pos);

    @Event(action = "Mode", category = "Reader", label = "article")
    void readerModeArticle(int pos);

    /**
     * Issue download and removal, and reader opening, pass an int id rather than a title.
     */
    @Event(action = "Download", category = "Issue")
    void issueDownload(int id);

    @Event(action = "Listen", category = "Issue")
    void issueListen(String article);

    @Event(action = "Read", category = "Issue")
    void issueRead(String article);

    @Event(action = "Open", category = "Reader", label = "online")
    void readerOpenOnline(int id);

    @Event(action = "Open", category = "Reader", label = "offline")
    void readerOpenOffline(int id);

    @Event(action = "Remove", category = "Issue")
    void issueRemove(int id);

    @Event(action = "Choose", category = "Subscription", label = "choose")
    void subscriptionChoose();

    @Event(action = "Choose", category = "Subscription", label = "drop")
    void subscriptionDrop();

    /**
     * firstCategoriesSet reports only a count of categories, while selectLoginCategories passes
     * the selection as a single string.
     */
    @Event(action = "Categories", category = "Login")
    void firstCategoriesSet(int count);

    @Event(action = "SelectCategories", category = "Login")
    void selectLoginCategories(String data);

    /**
     * Register and Auth events share one label per sign-in method, so registration and login can
     * be compared label by label.
     */
    @Event(action = "Register", category = "Login", label = "phone")
    void regPhone();

    @Event(action = "Auth", category = "Login", label = "phone")
    void authPhone();

    @Event(action = "Register", category = "Login", label = "email")
    void regEmail();

    @Event(action = "Auth", category = "Login", label = "email")
    void authEmail();

    @Event(action = "Register", category = "Login", label = "FB")
    void regFb();

    @Event(action = "Auth", category = "Login", label = "FB")
    void authFb();

    @Event(action = "Register", category = "Login", label = "G+")
    void regG();

    @Event(action = "Auth", category = "Login", label = "G+")
    void authG();

    @Event(action = "Register", category = "Login", label = "VK")
    void regVk();

    @Event(action = "Auth", category = "Login", label = "VK")
    void authVk();

    @Event(action = "DropReg", category = "Login")
    void dropReg();

    @Event(action = "DropAuth", category = "Login")
    void dropAuth();

    @Event(action = "Free", category = "Subscription", label = "accept")
    void subscriptionFreeAccept();

    @Event(action = "Free", category = "Subscription", label = "drop")
    void subscriptionFreeDrop();

    /**
     * Banner, push and QR code events pass one free-text value per call: a banner name, a push
     * message or an article title.
     */
    @Event(action = "Show", category = "Banner")
    void showBanner(String name);

    @Event(action = "Click", category = "Banner")
    void clickBanner(String name);

    @Event(action = "Opened", category = "QRcode")
    void successScan(String articleTitle);

    @Event(action = "Open", category = "Push")
    void openPush(String message);

    @Event(action = "Show", category = "Push")
    void showPush(String message);

    @Event(action = "NOT_Found", category = "QRcode")
    void notFoundScan(String articleTitle);

    @Event(action = "NOT_Opened", category = "QRcode")
    void rejectScan(String articleTitle);

    @Event(action = "Push", category = "Profile", label = "disable")
    void disablePush();

    @Event(action = "Push", category = "Profile", label = "enable")
    void enablePush();

    @Event(action = "AddPhone", category = "Profile")
    void addPhone();

    @Event(action = "ChangePhone", category = "Profile")
    void changePhone();

    @Event(action = "AddEmail", category = "Profile")
    void addEmail();

    @Event(action = "ChangeCategories", category = "Profile")
    void changeCategories();

    @Event(action = "Birthday", category = "Profile", label = "add")
    void addBirthday();

    @Event(action = "Birthday", category = "Profile", label = "change")
    void changeBirthday();

    @Event(action = "Location", category = "Profile", label = "add")
    void addLocation();

    @Event(action = "Location", category = "Profile", label = "change")
    void changeLocation();

    @Event(action = "Password", category = "Profile", label = "add")
    void addPassword();

    @Event(action = "Password", category = "Profile", label = "change")
    void changePassword();

    @Event(action = "Show", category = "RateUs")
    void rateShown();

    @Event(action = "Like", category = "RateUs")
    void rateLike(String name);

    @Event(action = "Dislike", category = "RateUs")
    void rateDislike(String name);

    /**
     * The widget events carry every value in the annotation and take no arguments.
     */
    @Event(action = "install", category = "widget", label = "widget-install")
    void installWidget();

    @Event(action = "uninstall", category = "widget", label = "widget-uninstall")
    void uninstallWidget();

    /**
     * Returns the Google Analytics Tracker itself, for callers that need to send a hit that no
     * annotated method describes.
     */
    Tracker raw();
}
