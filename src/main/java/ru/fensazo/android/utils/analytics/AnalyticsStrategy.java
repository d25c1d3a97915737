/*
 * Declares the analytics events the app can report, as void methods grouped by area: banners and
 * podcasts, subscriptions and partner offers, load timings, sign-in and registration, profile
 * changes, ratings and search, operator code flows, reader state, scans, screens and promotions.
 * Callers only name the event and pass its details, and how each call becomes a report is left to
 * the implementation.
 */
package ru.fensazo.android.utils.analytics;

public interface AnalyticsStrategy {

    void showBanner(String url);
    void clickBanner(String url);
    void magRibbonMode();
    void magTileMode();
    void downloadPodcast(String url);
    void playPodcast(String url);
    void pausePodcast(String url);
    void resumePodcast(String url);
    /**
     * Carries the playback position at which the podcast was stopped, alongside its url.
     */
    void stopPodcast(String url, long position);
    void subPodcast(boolean subscribed);
    void openPodcastCategory(String category);
    void openArticleExternalLink(String articleName, String externalLink);
    void openRSSArticleExternalLink(String articleName, String externalLink);
    void openPush(String name);
    void showPush(String name);

    void userChooseSubscription();
    void userDeclineSubscription();
    void userDeclineInappProposalSubscription();
    void userInterestedInappProposalSubscription();
    void userS7DeclineSubscription();
    void userS7ChooseSubscription();
    /**
     * Each long delta parameter in this interface is a duration passed in by the caller, and the
     * interface fixes no unit for it.
     */
    void shelfLoaded(long delta);
    void subscriptionChoose();
    void subscriptionDrop();
    void subscriptionFreeAccept();
    void subscriptionFreeDrop();
    void inappSubscription(String name);

    void changeCategories();
    void firstCategoriesSet(int count);
    /**
     * Partner events take two strings, the partner first and the offer second; swapping them still
     * compiles but reports the wrong fields.
     */
    void partnerSelectSubscription(String partner, String offer);
    void partnerInappSelectSubscription(String partner, String offer);
    void partnerInappSubscription(String partner, String offer);
    void partnerProposalSubscription(String partner, String offer);
    void partnerOperatorSubscription(String partner, String offer);
    void articlesLoaded(long delta);
    void articleLoaded(long delta);
    void issueLoaded(long delta);
    void issuesLoaded(long delta);
    void mainScreenLoaded(long delta);

    void authEmail();
    void authPhone();
    void regEmail();
    void regPhone();
    void dropReg();
    void dropAuth();

    void addEmail();
    void addPhone();
    void changePhone();
    void changePassword();
    void addPassword();
    void addBirthday();
    void changeBirthday();
    void selectLoginCategories(String category);
    void addLocation();
    void changeLocation();

    void rateLike(int id);
    void rateDislike(int id);
    void rateShown();
    void searchSelectArticle();
    void searchSelectIssue();
    void searchResultsDropped();
    void issueDownload(int id);
    void issueRemove(int id);
    void issueListen(String name);
    void issueRead(String name);
    void searchQuery(String name);
    void installWidget();
    void uninstallWidget();
    void enablePush();
    void disablePush();

    void beelineDigitalSuccess();
    void beelineDigitalCancel();

    void megafonRepeatCodeRequest();
    void megafonFirstCodeRequest();
    void megafonAuthCodeInput();
    void megafonSkipPhoneNumber();
    void megafonSkipCodeInput();
    void yotaRepeatCodeRequest();
    void yotaFirstCodeRequest();
    void yotaAuthCodeInput();
    void yotaSkipPhoneNumber();
    void yotaSkipCodeInput();
    void authG();
    void authFb();
    void authVk();
    void regG();
    void regFb();
    void regVk();

    void readerIssueLoaded(long delta);
    void readerArticleLoaded(long delta);
    void readerImageLoaded(String url, long delta);
    void readerImageFullLoaded(String url, long delta);
    void readerRSSOffline(String url);
    void readerRSSOnline(String url);
    void readerIssueOffline(String url);
    void readerIssueOnline(String url);
    /**
     * The reader mode is passed as a plain int, and the interface defines no constants for its
     * values.
     */
    void readerModeArticle(int mode);
    void readerModeIssue(int mode);

    void foundArticle(int id);
    void foundIssue(int id);
    void foundRssArticle(int id);

    void successScan(String code);
    void notFoundScan(String code);
    void rejectScan(String code);

    /**
     * The sendScreen overloads differ only in parameter types, so the compiler picks one from the
     * arguments. sendScreen(3, "x") binds to (int, String), while sendScreen(3, 500) widens 500
     * and binds to (int, long).
     */
    void sendScreen(String name);
    void sendCampaing(int screen, String id);
    void sendScreen(int screen, long timing);
    void sendScreen(int screen);
    void sendScreen(int screen, String param);
    void sendScreen(int screen, String param, long timing);
    /**
     * Takes a boolean flag between the screen and the param, and the interface gives the flag no
     * further meaning.
     */
    void sendScreen(int screen, boolean flag, String param);
    void sendScreenWithPushCampaing(String screen, String id);

    /**
     * These typed overloads sit beside the no-argument versions above, so an implementation must
     * handle both forms of each subscription choice.
     */
    void userChooseSubscription(int type);
    void userDeclineSubscription(int type);
    void userS7ChooseSubscription(int type);
    void userS7DeclineSubscription(int type);

    /**
     * clickPromotion takes six strings and showPromotion takes the same first five, so the meaning
     * of each argument depends only on its position.
     */
    void clickPromotion(String id, String name, String creative, String position, String promoAction, String value);
    void showPromotion(String id, String name, String creative, String position, String promoAction);
}
