/*
 * Drives the reader's table-of-contents panel by forwarding show and hide requests to a TocLayout
 * and tracking whether it is open. It turns an article tap into opening that article in the
 * reader's pager. setTocLayout must run before any method that touches the layout.
 */
package com.github.gallera.corelib.widgets.reader;

import com.github.gallera.corelib.models.objects.ArticleObject;

import java.util.List;

/**
 * Контроллер таблицы содержания
 */
public class TocController implements ITocLayout {
    TocLayout tocLayout;
    public boolean opened = false;
    ReaderController controller;

    public TocController(ReaderController controller) {
        this.controller = controller;
    }

    public void setTocLayout(TocLayout tocLayout) {
        this.tocLayout = tocLayout;
    }

    @Override
    public void hideLayout(boolean instantly) {
        tocLayout.hideLayout(instantly);
    }

    @Override
    public void showLayout(boolean instantly) {
        tocLayout.showLayout(instantly);
    }

    @Override
    public void onItemClick(int position) {
    }

    public void toggleLayout(boolean instantly) {
        if (opened) {
            tocLayout.hideLayout(instantly);
            // Closing hides the toolbar as well only while the reader's other views are not shown;
            // opening always shows it.
            if (!controller.viewsShown)
            controller.getToolbarController().hideLayout(instantly);
        } else {
            tocLayout.showLayout(instantly);
            controller.getToolbarController().showLayout(instantly);
        }
        opened = !opened;
    }

    public void setArticles(List<ArticleObject> articles) {
        tocLayout.setArticles(articles);
    }

    @Override
    public void onArticleClick(ArticleObject article) {
        controller.getReaderViewPagerController().openArticle(article.getId());
        controller.getReaderViewPagerController().addStatistics();
        hideLayout(false);
        // Resets the flag so the next toggleLayout opens the panel rather than hiding it again.
        opened = false;
    }

}
