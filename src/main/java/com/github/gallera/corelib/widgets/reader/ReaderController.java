/*
 * Builds the reader's sub-controllers (menu, toolbar, page pager, thumbnails, table of contents)
 * in the constructor and links each one both ways with its view, then routes show and hide
 * requests to them. The static INSTANCE points to the most recently built controller. The
 * viewsShown flag records whether the overlays are open; toggleViews, toggleToolbar and hideViews
 * flip or reset it. Showing or hiding the toolbar also shows or hides the status bar.
 */
package com.github.gallera.corelib.widgets.reader;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.github.gallera.corelib.models.objects.IssueObject;
import com.github.gallera.corelib.utils.gui.GuiUtils;
import com.github.gallera.corelib.widgets.blocks.articleslist.HorizontalArticlesList;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ReaderController {
    /**
     * Holds the most recently constructed controller; each constructor call overwrites it, and
     * nothing here clears it.
     */
    public static ReaderController INSTANCE;
    private HorizontalArticlesList.OnPaginationItemClickListener recommendedClickListener;

    public void setReaderActivity(Activity readerActivity) {
        this.readerActivity = readerActivity;
    }

    public Activity readerActivity;

    public void setRecommendedClickListener(HorizontalArticlesList.OnPaginationItemClickListener recommendedClickListener) {
        this.recommendedClickListener = recommendedClickListener;
    }

    public HorizontalArticlesList.OnPaginationItemClickListener getRecommendedClickListener() {
        return recommendedClickListener;
    }

    public enum ReaderType {
        ISSUE,
        ARTICLE,
        RSS
    }

    ThumbsController thumbsController;
    TocController tocController;
    ReaderViewPagerController readerViewPagerController;
    ToolbarController toolbarController;
    ReaderMenuController readerMenuController;
    public boolean hasArticles = false;
    public IssueObject issueObject;
    public int page = 0;

    public FloatingActionButton changeMode;
    public FloatingActionButton openToc;
    public View whiteBackground;
    public Context context;

    public ReaderController(
            Context context,
            ReaderViewPager readerViewPager,
            ThumbsLayout thumbsLayout,
            TocLayout tocLayout,
            ReaderToolbar readerToolbar,
            ReaderMenu readerMenu,
            FloatingActionButton changeMode,
            FloatingActionButton openToc,
            View whiteBackground) {
        // Assigned before any sub-controller is created, so INSTANCE already points at this object
        // while they are built.
        INSTANCE = this;
        this.changeMode = changeMode;
        this.openToc = openToc;
        this.whiteBackground = whiteBackground;

        // Each sub-controller receives this controller and is linked both ways with its view: the
        // view is given the controller, and the controller keeps the view.
        readerMenuController = new ReaderMenuController(this);
        readerMenu.setController(readerMenuController);
        readerMenuController.setReaderMenu(readerMenu);

        toolbarController = new ToolbarController(this);
        readerToolbar.setController(toolbarController);
        toolbarController.setToolbar(readerToolbar);

        readerViewPagerController = new ReaderViewPagerController(this);
        readerViewPagerController.setReaderViewPager(readerViewPager);
        readerViewPager.setController(readerViewPagerController);

        thumbsController = new ThumbsController(this);
        thumbsController.setThumbsLayout(thumbsLayout);
        thumbsLayout.setController(thumbsController);

        tocController = new TocController(this);
        tocController.setTocLayout(tocLayout);
        tocLayout.setController(tocController);

        // context is assigned only after the sub-controllers are built, so it is still null during
        // their construction. showToolbar and hideToolbar cast it to Activity, so it must be an
        // Activity.
        this.context = context;
    }

    public ReaderViewPagerController getReaderViewPagerController() {
        return readerViewPagerController;
    }

    /**
     * True when the first page belongs to an article, meaning its articleId is above zero. It
     * reads index 0 of the pager's pages, so at least one page must already be loaded.
     */
    public boolean checkFirstPage() {
        return getReaderViewPagerController().pages.get(0).articleId > 0;

    }

    /* Переключение ui */

    public boolean viewsShown = false;

    /**
     * Returns this so the id can be set in a chained call right after construction.
     */
    public ReaderController setId(int id) {
        this.id = id;
        return this;
    }

    public int getId() {
        return id;
    }

    int id;

    public void hideBackground() {

    }

    public void showBackground() {

    }

    public boolean changeModeVisibility = false;
    public boolean openTocVisibility = false;

    public void showToc(boolean force) {
        tocController.showLayout(force);
    }

    public void hideToc(boolean force) {
        tocController.hideLayout(force);
    }

    public void showToolbar(boolean force) {
        toolbarController.showLayout(force);
        // Passing false to hideStatusBar shows the status bar together with the toolbar;
        // hideToolbar passes true to hide both.
        GuiUtils.hideStatusBar((Activity) context, false);

    }

    public void hideToolbar(boolean force) {
        toolbarController.hideLayout(force);
        GuiUtils.hideStatusBar((Activity) context, true);
    }

    /**
     * When the overlays are shown, this hides thumbnails, table of contents and toolbar. Otherwise
     * it shows only thumbnails and toolbar and leaves the table of contents closed. Every call
     * passes force as false.
     */
    public void toggleViews() {
        if (viewsShown) {
            hideThumbs(false);
            hideToc(false);
            hideToolbar(false);
        } else {
            showThumbs(false);
            showToolbar(false);
        }
        viewsShown = !viewsShown;
    }

    /**
     * Shares viewsShown with toggleViews. Example: after toggleToolbar has shown the toolbar, the
     * next toggleViews hides everything instead of showing the thumbnails.
     */
    public void toggleToolbar() {
        if (viewsShown) {
            hideThumbs(false);
            hideToc(false);
            hideToolbar(false);
        } else {
            showToolbar(false);
        }
        viewsShown = !viewsShown;
    }

    /**
     * Resets viewsShown to false whatever its previous value, so the next toggle starts by
     * showing.
     */
    public void hideViews() {
        hideThumbs(false);
        hideToc(false);
        hideToolbar(false);
        viewsShown = false;
    }

    public void showThumbs(boolean force) {
        thumbsController.showLayout(force);
    }

    public void hideThumbs(boolean force) {
        thumbsController.hideLayout(force);
    }

    public int articleId;

    public ThumbsController getThumbsController() {
        return thumbsController;
    }

    public ToolbarController getToolbarController() {
        return toolbarController;
    }

    public ReaderMenuController getReaderMenuController() {
        return readerMenuController;
    }

    public TocController getTocController() {
        return tocController;
    }

}
