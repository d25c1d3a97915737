/*
 * Sends Google Analytics hits for the app's screens, promotions and user events through one shared
 * Tracker. getAnalytics lazily creates that Tracker from the global_tracker config, tags it with
 * the profile's user id, and wraps it through AnalyticsHandler.implement into a GoogleAppAnalytics
 * proxy whose raw() yields a Tracker. renewAnalytics keeps any existing Tracker, re-applies the
 * user id and always replaces the proxy. Screen and promotion methods build hits themselves and,
 * except for sendCampaing, pass them through setDimensions so they carry custom dimensions 1, 4
 * and 5 from the current profile. The event methods forward to the proxy.
 */
package ru.fensazo.android.utils.analytics;

import android.util.Log;

import com.github.gallera.corelib.models.objects.ProfileObject;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Promotion;

import ru.fensazo.android.MainApplication;
import ru.fensazo.android.R;

public class ApplicationAnalyticsStrategy implements AnalyticsStrategy {
    /**
     * Process-wide proxy, built lazily by getAnalytics or replaced by renewAnalytics; both methods
     * are static synchronized, so only one thread at a time builds or replaces it through them.
     */
    public static GoogleAppAnalytics appAnalytics = null;
    /**
     * Shared Tracker behind appAnalytics; getAnalytics creates a new one whenever appAnalytics is
     * null, while renewAnalytics keeps any existing one.
     */
    public static Tracker tracker = null;

