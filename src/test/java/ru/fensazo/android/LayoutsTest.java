package ru.fensazo.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

/**
 * Every layout of the app inflates, and holds the views that the code looks up in it (its
 * _ViewBinding classes, @BindView fields, findViewById casts, RemoteViews ids) with the types that
 * the code casts them to; a view missing from a layout fails here rather than on a screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LayoutsTest {

    /**
     * layout: id=type, ... An id without a type may be any view; "." is the layout's root; an
     * "android:" id is the framework's. A type without a package is in one of PACKAGES.
     */
    private static final String[] VIEWS = {
            "access_denied_beautiful_dialog: message=CoreTextView, title=CoreTextView",
            "activity_categories: categoriesList=com.github.gallera.corelib.widgets.blocks.categorieslist.CategoriesList",
            "activity_favorite_list: android:title=CoreTextView, favList=com.inappstory.sdk.stories.ui.list.StoriesList, toolbar=Toolbar",
            "activity_image_test: clearButton, testImage1=UniversalImageView, testImage2=UniversalImageView, testImage3=UniversalImageView",
            "activity_issue: media_player=com.github.gallera.corelib.widgets.blocks.musicplayer.BottomPlayerBar, playerLayout, playerScreen=com.github.gallera.corelib.widgets.blocks.musicplayer.PlayerScreen, progress=CoreProgressBar, progressLayout, sliding_layout=com.github.gallera.corelib.widgets.blocks.musicplayer.MySlidingUpPanelLayout",
            "activity_login: back_button, fragments_layout, loginView=ru.fensazo.android.login.UsernameAuthViewImpl, progress=CoreProgressBar, progressLayout, skipAuthView=com.github.gallera.corelib.widgets.blocks.authscreen.parts.SkipAuthView, socialsView=com.github.gallera.corelib.widgets.blocks.authscreen.parts.SocialsAuthView",
            "activity_login_tele2: loginView=ru.fensazo.android.login.UsernameAuthViewImpl, otherWay=CoreTextView, progress=CoreProgressBar, progressLayout, username=CoreEditText",
            "activity_main: drawer_layout=androidx.drawerlayout.widget.DrawerLayout, drawer_list=LinearLayout, header_item=com.github.gallera.corelib.widgets.blocks.navigationmenulist.HeaderItem, media_player=com.github.gallera.corelib.widgets.blocks.musicplayer.BottomPlayerBar, megafon_press_title=CoreTextView, playerLayout, playerScreen=com.github.gallera.corelib.widgets.blocks.musicplayer.PlayerScreen, progress=CoreProgressBar, progressLayout, sliding_layout=com.github.gallera.corelib.widgets.blocks.musicplayer.MySlidingUpPanelLayout, subscription_item",
            "activity_navigation: drawer_layout=androidx.drawerlayout.widget.DrawerLayout, drawer_list=LinearLayout, header_item=com.github.gallera.corelib.widgets.blocks.navigationmenulist.HeaderItem, megafon_press_title=CoreTextView, progress=CoreProgressBar, progressLayout, subscription_item",
            "activity_partial_reader: media_player=com.github.gallera.corelib.widgets.blocks.musicplayer.BottomPlayerBar, playerLayout, playerLayoutAlpha, playerScreen=com.github.gallera.corelib.widgets.blocks.musicplayer.PlayerScreen, progress=CoreProgressBar, progressLayout, sliding_layout=com.github.gallera.corelib.widgets.blocks.musicplayer.MySlidingUpPanelLayout, status_bar=CoreTextView",
            "activity_password: back, logo=AppCompatImageView, passwordView=ru.fensazo.android.login.PasswordAuthViewImpl, progress=CoreProgressBar, progressLayout, skipped=com.github.gallera.corelib.widgets.blocks.authscreen.parts.SkipAuthView, space, userView=com.github.gallera.corelib.widgets.blocks.authscreen.parts.LoginAvatarView",
            "activity_preload: progress=CoreProgressBar, progressLayout",
            "activity_reader: media_player=com.github.gallera.corelib.widgets.blocks.musicplayer.BottomPlayerBar, playerLayout, playerLayoutAlpha, playerScreen=com.github.gallera.corelib.widgets.blocks.musicplayer.PlayerScreen, progress=CoreProgressBar, progressLayout, sliding_layout=com.github.gallera.corelib.widgets.blocks.musicplayer.MySlidingUpPanelLayout, status_bar=CoreTextView",
            "activity_scanner: close_scanner=AppCompatImageView, scannerView=me.dm7.barcodescanner.zxing.ZXingScannerView, space",
            "activity_search: progress=CoreProgressBar, progressLayout",
            "activity_sub: drawer_layout=androidx.drawerlayout.widget.DrawerLayout, drawer_list=LinearLayout, header_item=com.github.gallera.corelib.widgets.blocks.navigationmenulist.HeaderItem, megafon_press_title=CoreTextView, progress=CoreProgressBar, progressLayout, subscription_item",
            "activity_video: progress=CoreProgressBar, progressLayout",
            "add_mail_phone_fragment: cancel_button, ok_button, phone_enter=CoreEditText, phone_layout=com.google.android.material.textfield.TextInputLayout, title=CoreTextView",
            "add_password_fragment: cancel_button, code_enter=CoreEditText, code_layout=com.google.android.material.textfield.TextInputLayout, ok_button, resend_code=CoreTextView, title=CoreTextView",
            "add_phone_fragment: cancel_button, ok_button, phone_enter=CoreEditText, phone_layout=com.google.android.material.textfield.TextInputLayout, title=CoreTextView",
            "add_phone_verify_fragment: cancel_button, code_enter=CoreEditText, code_layout=com.google.android.material.textfield.TextInputLayout, ok_button, resend_code=CoreTextView, title=CoreTextView",
            "alert_error_view: content=TextView, content_layout=LinearLayout, title=CoreTextView",
            "article_page: bottomView, recommendedList=com.github.gallera.corelib.widgets.blocks.articleslist.HorizontalArticlesList, recommended_header=CoreTextView, webView=ScrolledWebView",
            "article_recycler_page: webView=android.webkit.WebView",
            "article_rss_page: container=LinearLayout, recommendedList=com.github.gallera.corelib.widgets.blocks.articleslist.HorizontalArticlesList, recommended_header=CoreTextView, webView=ScrolledWebView, whiteMask=RelativeLayout",
            "banner_view: promoBackground=UniversalImageView",
            "beeline_alert: code_enter=CoreEditText, code_input_layout=com.google.android.material.textfield.TextInputLayout, code_layout, phone_enter=CoreEditText, phone_layout=com.google.android.material.textfield.TextInputLayout, resend_code=CoreTextView, third_text=CoreTextView",
            "beeline_free_activation_screen: activate, background, text=CoreTextView, title=CoreTextView",
            "big_notification: imageView=ImageView, imageView2=ImageView, textView=TextView, titleView=TextView",
            "bonuses_fragment: android:title=CoreTextView, container=LinearLayout, emptyLayout=com.github.gallera.corelib.widgets.blocks.other.EmptyLayout, toolbar=Toolbar, toolbarLayout",
            "bookmark_seek_bar: bookmark=RelativeLayout, seek_bar=com.github.gallera.corelib.widgets.blocks.previewseekbar.ThumbSeekBar",
            "bottom_player_bar: close_button=RelativeLayout, play_button=AppCompatImageView, play_progress=CoreIndeterminateProgressBar, subtitle=CoreTextView, title=CoreTextView",
            "captcha_view: captchaEdit=CoreEditText, captchaImage=UniversalImageView",
            "categories_list_container: .=android.view.ViewGroup, list=com.github.gallera.corelib.widgets.blocks.categorieslist.CategoriesList",
            "cs_widget_auth: auth",
            "cs_widget_empty_list: refresh",
            "cs_widget_no_connection: refresh",
            "cs_widget_stories_list: storiesGrid=AdapterView",
            "custom_audio_score_dialog: author=CoreEditText, button_send=CoreButton, ratingBar=RatingBar, review=CoreEditText, title=CoreTextView",
            "custom_beautiful_dialog: message=CoreTextView, title=CoreTextView",
            "custom_dialog_with_image: img=ImageView, message=CoreTextView, title=CoreTextView",
            "custom_follow_email_dialog: button_send=CoreButton, email=CoreEditText",
            "custom_follow_magazine_dialog: button_send=CoreButton",
            "custom_s7_dialog: message=CoreTextView, message2=CoreTextView, message3=CoreTextView, subtitle=CoreTextView, title=CoreTextView",
            "dialog_search_content: clear_button, search_edit_text=EditText, search_recycler_view=androidx.recyclerview.widget.RecyclerView",
            "dialog_search_geo: clear_button, search_edit_text=EditText, search_recycler_view=androidx.recyclerview.widget.RecyclerView",
            "double_pdf_page: left_page, left_page_preview, right_page_preview",
            "empty_content_page: content=RelativeLayout",
            "follows_fragment: android:title=CoreTextView, follows_layout=FrameLayout, toolbar=Toolbar, toolbarLayout",
            "forgot_pass_dialog: alert_text=TextView, cancel=TextView, ok=TextView",
            "fragment_articles: articles=com.github.gallera.corelib.widgets.blocks.categoriescontentscreen.ContentViewPager, articles_settings=com.google.android.material.floatingactionbutton.FloatingActionButton, tabs=com.google.android.material.tabs.TabLayout, toolbarLayout",
            "fragment_audio_page: android:title=CoreTextView, content_fragments=ScrolledViewPager, tabs=com.google.android.material.tabs.TabLayout, toolbar=Toolbar, toolbarLayout",
            "fragment_content_by_category_page: blocks=androidx.recyclerview.widget.RecyclerView",
            "fragment_cycles_category: audio_list=ru.fensazo.android.podcasts.PodcastCyclesListLayout",
            "fragment_history_issues: emptyLayout=com.github.gallera.corelib.widgets.blocks.other.EmptyLayout, history_issues=com.github.gallera.corelib.widgets.blocks.issueslist.IssuesListLayout",
            "fragment_issue: android:title=CoreTextView, background, details=com.github.gallera.corelib.widgets.blocks.issuedetails.IssueDetailsLayout, dim_picture_layout, download_progress=CoreProgressBar, issue_archive=com.github.gallera.corelib.widgets.blocks.issueslist.IssuesListLayout, issue_recommended=com.github.gallera.corelib.widgets.blocks.issueslist.IssuesListLayout, tocLayout=RelativeLayout, toc_articles=com.github.gallera.corelib.widgets.blocks.articleslist.ArticlesList, toolbar_issue=Toolbar",
            "fragment_login_pick_categories: categoriesList=com.github.gallera.corelib.widgets.blocks.categorieslist.CategoriesList, save",
            "fragment_login_pick_preset: open_categories=CoreTextView, preset1=CoreButton, preset2=CoreButton",
            "fragment_magazines: issues_settings=com.google.android.material.floatingactionbutton.FloatingActionButton, magazines=com.github.gallera.corelib.widgets.blocks.categoriescontentscreen.ContentViewPager, tabs=com.google.android.material.tabs.TabLayout, toolbarLayout",
            "fragment_main: articles=com.github.gallera.corelib.widgets.blocks.articleslist.ArticlesPager, lection_cycles=ru.fensazo.android.podcasts.PodcastCyclesListLayout, lection_episodes=com.github.gallera.corelib.widgets.blocks.rubricslist.MyPodcastsList, newStories=com.inappstory.sdk.stories.ui.list.StoriesList, podcasts=com.github.gallera.corelib.widgets.blocks.rubricslist.PodcastsPager, recommendedList=com.github.gallera.corelib.widgets.blocks.articleslist.HorizontalArticlesList, summaries_layout=ru.fensazo.android.podcasts.PodcastSummaryListLayout",
            "fragment_main_history: android:title=CoreTextView, history_fragments=ScrolledViewPager, tabs=com.google.android.material.tabs.TabLayout, toolbar=Toolbar, toolbarLayout",
            "fragment_my_articles: emptyLayout=com.github.gallera.corelib.widgets.blocks.other.EmptyLayout, my_articles=com.github.gallera.corelib.widgets.blocks.articleslist.ArticlesList",
            "fragment_my_content: android:title=CoreTextView, auth_card, beeline_unsub=CoreTextView, beeline_unsub2=CoreTextView, bonuses_item=com.github.gallera.corelib.widgets.blocks.navigationmenulist.MenuItem, bottomSpace, button_auth, button_read=CoreButton, downloads_item=com.github.gallera.corelib.widgets.blocks.navigationmenulist.MenuItem, favorite_item=com.github.gallera.corelib.widgets.blocks.navigationmenulist.MenuItem, follows_item=com.github.gallera.corelib.widgets.blocks.navigationmenulist.MenuItem, history_item=com.github.gallera.corelib.widgets.blocks.navigationmenulist.MenuItem, inapp_sub_tab, megafon_press_title=CoreTextView, old_usual_sub_tab, promocode_button, promocode_card, promocode_text=CoreEditText, scroll_container=androidx.core.widget.NestedScrollView, sub_days=CoreTextView, sub_how_to=CoreTextView, sub_upto=CoreTextView, subscription_card, subscription_item=com.github.gallera.corelib.widgets.blocks.navigationmenulist.MenuItem, toolbar=Toolbar, toolbarLayout, usual_sub_tab",
            "fragment_my_history: emptyLayout=com.github.gallera.corelib.widgets.blocks.other.EmptyLayout, history_articles=com.github.gallera.corelib.widgets.blocks.articleslist.ArticlesPager, history_issues=com.github.gallera.corelib.widgets.blocks.issueslist.IssuesListLayout, history_podcasts=com.github.gallera.corelib.widgets.blocks.rubricslist.PodcastsPager",
            "fragment_my_issues: emptyLayout=com.github.gallera.corelib.widgets.blocks.other.EmptyLayout, my_issues=com.github.gallera.corelib.widgets.blocks.issueslist.IssuesListLayout",
            "fragment_my_podcasts: emptyLayout=com.github.gallera.corelib.widgets.blocks.other.EmptyLayout, my_podcasts=com.github.gallera.corelib.widgets.blocks.rubricslist.MyPodcastsList",
            "fragment_my_shelf: pager=com.github.gallera.corelib.widgets.blocks.shelf.MyShelfViewPager, toolbar=com.github.gallera.corelib.widgets.blocks.categoriescontentscreen.toolbarspinner.ToolbarSpinner, toolbarLayout=com.google.android.material.appbar.AppBarLayout",
            "fragment_partial_reader: android:title=CoreTextView, blackMask=FrameLayout, logoutButton, partialWebView=android.webkit.WebView, subscribe_button=CoreButton, toolbar=Toolbar",
            "fragment_pick_categories: android:title=CoreTextView, lists=androidx.viewpager.widget.ViewPager, save, tabs=com.google.android.material.tabs.TabLayout, toolbar=Toolbar",
            "fragment_player: cancel_download, down_progress=CoreIndeterminateProgressBar, downloadButton=AppCompatImageView, emptyView, emptyView2, favoriteButton=AppCompatImageView, forward=AppCompatImageView, image_card=androidx.cardview.widget.CardView, openArticleButton=AppCompatImageView, playButton=AppCompatImageView, podcastCurrentTime=CoreTextView, podcastImage=UniversalImageView, podcastSlider=com.github.gallera.corelib.audiostreamer.widgets.customviews.Slider, podcastSource=CoreTextView, podcastTitle=CoreTextView, podcastTotalTime=CoreTextView, rewind=AppCompatImageView, share=AppCompatImageView, speedX=CoreTextView, unfavoriteButton=AppCompatImageView",
            "fragment_player_screen: circles=LinearLayout, collapse_player, pages=SmartViewPager",
            "fragment_podcast_category: subcategoriesList=ToolbarRecyclerView",
            "fragment_podcast_cycles: categories=SmartViewPager, tabs=com.google.android.material.tabs.TabLayout, toolbarLayout",
            "fragment_podcast_subcategory: cyclesLayout=ru.fensazo.android.podcasts.PodcastCyclesListLayout, more=CoreTextView, sticker=RelativeLayout, title=CoreTextView",
            "fragment_podcasts: android:title=CoreTextView, podcastLists=com.github.gallera.corelib.widgets.blocks.rubricslist.PodcastsList, toolbar=Toolbar",
            "fragment_previews: android:title=CoreTextView, circles=LinearLayout, pager=androidx.viewpager.widget.ViewPager, toolbar=Toolbar",
            "fragment_profile: android:title=CoreTextView, settings=com.github.gallera.corelib.widgets.blocks.settings.SettingsLayout, toolbar=Toolbar",
            "fragment_profile_change_password: current_pass_edit=CoreEditText, current_pass_layout=com.google.android.material.textfield.TextInputLayout, new_pass_edit=CoreEditText, new_pass_layout_1=com.google.android.material.textfield.TextInputLayout, new_pass_layout_2=com.google.android.material.textfield.TextInputLayout, ok_button=CoreButton, reenter_new_pass_edit=CoreEditText, toolbar=Toolbar",
            "fragment_reader: android:title=CoreTextView, changeMode=com.google.android.material.floatingactionbutton.FloatingActionButton, open_toc=com.google.android.material.floatingactionbutton.FloatingActionButton, play=com.google.android.material.floatingactionbutton.FloatingActionButton, readerViewPager=com.github.gallera.corelib.widgets.reader.ReaderViewPager, thumbsLayout=com.github.gallera.corelib.widgets.reader.ThumbsLayout, tocLayout=com.github.gallera.corelib.widgets.reader.TocLayout, toolbar=com.github.gallera.corelib.widgets.reader.ReaderToolbar",
            "fragment_root: fragments_layout=FrameLayout",
            "fragment_rss_reader: android:title=CoreTextView, play=com.google.android.material.floatingactionbutton.FloatingActionButton, tocButton=com.google.android.material.floatingactionbutton.FloatingActionButton, tocLayout=FrameLayout, tocList=com.github.gallera.corelib.widgets.blocks.articleslist.ArticlesList, toolbar=com.github.gallera.corelib.widgets.reader.ReaderToolbar",
            "fragment_rubrics: android:title=CoreTextView, rubricsList=com.github.gallera.corelib.widgets.blocks.rubricslist.RubricsList, toolbar=Toolbar, toolbarLayout",
            "fragment_second_player_screen: playlist=com.github.gallera.corelib.widgets.blocks.musicplayer.FocusedRecyclerView, playlistHeader=CoreTextView",
            "fragment_settings: android:title=CoreTextView, feedback, settings=com.github.gallera.corelib.widgets.blocks.settings.SettingsLayout, toolbar=Toolbar",
            "fragment_summaries_category: audio_list=ru.fensazo.android.podcasts.PodcastSummaryListLayout",
            "fragment_summary_subcategory: cyclesLayout=ru.fensazo.android.podcasts.PodcastSummaryListLayout, more=CoreTextView, sticker=RelativeLayout, title=CoreTextView",
            "fragment_video: close, firstFrame=UniversalImageView, info, listen, outerContainer, rightholder=CoreTextView, subscribe=AppCompatImageView, subscribe_text=CoreTextView, title=CoreTextView, videoContainer=VideoView, video_progress=ProgressBar",
            "fragment_video_main: videoPager=androidx.viewpager.widget.ViewPager",
            "fragment_web_reader: android:title=CoreTextView, toolbar=Toolbar, webView=com.github.gallera.corelib.widgets.blocks.articleslist.WebViewArticlesList",
            "fragment_welcome: circles=LinearLayout, welcomeScreens=androidx.viewpager.widget.ViewPager",
            "fragment_welcome_part_page: bg=ImageView, next_button, text=TextView, title=TextView",
            "issue_details: art_icon=AppCompatImageView, art_text=CoreTextView, button_listen=CoreButton, button_read=CoreButton, calendar_image=AppCompatImageView, circles=LinearLayout, date_and_number_text_view=CoreTextView, description_text_view=CoreTextView, pager=androidx.viewpager.widget.ViewPager, removable_preview=UniversalImageView, sticker",
            "item_article: article_check_box=AppCompatImageView, article_description_text_view=CoreTextView, article_image_view=UniversalImageView, category_icon=AppCompatImageView, category_layout, category_text=CoreTextView, date=CoreTextView, downloadProgress=ProgressBar, download_image_view=AppCompatImageView, download_indeterminate_progress=CoreProgressBar, free_image_view=AppCompatImageView, lock=AppCompatImageView, number_text=CoreTextView, read_time=CoreTextView, thumbsDown=AppCompatImageView, thumbsUp=AppCompatImageView, unlockedButtons=LinearLayout",
            "item_audio_bonus_category: name=CoreTextView",
            "item_card_article: article_check_box=AppCompatImageView, article_description_text_view=CoreTextView, article_image_view=UniversalImageView, category_icon=AppCompatImageView, category_layout, category_text=CoreTextView, date=CoreTextView, downloadProgress=ProgressBar, download_image_view=AppCompatImageView, download_indeterminate_progress=CoreProgressBar, free_image_view=AppCompatImageView, lock=AppCompatImageView, number_text=CoreTextView, read_time=CoreTextView, thumbsDown=AppCompatImageView, thumbsUp=AppCompatImageView, unlockedButtons=LinearLayout",
            "item_card_banner: banner_image=UniversalImageView, banner_text=CoreTextView",
            "item_card_web_article: article_check_box=AppCompatImageView, article_image_view=UniversalImageView, category_layout, download_image_view=AppCompatImageView, thumbsDown=AppCompatImageView, thumbsUp=AppCompatImageView",
            "item_category: category_radio_button=CoreRadioButton, name=CoreTextView",
            "item_header_podcast: rubricCount=CoreTextView, rubricDescription=CoreTextView, rubricImage=UniversalImageView, rubricTime=CoreTextView, rubricTitle=CoreTextView, sticker",
            "item_issue: dim_picture_layout, download_progress=CoreProgressBar, issue_card_view, issue_item_cover=UniversalImageView, issue_item_dots=PreventScrollImageView, issue_item_free=AppCompatImageView, issue_item_has_articles=AppCompatImageView, issue_item_has_podcasts=AppCompatImageView, issue_item_number=CoreTextView, issue_item_title=CoreTextView, sticker",
            "item_issues_header: header_text=CoreTextView",
            "item_login_category: name=CoreTextView",
            "item_narrative_custom_fav_new: container=RelativeLayout, title=AppCompatTextView",
            "item_narrative_custom_new: background, image=UniversalImageView, title=AppCompatTextView",
            "item_narrative_custom_new_video: background, image=UniversalImageView, title=AppCompatTextView, video=com.inappstory.sdk.stories.ui.video.VideoPlayer",
            "item_podcast: additionalTime=CoreTextView, additionalTimeContainer, cancel_download, download_image_view=AppCompatImageView, download_indeterminate_progress=CoreIndeterminateProgressBar, episode_type=CoreTextView, episode_type_badge, listenProgress=ProgressBar, menuItem=AppCompatImageView, podcastPlay=AppCompatImageView, podcast_description_text_view=CoreTextView, podcast_source_text_view=CoreTextView, podcast_time_text=CoreTextView, podcast_title_text_view=CoreTextView, restricted",
            "item_podcast_article: article_check_box=AppCompatImageView, article_image_view=UniversalImageView, cancel_download, downloadProgress=ProgressBar, download_image_view=AppCompatImageView, download_indeterminate_progress=CoreIndeterminateProgressBar, podcastPlay=AppCompatImageView, podcast_description_text_view=CoreTextView, podcast_source_text_view=CoreTextView, podcast_time_text=CoreTextView, podcast_title_text_view=CoreTextView, thumbsDown=AppCompatImageView, thumbsUp=AppCompatImageView",
            "item_podcast_cycle: borderSticker, containerSizes=androidx.cardview.widget.CardView, image=UniversalImageView, name=CoreTextView, new_podcasts_count=CoreTextView, podcasts_сount=CoreTextView, subcategory=CoreTextView, titlesLayout",
            "item_podcast_horizontal_article: article_check_box=AppCompatImageView, article_image_view=UniversalImageView, cancel_download, downloadProgress=ProgressBar, download_image_view=AppCompatImageView, download_indeterminate_progress=CoreIndeterminateProgressBar, podcastPlay=AppCompatImageView, podcast_description_text_view=CoreTextView, podcast_source_text_view=CoreTextView, podcast_time_text=CoreTextView, podcast_title_text_view=CoreTextView, thumbsDown=AppCompatImageView, thumbsUp=AppCompatImageView",
            "item_reader_double_preview: preview_image=UniversalImageView, preview_num=CoreTextView, right_preview_image=UniversalImageView",
            "item_reader_preview: preview_image=UniversalImageView, preview_num=CoreTextView",
            "item_rubric: rubricCount=CoreTextView, rubricDescription=CoreTextView, rubricImage=UniversalImageView, rubricTime=CoreTextView, rubricTitle=CoreTextView, sticker",
            "item_search_content: test_text_view=CoreTextView",
            "item_search_location: city_text_view=CoreTextView, region_text_view=CoreTextView",
            "item_summary: author=CoreTextView, containerSizes=androidx.cardview.widget.CardView, image=UniversalImageView, name=CoreTextView, sticker, sticker_text=CoreTextView, summary_rating=RatingBar, titlesLayout",
            "item_toc_article: image=UniversalImageView, name=CoreTextView, text=CoreTextView",
            "login_avatar_view: avatar=CircleUniversalImageView, username=CoreTextView",
            "megafon_alert: code_enter=CoreEditText, code_input_layout=com.google.android.material.textfield.TextInputLayout, code_layout, first_text=CoreTextView, phone_enter=CoreEditText, phone_layout=com.google.android.material.textfield.TextInputLayout, resend_code=CoreTextView, second_text=CoreTextView, special_text=CoreTextView, third_text=CoreTextView",
            "navigation_header_view: avatar=UniversalImageView, main_line=CoreTextView, menu_exit=com.github.gallera.corelib.widgets.blocks.navigationmenulist.ExitItem, secondary_line=CoreTextView",
            "need_subscription_with_rss_dialog: message=CoreTextView, title=CoreTextView",
            "password_auth_view: forgot_pass=CoreTextView, login=CoreButton, resend_code=CoreTextView, sms_enter=CoreTextView, username=CoreEditText, usernameLayout=com.google.android.material.textfield.TextInputLayout",
            "player_screen_playlist_item: image=UniversalImageView, menuItem=AppCompatImageView, podcastPlay=AppCompatImageView, podcast_description_text_view=CoreTextView, podcast_source_text_view=CoreTextView, podcast_time_text=CoreTextView, podcast_title_text_view=CoreTextView, restricted",
            "player_sliding_panel: circles_layout=LinearLayout, media_player=com.github.gallera.corelib.widgets.blocks.musicplayer.BottomPlayerBar, sliding_up_layout=com.github.gallera.corelib.widgets.blocks.musicplayer.newpanel.SlidingUpPanel, sliding_up_pager=com.github.gallera.corelib.widgets.blocks.musicplayer.newpanel.SlidingViewPager",
            "previews_pager_view: cover=UniversalImageView",
            "reader_menu_articles: article_download, article_favourite, article_items=LinearLayout, article_share, article_unfavourite, day_mode, dec_text, inc_text, magazine_follow, night_mode, read_in_issue",
            "reader_menu_issues: issue_download, issue_favourite, issue_share, magazine_follow",
            "reader_thumbs_layout: previewSeekBar=com.github.gallera.corelib.widgets.blocks.previewseekbar.BookmarkSeekBar, previews=androidx.recyclerview.widget.RecyclerView",
            "review_layout: more=CoreTextView, photo=CircleUniversalImageView, ratingBar=RatingBar, scoreDown=CoreTextView, scoreUp=CoreTextView, text=CoreTextView, thumbsDown=AppCompatImageView, thumbsUp=AppCompatImageView, timestamp=CoreTextView, username=CoreTextView",
            "search_article_item: article_heading=CoreTextView, article_text=CoreTextView, date=CoreTextView, date_and_number_text_view=CoreTextView, found_article_image=UniversalImageView, free_image_view=AppCompatImageView, lock_image_view=AppCompatImageView, menuItem=AppCompatImageView",
            "search_issue_item: date_and_number_text_view=CoreTextView, free_image_view=AppCompatImageView, issue_cover_view=UniversalImageView, issue_heading=CoreTextView, issue_text=CoreTextView, menuItem=AppCompatImageView",
            "search_podcast_item: cancel_download, download_image_view=AppCompatImageView, download_indeterminate_progress=CoreIndeterminateProgressBar, episode_type=CoreTextView, episode_type_badge, menuItem=AppCompatImageView, podcastPlay=AppCompatImageView, podcast_description_text_view=CoreTextView, podcast_source_text_view=CoreTextView, podcast_time_text=CoreTextView, podcast_title_text_view=CoreTextView, restricted",
            "search_results_fragment: emptyLayout=LinearLayout, items=androidx.recyclerview.widget.RecyclerView",
            "single_pdf_page: left_page, left_page_preview",
            "small_notification: imageView=ImageView, imageView2=ImageView, textView=TextView, titleView=TextView",
            "social_auth_view: socialsLayout=LinearLayout",
            "spinner_item: bottom_padding, selected, special_divider, spinner_title=TextView, spinner_title=CoreTextView, top_padding",
            "spinner_item_selected: spinner_title=TextView, spinner_title=CoreTextView",
            "static_page: html_text=RerendererCoreTextView, progressLayout=RelativeLayout, scrollView=androidx.core.widget.NestedScrollView",
            "subscription_info_alert_fragment: sub_days=CoreTextView, sub_how_to, sub_upto=CoreTextView",
            "subscription_info_fragment: android:title=CoreTextView, feedback=CoreTextView, sub_days=CoreTextView, sub_how_to=CoreTextView, sub_upto=CoreTextView, toolbar=Toolbar",
            "subscription_list_fragment: android:title=CoreTextView, content_layout=LinearLayout, fee_button=CoreButton, fee_text=CoreTextView, first_text=CoreTextView, forth_text=CoreTextView, header_image_container, in_app_subs_layout=RelativeLayout, no_market, progress=CoreProgressBar, progressLayout=RelativeLayout, scroll_container, second_text=CoreTextView, subListLayout, subSingleLayout, subs_layout=LinearLayout, subscription_additional_text=CoreTextView, subscription_main_text=CoreTextView, subscription_prolongation_text=CoreTextView, subscriptions=androidx.recyclerview.widget.RecyclerView, third_text=CoreTextView, toolbar=Toolbar, usual_subscriber_info",
            "summary_fragment: android:title=CoreTextView, background, button_read, button_trailer, description=CoreTextView, download_progress=ProgressBar, first_rus, image=UniversalImageView, imageContainer, moreReviews=CoreButton, podcastPlay=AppCompatImageView, podcast_rating_text=CoreTextView, quizCard, ratingBar=RatingBar, ratingCard, ratingTitle=CoreTextView, read_button=CoreButton, recommendedCard, recommendedSummaries=ru.fensazo.android.podcasts.PodcastSummaryListLayout, reviewCard, reviews=androidx.recyclerview.widget.RecyclerView, scroller, subtitle=CoreTextView, summaryRatingContainer, summary_rating=RatingBar, tags=CoreTextView, title=CoreTextView, toolbar=Toolbar, writeReview=CoreButton",
            "tab_tv: .=CoreTextView",
            "toast_view: custom_toast_container=android.view.ViewGroup, toast_icon=ImageView, toast_text=TextView",
            "toolbar_spinner: spinner_anim_layout=RelativeLayout, spinner_anim_title=CoreTextView, spinner_nav=com.github.gallera.corelib.widgets.blocks.categoriescontentscreen.toolbarspinner.WindowSpinner",
            "username_auth_view: login=CoreButton, username=CoreEditText, usernameLayout=com.google.android.material.textfield.TextInputLayout",
            "yota_alert: code_enter=CoreEditText, code_input_layout=com.google.android.material.textfield.TextInputLayout, code_layout, phone_enter=CoreEditText, phone_layout=com.google.android.material.textfield.TextInputLayout, resend_code=CoreTextView, third_text=CoreTextView"
    };

    private static final String[] PACKAGES = {
            "com.github.gallera.corelib.widgets.baseviews.", "androidx.appcompat.widget.", "android.widget.", "android.view."};

    @Test
    public void everyLayoutInflatesWithTheViewsItsCodeLooksUp() throws Exception {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Resources res = activity.getResources();
        Map<String, String> views = new HashMap<>();
        for (String line : VIEWS) {
            views.put(line.substring(0, line.indexOf(':')), line.substring(line.indexOf(':') + 1));
        }
        String[] files = new File("src/main/res/layout").list();
        Arrays.sort(files);
        List<String> faults = new ArrayList<>();
        for (String file : files) {
            String layout = file.substring(0, file.length() - ".xml".length());
            int id = res.getIdentifier(layout, "layout", activity.getPackageName());
            View root;
            try {
                FrameLayout parent = new FrameLayout(activity);
                root = isMerge(res.getLayout(id))
                        ? LayoutInflater.from(activity).inflate(id, parent, true)
                        : LayoutInflater.from(activity).inflate(id, parent, false);
            } catch (RuntimeException e) {
                faults.add(layout + ": " + e);
                continue;
            }
            String entries = views.remove(layout);
            for (String entry : entries == null ? new String[0] : entries.split(",")) {
                String[] idType = entry.trim().split("=");
                View view = idType[0].equals(".") ? root : root.findViewById(idType[0].startsWith("android:")
                        ? res.getIdentifier(idType[0].substring(8), "id", "android")
                        : res.getIdentifier(idType[0], "id", activity.getPackageName()));
                if (view == null) {
                    faults.add(layout + ": no view " + idType[0]);
                } else if (idType.length > 1 && !type(idType[1]).isInstance(view)) {
                    faults.add(layout + ": " + idType[0] + " is " + view.getClass().getName() + ", not " + idType[1]);
                }
            }
        }
        for (String layout : views.keySet()) {
            faults.add(layout + ": no such layout");
        }
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }

    private static boolean isMerge(XmlResourceParser parser) throws Exception {
        while (parser.next() != XmlPullParser.START_TAG) {
        }
        return parser.getName().equals("merge");
    }

    private static Class<?> type(String name) throws ClassNotFoundException {
        if (name.contains(".")) {
            return Class.forName(name);
        }
        for (String pkg : PACKAGES) {
            try {
                return Class.forName(pkg + name);
            } catch (ClassNotFoundException e) {
                // next package
            }
        }
        throw new ClassNotFoundException(name);
    }
}
