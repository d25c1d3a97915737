/*
 * A preview reader that shows articles in a web-view list. onViewCreated sets the bound toolbar as
 * the activity's action bar, with a white back arrow and the magazine title. It then gives the
 * list a builder from the content manager and the article id from the arguments. Back press
 * finishes the host, which must be a BaseActivity.
 */
package ru.fensazo.android.reader;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.github.gallera.corelib.widgets.baseviews.BackPressHandler;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.blocks.articleslist.WebViewArticlesList;

import ru.fensazo.android.BaseActivity;
import ru.fensazo.android.BaseFragment;
import ru.fensazo.android.MainApplication;
import ru.fensazo.android.R;

public class TestReaderFragment extends BaseFragment implements BackPressHandler {


    @Override
    public boolean onBackPressed() {
        // Returns false when detached, leaving the back press to the caller.
        if (getActivity() != null) {
            getActivity().finish();
            return true;
        }
        return false;
    }

    @Override
    protected int getFragmentAnalyticsScreen() {
        return R.string.analytic_screen_previewreaderscreen;
    }

    private int defaultFS = 16;
    private int scale = 0;

    boolean loaded = false;

    @Override
    public String getFragmentTag() {
        return "PARTIAL_READER_FRAGMENT";
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_web_reader;
    }


    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.webView)
    WebViewArticlesList wv;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((BaseActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

        String magazineTitle = getArguments().getString("magazineTitle");
        int articleId = getArguments().getInt("articleId");

        Drawable homeAsUp = getResources().getDrawable(R.drawable.ic_back);
        homeAsUp.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

        actionBar.setHomeAsUpIndicator(homeAsUp);
        // The title goes into a CoreTextView with id android.R.id.title inside the toolbar,
        // because the action bar's own title is turned off above.
        CoreTextView toolbarText = ((CoreTextView) toolbar.findViewById(android.R.id.title));
        toolbarText.setText(magazineTitle);

        // The builder comes from loadRssByMagazine with a fixed argument, not from the arguments.
        // articleId is set on the list before the adapter refresh, so the redraw uses it.
        wv.setBuilder(MainApplication.contentManager.loadRssByMagazine(158));
        wv.articleId = articleId;
        wv.getAdapter().notifyDataSetChanged();
    }
}
