/*
 * A page of a ContentViewPager that hosts a view made by that pager's adapter. obtain stores the
 * page position and content type as arguments. onCreateView asks the parent pager's adapter to
 * bind the item at that position and places it in an empty layout. onDestroy clears the article or
 * issue list found inside that view.
 */
package com.github.gallera.corelib.widgets.blocks.categoriescontentscreen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.widgets.blocks.articleslist.ArticlesList;
import com.github.gallera.corelib.widgets.blocks.issueslist.IssuesListLayout;

public class ArticlesListPageFragment extends Fragment {

    View contentView;

    public ArticlesListPageFragment() {

    }

    /**
     * Arguments are used instead of constructor parameters because a recreated fragment gets its
     * arguments back but is built through the empty constructor.
     */
    public static ArticlesListPageFragment obtain(int position, int contentType) {
        ArticlesListPageFragment articlesListPage = new ArticlesListPageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putInt("contentType", contentType);
        articlesListPage.setArguments(bundle);
        return articlesListPage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.empty_content_page, container, false);
        RelativeLayout content = v.findViewById(R.id.content);
        // The content comes only from a ContentViewPager parent; under any other container the
        // page stays empty and contentView stays null.
        if (container != null && container instanceof ContentViewPager) {
            contentView = ((ContentViewPager) container).getAdapter().bindItem(getArguments().getInt("position"));
            content.addView(contentView);
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // The cleanup depends on how the bound view is nested. A bare ArticlesList is cleared
        // directly. For ARTICLE_TYPE, every direct ArticlesList child is cleared. Otherwise the
        // content view must be a RelativeLayout, and its second child is cleared if it is an
        // IssuesListLayout.
        if (contentView != null && contentView instanceof ArticlesList) {
            ((ArticlesList) contentView).removeAllViews();
        } else {
            if (contentView != null && getArguments().getInt("contentType") == ContentViewPager.ARTICLE_TYPE) {
                for (int i = 0; i < ((ViewGroup) contentView).getChildCount(); i++) {
                    if (((ViewGroup) contentView).getChildAt(i) instanceof ArticlesList) {
                        ((ArticlesList) ((ViewGroup) contentView).getChildAt(i)).removeAllViews();
                    }
                }
            } else {
                if (contentView != null && ((RelativeLayout) contentView).getChildCount() >= 2) {
                    if (((RelativeLayout) contentView).getChildAt(1) instanceof IssuesListLayout) {
                        ((IssuesListLayout) ((RelativeLayout) contentView).getChildAt(1)).removeAllViews();
                    }
                }
            }
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