    /**
     * Returns the cached proxy, building it on first use; while MainApplication.mContext is null
     * it returns null and leaves both fields unset, so a later call can try again.
     */
    public static synchronized GoogleAppAnalytics getAnalytics() {
        if (appAnalytics == null) {
            if (MainApplication.mContext == null) return null;
            tracker = GoogleAnalytics.getInstance(MainApplication.mContext).newTracker(R.xml.global_tracker);
            // The user id and an initial screen view are sent only when a profile exists with an
            // id above zero.
            if (ProfileObject.getInstance() != null && ProfileObject.getInstance().getId() > 0) {
                // &uid is the user-id parameter of the measurement protocol; set on the Tracker it
                // applies to every later hit. The id is narrowed with intValue before being
                // printed as a decimal string.
                tracker.set("&uid", Long.toString(ProfileObject.getInstance().getApplicationUserId().intValue()));
                tracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
            // Every forwarding method below works through this proxy object.
            appAnalytics = GoogleAppAnalytics.class.cast(AnalyticsHandler.implement(GoogleAppAnalytics.class, tracker));
        }
        return appAnalytics;
    }

    /**
     * Re-applies the current profile's user id to the Tracker and rebuilds the proxy, which
     * getAnalytics never does once the proxy exists. If no profile with a positive id exists, any
     * &uid set earlier stays on the reused Tracker.
     */
    public synchronized static void renewAnalytics() {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(MainApplication.mContext);
        if (tracker == null)
            tracker = analytics.newTracker(R.xml.global_tracker);

        if (ProfileObject.getInstance() != null && ProfileObject.getInstance().getId() > 0) {
            tracker.set("&uid", Long.toString(ProfileObject.getInstance().getApplicationUserId().intValue()));
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }

        // Replaces appAnalytics whether or not the Tracker was reused.
        appAnalytics = GoogleAppAnalytics.class.cast(AnalyticsHandler.implement(GoogleAppAnalytics.class, tracker));
    }

    @Override
    public void sendScreen(int screen) {

        // screen is a string resource id; its text is used both for the log line and as the screen
        // name.
        Log.e("Analytics", "sendScreen " + MainApplication.mContext.getResources().getString(screen));
        Tracker tracker = getAnalytics().raw();
        HitBuilders.ScreenViewBuilder screenViewBuilder = setDimensions(new HitBuilders.ScreenViewBuilder());
        // setScreenName stores the name on the shared Tracker, so it also applies to later hits
        // sent through that Tracker, including event hits that set no screen name of their own.
        tracker.setScreenName(MainApplication.mContext.getResources().getString(screen));
        tracker.send(screenViewBuilder.build());
    }

    @Override
    public void sendScreen(String Screen) {
        Log.e("Analytics", "sendScreen " + Screen);
        Tracker tracker = getAnalytics().raw();
        HitBuilders.ScreenViewBuilder screenViewBuilder = setDimensions(new HitBuilders.ScreenViewBuilder());
        tracker.setScreenName(Screen);
        tracker.send(screenViewBuilder.build());
    }

    @Override
    public void sendScreenWithPushCampaing(String Screen, String Campaing) {
        Tracker tracker = getAnalytics().raw();
        HitBuilders.ScreenViewBuilder screenViewBuilder = setDimensions(new HitBuilders.ScreenViewBuilder());
        tracker.setScreenName(Screen);
        // &cn is the campaign-name parameter; it is set only on this hit's builder, so unlike the
        // screen name it does not carry over to later hits. A null campaign sends the screen view
        // without it.
        if (Campaing != null)
            screenViewBuilder = screenViewBuilder.set("&cn", Campaing);
        tracker.send(screenViewBuilder.build());
    }

    @Override
    public void sendScreen(int screen, boolean campaing_set, String campaing) {

        Log.e("Analytics", "sendScreen " + MainApplication.mContext.getResources().getString(screen) + " " + campaing + " " + Boolean.toString(campaing_set));
        Tracker tracker = getAnalytics().raw();
        HitBuilders.ScreenViewBuilder screenViewBuilder = setDimensions(new HitBuilders.ScreenViewBuilder());
        tracker.setScreenName(MainApplication.mContext.getResources().getString(screen));
        // setCampaignParamsFromUrl parses utm campaign parameters from the given URL into this hit
        // only; when campaing_set is false the campaign string appears just in the log line.
        if (campaing_set)
            screenViewBuilder = screenViewBuilder.setCampaignParamsFromUrl(campaing);
        tracker.send(screenViewBuilder.build());
    }

    @Override
    public void sendCampaing(int screen, String campaing) {

        Tracker tracker = getAnalytics().raw();
        tracker.setScreenName(MainApplication.mContext.getResources().getString(screen));
        // This screen view skips setDimensions, so it carries no custom dimensions, only the
        // campaign parameters parsed from campaing.
        tracker.send(new HitBuilders.ScreenViewBuilder().setCampaignParamsFromUrl(campaing).build());
    }

    /**
     * Fills custom dimensions 1, 4 and 5 from the ProfileObject singleton, using "-" as a
     * placeholder so all three are set on every call, and returns the builder for chaining.
     * Callers must apply it to a fresh builder before adding the hit's own fields.
     */
    public static HitBuilders.ScreenViewBuilder setDimensions(HitBuilders.ScreenViewBuilder screenViewBuilder) {
        if (ProfileObject.getInstance() != null && ProfileObject.getInstance().getId() > 0) {
            // Dimension 4 takes the partner slug, or "-" when it is null.
            if (ProfileObject.getInstance().getPartnerSlug() != null)
                screenViewBuilder = screenViewBuilder.setCustomDimension(4, ProfileObject.getInstance().getPartnerSlug());
            else
                screenViewBuilder = screenViewBuilder.setCustomDimension(4, "-");

            // Dimension 5 takes the operator code name, or "-" when it is empty.
            if (!ProfileObject.getInstance().getOperatorCodeName().isEmpty())
                screenViewBuilder = screenViewBuilder.setCustomDimension(5, ProfileObject.getInstance().getOperatorCodeName());
            else
                screenViewBuilder = screenViewBuilder.setCustomDimension(5, "-");

            // Dimension 1 maps the subscription status code: 1 gives initial, 2 suspend, 3 active;
            // any other code, or a missing subscription or status, gives none. For example status
            // 3 yields dimension 1 = active, status 0 yields none. The null checks come first
            // because the switch unboxes the status.
            if (ProfileObject.getInstance().getCatalogSubscriptionWithStatuses() != null && ProfileObject.getInstance().getCatalogSubscriptionWithStatuses().getSubscriptionStatus() != null) {
                switch (ProfileObject.getInstance().getCatalogSubscriptionWithStatuses().getSubscriptionStatus()) {
                    case 1:
                        screenViewBuilder = screenViewBuilder.setCustomDimension(1, "initial");
                        break;
                    case 2:
                        screenViewBuilder = screenViewBuilder.setCustomDimension(1, "suspend");
                        break;
                    case 3:
                        screenViewBuilder = screenViewBuilder.setCustomDimension(1, "active");
                        break;
                    default:
                        screenViewBuilder = screenViewBuilder.setCustomDimension(1, "none");
                        break;
                }
            } else
                screenViewBuilder = screenViewBuilder.setCustomDimension(1, "none");
        } else {
            // Without a profile with a positive id all three dimensions are "-", which keeps such
            // hits apart from a profile whose subscription maps to none.
            screenViewBuilder = screenViewBuilder.setCustomDimension(1, "-");
            screenViewBuilder = screenViewBuilder.setCustomDimension(4, "-");
            screenViewBuilder = screenViewBuilder.setCustomDimension(5, "-");
        }
        return screenViewBuilder;
    }


    @Override
    public void sendScreen(int screen, String additionalInfo) {

        Log.e("Analytics", "sendScreen" + MainApplication.mContext.getResources().getString(screen) + " " + additionalInfo);
        Tracker tracker = getAnalytics().raw();
        HitBuilders.ScreenViewBuilder screenViewBuilder = setDimensions(new HitBuilders.ScreenViewBuilder());
        // The screen name is the resource text joined to additionalInfo by an underscore, e.g.
        // text Issue and info 42 give Issue_42; a null additionalInfo is appended as the text
        // null.
        tracker.setScreenName(MainApplication.mContext.getResources().getString(screen) + "_" + additionalInfo);
        tracker.send(screenViewBuilder.build());
    }

    @Override
    public void sendScreen(int screen, long timing) {
        Log.e("Analytics", "sendScreen" + MainApplication.mContext.getResources().getString(screen) + " " + Long.toString(timing));
        Tracker tracker = getAnalytics().raw();
        HitBuilders.ScreenViewBuilder screenViewBuilder = setDimensions(new HitBuilders.ScreenViewBuilder());
        tracker.setScreenName(MainApplication.mContext.getResources().getString(screen));
        tracker.send(screenViewBuilder.build());
    }

    @Override
    public void sendScreen(int screen, String additionalInfo, long timing) {
        // This log line prints the numeric resource id, not its text; the screen name below still
        // uses the text.
        Log.e("Analytics", "sendScreen" + Integer.toString(screen) + " " + Long.toString(timing) + " " + additionalInfo);
        Tracker tracker = getAnalytics().raw();
        HitBuilders.ScreenViewBuilder screenViewBuilder = setDimensions(new HitBuilders.ScreenViewBuilder());
        tracker.setScreenName(MainApplication.mContext.getResources().getString(screen) + "_" + additionalInfo);
        tracker.send(screenViewBuilder.build());
    }


    @Override
    public void megafonFirstCodeRequest() {
        // The methods from here on obtain the proxy through getAnalytics on every call and forward
        // to its method of the same name, passing arguments through unchanged except where noted.
        getAnalytics().megafonFirstCodeRequest();
    }

    @Override
    public void megafonSkipPhoneNumber() {
        getAnalytics().megafonSkipPhoneNumber();
    }

    @Override
    public void megafonAuthCodeInput() {
        getAnalytics().megafonAuthCodeInput();
    }

    @Override
    public void megafonSkipCodeInput() {
        getAnalytics().megafonSkipCodeInput();
    }

    @Override
    public void megafonRepeatCodeRequest() {
        getAnalytics().megafonRepeatCodeRequest();
    }

    @Override
    public void yotaFirstCodeRequest() {
        getAnalytics().yotaFirstCodeRequest();
    }

    @Override
    public void yotaSkipPhoneNumber() {
        getAnalytics().yotaSkipPhoneNumber();
    }

    @Override
    public void yotaAuthCodeInput() {
        getAnalytics().yotaAuthCodeInput();
    }

    @Override
    public void yotaSkipCodeInput() {
        getAnalytics().yotaSkipCodeInput();
    }

    @Override
    public void yotaRepeatCodeRequest() {
        getAnalytics().yotaRepeatCodeRequest();
    }

    @Override
    public void showPromotion(String id, String name, String creative, String position, String screenName) {
        Promotion promo = new Promotion()
                .setId(id)
                .setName(name)
                .setCreative(creative)
                .setPosition(position);
        // The promotion impression rides on a screen view hit that also carries the profile
        // dimensions and is sent under screenName.
        HitBuilders.ScreenViewBuilder screenViewBuilder = setDimensions(new HitBuilders.ScreenViewBuilder()).addPromotion(promo);
        Tracker tracker = getAnalytics().raw();
        tracker.setScreenName(screenName);
        tracker.send(screenViewBuilder.build());
    }

    @Override
    public void clickPromotion(String id, String name, String creative, String position, String screenName, String changeType) {
        Promotion promo = new Promotion()
                .setId(id)
                .setName(name)
                .setCreative(creative)
                .setPosition(position);
        // A promotion click goes out as an event hit with promotion action click, the screen name
        // as event category and changeType as label. Event hits skip setDimensions, so they carry
        // no custom dimensions, but the screen name last set on the Tracker still applies.
        HitBuilders.EventBuilder builder = (new HitBuilders.EventBuilder())
                .addPromotion(promo)
                .setPromotionAction("click")
                .setCategory(screenName)
                .setAction("click")
                .setLabel(changeType);
        getAnalytics().raw().send(builder.build());
    }

    @Override
    public void searchQuery(String query) {
        getAnalytics().searchQuery(query);
    }

    @Override
    public void searchSelectIssue() {
        getAnalytics().searchSelectIssue();
    }

    @Override
    public void searchSelectArticle() {
        getAnalytics().searchSelectArticle();
    }

    @Override
    public void partnerProposalSubscription(String partnerSlug, String status) {
        getAnalytics().partnerProposalSubscription(partnerSlug, status);
    }

    @Override
    public void partnerSelectSubscription(String partnerSlug, String method) {
        getAnalytics().partnerSelectSubscription(partnerSlug, method);
    }

    @Override
    public void partnerInappSelectSubscription(String partnerSlug, String method) {
        getAnalytics().partnerInappSelectSubscription(partnerSlug, method);
    }

    @Override
    public void inappSubscription(String status) {
        getAnalytics().inappSubscription(status);
    }

    @Override
    public void partnerInappSubscription(String partnerSlug, String method) {
        getAnalytics().partnerInappSubscription(partnerSlug, method);
    }

    @Override
    public void partnerOperatorSubscription(String partnerSlug, String method) {
        getAnalytics().partnerOperatorSubscription(partnerSlug, method);
    }

    @Override
    public void userChooseSubscription(int id_issue) {
        // The issue id becomes part of the label text, e.g. id 15 gives Subscribe_magazine_15.
        getAnalytics().userChooseSubscription("Subscribe_magazine_" + Integer.toString(id_issue));
    }

    @Override
    public void userDeclineSubscription(int id_issue) {
        getAnalytics().userDeclineSubscription("Decline_magazine_" + Integer.toString(id_issue));
    }

    @Override
    public void userChooseSubscription() {
        // Without an issue id the bare word Subscribe is sent to the same proxy method.
        getAnalytics().userChooseSubscription("Subscribe");
    }

    @Override
    public void userDeclineSubscription() {
        getAnalytics().userDeclineSubscription("Decline");
    }

    @Override
    public void userS7ChooseSubscription(int id_issue) {
        // Same label scheme as userChooseSubscription, sent to a separate proxy method.
        getAnalytics().userS7ChooseSubscription("Subscribe_magazine_" + Integer.toString(id_issue));
    }

    @Override
    public void userS7DeclineSubscription(int id_issue) {
        getAnalytics().userS7DeclineSubscription("Decline_magazine_" + Integer.toString(id_issue));
    }

    @Override
    public void issueRead(String issueSlug) {
        getAnalytics().issueRead(issueSlug);
    }

    @Override
    public void issueListen(String issueSlug) {
        getAnalytics().issueListen(issueSlug);
    }

    @Override
    public void userS7ChooseSubscription() {
        getAnalytics().userS7ChooseSubscription("Subscribe");
    }

    @Override
    public void userS7DeclineSubscription() {
        getAnalytics().userS7DeclineSubscription("Decline");
    }

    @Override
    public void issuesLoaded(long mlseconds) {
    }

    @Override
    public void issueLoaded(long mlseconds) {
    }

    @Override
    public void articlesLoaded(long mlseconds) {
    }

    @Override
    public void articleLoaded(long mlseconds) {
    }

    @Override
    public void shelfLoaded(long mlseconds) {
    }

    @Override
    public void mainScreenLoaded(long val) {
    }

    @Override
    public void searchResultsDropped() {
    }

    @Override
    public void authFb() {
    }

    @Override
    public void authG() {
    }

    @Override
    public void authVk() {
    }

    @Override
    public void authEmail() {
    }

    @Override
    public void authPhone() {
    }

    @Override
    public void dropAuth() {
    }

    @Override
    public void regVk() {
    }

    @Override
    public void regFb() {
    }

    @Override
    public void regG() {
    }

    @Override
    public void regEmail() {
    }

    @Override
    public void regPhone() {
    }

    @Override
    public void dropReg() {
    }

    @Override
    public void firstCategoriesSet(int cnt) {
    }

    @Override
    public void changeCategories() {
    }

    @Override
    public void addPassword() {
    }

    @Override
    public void changePassword() {
    }

    @Override
    public void addEmail() {
    }

    @Override
    public void changePhone() {
    }

    @Override
    public void addPhone() {
    }

    @Override
    public void changeBirthday() {
    }

    @Override
    public void addBirthday() {
    }

    @Override
    public void changeLocation() {
    }

    @Override
    public void addLocation() {
    }

    @Override
    public void enablePush() {
    }

    @Override
    public void disablePush() {
    }

    @Override
    public void magTileMode() {
    }

    @Override
    public void magRibbonMode() {
    }

    @Override
    public void subscriptionChoose() {
    }

    @Override
    public void subscriptionDrop() {
    }

    @Override
    public void subscriptionFreeAccept() {
    }

    @Override
    public void subscriptionFreeDrop() {
    }

    @Override
    public void foundIssue(int cnt) {
    }

    @Override
    public void foundArticle(int cnt) {
    }

    @Override
    public void foundRssArticle(int cnt) {
    }

    @Override
    public void readerIssueOnline(String article_slug) {

        getAnalytics().readerIssueOnline(article_slug);
    }

    @Override
    public void readerIssueOffline(String article_slug) {

        getAnalytics().readerIssueOffline(article_slug);
    }

    @Override
    public void readerRSSOnline(String objectSlug) {

        getAnalytics().readerRSSOnline(objectSlug);
    }

    @Override
    public void readerRSSOffline(String objectSlug) {

        getAnalytics().readerRSSOffline(objectSlug);
    }

    @Override
    public void readerModeIssue(int cnt) {
    }

    @Override
    public void readerModeArticle(int cnt) {
    }

    @Override
    public void issueDownload(int id) {
    }

    @Override
    public void issueRemove(int id) {
    }

    @Override
    public void readerIssueLoaded(long val) {
    }

    @Override
    public void readerArticleLoaded(long val) {
    }

    @Override
    public void readerImageLoaded(String url, long val) {
    }

    @Override
    public void readerImageFullLoaded(String url, long val) {
    }

    @Override
    public void successScan(String article_slug) {

        getAnalytics().successScan(article_slug);
    }

    @Override
    public void notFoundScan(String url) {

        getAnalytics().notFoundScan(url);
    }

    @Override
    public void rejectScan(String url) {

        getAnalytics().rejectScan(url);
    }

    @Override
    public void beelineDigitalSuccess() {

        getAnalytics().beelineDigitalSuccess();
    }

    @Override
    public void beelineDigitalCancel() {

        getAnalytics().beelineDigitalCancel();
    }

    @Override
    public void userInterestedInappProposalSubscription() {

        getAnalytics().userInterestedInappProposalSubscription();
    }

    @Override
    public void userDeclineInappProposalSubscription() {

        getAnalytics().userDeclineInappProposalSubscription();
    }

    @Override
    public void openPodcastCategory(String val) {

        getAnalytics().openPodcastCategory(val);
    }

    @Override
    public void playPodcast(String val) {

        getAnalytics().playPodcast(val);
    }

    @Override
    public void stopPodcast(String val, long time) {

        getAnalytics().stopPodcast(val, time);
    }

    @Override
    public void subPodcast(boolean subtype) {

        // One boolean picks between two separate proxy events: true calls openSubPodcast, false
        // calls denySubPodcast.
        if (subtype)
            getAnalytics().openSubPodcast();
        else
            getAnalytics().denySubPodcast();
    }

    @Override
    public void pausePodcast(String val) {

        getAnalytics().pausePodcast(val);
    }

    @Override
    public void downloadPodcast(String val) {

        getAnalytics().downloadPodcast(val);
    }

    @Override
    public void selectLoginCategories(String val) {

        getAnalytics().selectLoginCategories(val);
    }

    @Override
    public void resumePodcast(String val) {

        getAnalytics().resumePodcast(val);
    }

    @Override
    public void openArticleExternalLink(String articleName, String externalLink) {
        getAnalytics().openArticleExternalLink(articleName, externalLink);
    }

    @Override
    public void openRSSArticleExternalLink(String articleName, String externalLink) {
        getAnalytics().openRSSArticleExternalLink(articleName, externalLink);
    }

    @Override
    public void showBanner(String type) {
        getAnalytics().showBanner(type);
    }

    @Override
    public void clickBanner(String type) {

        getAnalytics().clickBanner(type);
    }

    @Override
    public void rateShown() {
        getAnalytics().rateShown();
    }

    @Override
    public void rateLike(int rate) {

        // The rating reaches the proxy as a decimal string, e.g. 4 becomes "4".
        getAnalytics().rateLike(Integer.toString(rate));
    }

    @Override
    public void rateDislike(int rate) {

        getAnalytics().rateDislike(Integer.toString(rate));
    }

    @Override
    public void showPush(String title) {

        getAnalytics().showPush(title);
    }

    @Override
    public void openPush(String title) {

        getAnalytics().openPush(title);
    }

    @Override
    public void installWidget() {

        getAnalytics().installWidget();
    }

    @Override
    public void uninstallWidget() {

        getAnalytics().uninstallWidget();
    }
}
