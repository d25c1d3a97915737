/*
 * Shows an HTML content page fetched from the API in a white text view inside a scroll view, with
 * a progress overlay visible until the text view reports back. Constructors read the styled
 * attributes and hand them to init, which inflates the layout and wires the views. When the auto
 * attribute is true, init fetches the page at the path attribute at once. Otherwise loadPage is
 * called directly with a page code, and an optional LoadedCallback receives each response before
 * it is rendered.
 */
package com.github.gallera.corelib.widgets.blocks.staticpages;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ContextedResponseCallback;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.models.objects.HtmlContentObject;
import com.github.gallera.corelib.widgets.baseviews.RerendererCoreTextView;

public class StaticPageView extends LinearLayout {
    RerendererCoreTextView text;
    NestedScrollView scrollView;
    RelativeLayout progressLayout;

    String path = "", headerText = "";
    /**
     * These defaults hold only when no attributes are given; otherwise init overwrites them from
     * the TypedArray.
     */
    boolean hasHeader = true, auto = false;

    /**
     * Null unless setLoadedCallback is called; loadPage checks for null before using it.
     */
    LoadedCallback loadedCallback;

    public StaticPageView(Context context) {
        super(context);
        // With no attributes, path stays empty and auto stays false, so nothing loads until
        // loadPage is called.
        init(null);
    }

    public StaticPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context.obtainStyledAttributes(attrs, R.styleable.StaticPageView));
    }

    public StaticPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context.obtainStyledAttributes(attrs, R.styleable.StaticPageView));
    }

    public interface LoadedCallback {
        void onLoad(HtmlContentObject page);
    }

    public void setLoadedCallback(LoadedCallback loadedCallback) {
        this.loadedCallback = loadedCallback;
    }

    /**
     * Each call starts a new request but does not show the progress overlay again; only init makes
     * it visible.
     */
    public void loadPage(String code) {
        ApiClient.getApi().getContentPage(code).enqueue(new ContextedResponseCallback<HtmlContentObject>(getContext()) {
            @Override
            public void onSuccess(HtmlContentObject response) {
                try {
                    // Runs before the text is set. An exception from it is only printed, and the
                    // text is still set; a rendering exception hides the progress overlay.
                    try {
                        if (loadedCallback != null) loadedCallback.onLoad(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    text.setText(Html.fromHtml(response.description));
                    // The overlay is hidden only when the text view invokes this callback, not
                    // right after setText.
                    text.setCallback(new ResponseCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            progressLayout.setVisibility(GONE);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    progressLayout.setVisibility(GONE);
                }
            }
        });
    }

    private void init(TypedArray a){
        if (a != null) {
            // getString returns null when the attribute is absent, which replaces the empty
            // default.
            path = a.getString(R.styleable.StaticPageView_staticPagePath);
            headerText = a.getString(R.styleable.StaticPageView_staticPageHeader);
            hasHeader = a.getBoolean(R.styleable.StaticPageView_staticPageHasHeader, true);
            auto = a.getBoolean(R.styleable.StaticPageView_staticPageAuto, false);
            // Recycled after the last read, so the array must not be touched afterwards.
            a.recycle();
        }
        inflate(getContext(), R.layout.static_page, this);

        scrollView = findViewById(R.id.scrollView);
        // Nested scrolling is switched off only on API 21 and above; on older versions the scroll
        // view keeps its default.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            scrollView.setNestedScrollingEnabled(false);
        }

        progressLayout = findViewById(R.id.progressLayout);
        progressLayout.setVisibility(VISIBLE);

        text = findViewById(R.id.html_text);
        // getDimension already returns pixels, so the size is passed in PX units to avoid scaling
        // it a second time.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.padding12));
        text.setTextColor(getResources().getColor(R.color.white));
        // Runs last so that every view the response handler uses has already been looked up.
        if(auto) loadPage(path);
    }
}
