/*
 * Contract for a table-of-contents panel that shows, hides and forwards item or article clicks.
 */
package com.github.gallera.corelib.widgets.reader;

import com.github.gallera.corelib.models.objects.ArticleObject;

public interface ITocLayout {

    void hideLayout(boolean instantly);

    void showLayout(boolean instantly);

    void onItemClick(int position);

    void onArticleClick(ArticleObject article);

}
