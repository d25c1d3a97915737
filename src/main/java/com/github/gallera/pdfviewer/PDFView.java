package com.github.gallera.pdfviewer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows one page of a PDF document, given as bytes or as a file. The page is rendered with
 * pdfbox-android on a background thread shared by all views, at the size of the view (or of the
 * screen before the view is laid out), and drawn fitted and centred. Use:
 * {@code view.fromBytes(data, null).defaultPage(0).onLoad(...).load()}.
 */
public class PDFView extends RelativeLayout {

    public interface OnLoadListener {
        /**
         * The page is shown; pageCount is the number of pages of the document.
         */
        void onLoad(int pageCount);
    }

    public interface OnDrawCompleteListener {
        /**
         * The page has been drawn for the first time.
         */
        void onDrawComplete(int page);
    }

    public interface OnErrorListener {
        void onError(Throwable error);
    }

    private static ExecutorService renderExecutor;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnClickListener> singleTapListeners = new ArrayList<>();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF pageRect = new RectF();
    private GestureDetector gestureDetector;
    private Bitmap pageBitmap;
    private int shownPage;
    private OnDrawCompleteListener drawCompleteListener;
    private int loadGeneration;

    public PDFView(Context context) {
        super(context);
        init();
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PDFView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                for (OnClickListener listener : new ArrayList<>(singleTapListeners)) {
                    listener.onClick(PDFView.this);
                }
                return !singleTapListeners.isEmpty();
            }
        });
    }

    /**
     * Stops every pending and running render of all views. A later load starts a new thread.
     */
    public static synchronized void clearThreads() {
        if (renderExecutor != null) {
            renderExecutor.shutdownNow();
            renderExecutor = null;
        }
    }

    private static synchronized ExecutorService executor() {
        if (renderExecutor == null) {
            renderExecutor = Executors.newSingleThreadExecutor();
        }
        return renderExecutor;
    }

    /**
     * password may be null for an unprotected document.
     */
    public Configurator fromBytes(byte[] bytes, String password) {
        return new Configurator(this, new Source(bytes, null, password));
    }

    public Configurator fromFile(File file) {
        return new Configurator(this, new Source(null, file, null));
    }

    /**
     * Each listener hears every single tap on the page, with this view as argument.
     */
    public void addAdditionalSingleTapListener(OnClickListener listener) {
        singleTapListeners.add(listener);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageBitmap == null) {
            return;
        }
        float scale = Math.min(getWidth() / (float) pageBitmap.getWidth(), getHeight() / (float) pageBitmap.getHeight());
        float width = pageBitmap.getWidth() * scale;
        float height = pageBitmap.getHeight() * scale;
        float left = (getWidth() - width) / 2f;
        float top = (getHeight() - height) / 2f;
        pageRect.set(left, top, left + width, top + height);
        canvas.drawBitmap(pageBitmap, null, pageRect, bitmapPaint);

        if (drawCompleteListener != null) {
            OnDrawCompleteListener listener = drawCompleteListener;
            drawCompleteListener = null;
            listener.onDrawComplete(shownPage);
        }
    }

    /**
     * Renders the configured page(s) off the main thread, then shows them and calls the
     * listeners on the main thread. A newer load of this view supersedes an older one.
     */
    void load(final Configurator configurator) {
        final int generation = ++loadGeneration;
        final Context appContext = getContext().getApplicationContext();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        final int width = getWidth() > 0 ? getWidth() : metrics.widthPixels;
        final int height = getHeight() > 0 ? getHeight() : metrics.heightPixels;

        executor().submit(() -> {
            try {
                PDFBoxResourceLoader.init(appContext);
                final int[] pageCount = new int[1];
                final Bitmap bitmap = render(configurator, width, height, pageCount);
                mainHandler.post(() -> {
                    if (generation != loadGeneration) {
                        return;
                    }
                    pageBitmap = bitmap;
                    shownPage = configurator.pageIndex();
                    drawCompleteListener = configurator.onDrawComplete;
                    invalidate();
                    if (configurator.onLoad != null) {
                        configurator.onLoad.onLoad(pageCount[0]);
                    }
                });
            } catch (final Throwable error) {
                mainHandler.post(() -> {
                    if (configurator.onError != null) {
                        configurator.onError.onError(error);
                    } else {
                        Log.e("PDFView", "cannot render PDF page", error);
                    }
                });
            }
        });
    }

    /**
     * Renders the page of each source, each fitted into an equal share of the width, side by side
     * in source order. pageCount receives the page count of the first document.
     */
    private static Bitmap render(Configurator configurator, int width, int height, int[] pageCount) throws IOException {
        Source[] sources = configurator.sources;
        int index = configurator.pageIndex();
        Bitmap[] pages = new Bitmap[sources.length];
        for (int i = 0; i < sources.length; i++) {
            try (PDDocument document = sources[i].open()) {
                if (i == 0) {
                    pageCount[0] = document.getNumberOfPages();
                }
                pages[i] = renderPage(document, index, configurator.annotationRendering, width / sources.length, height);
            }
        }
        if (pages.length == 1) {
            return pages[0];
        }

        int totalWidth = 0;
        int maxHeight = 0;
        for (Bitmap page : pages) {
            totalWidth += page.getWidth();
            maxHeight = Math.max(maxHeight, page.getHeight());
        }
        Bitmap result = Bitmap.createBitmap(totalWidth, maxHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        int left = 0;
        for (Bitmap page : pages) {
            canvas.drawBitmap(page, left, (maxHeight - page.getHeight()) / 2f, null);
            left += page.getWidth();
            page.recycle();
        }
        return result;
    }

    private static Bitmap renderPage(PDDocument document, int index, boolean annotations, int width, int height) throws IOException {
        PDPage page = document.getPage(index);
        PDRectangle box = page.getCropBox();
        float pageWidth = box.getWidth();
        float pageHeight = box.getHeight();
        if (page.getRotation() % 180 != 0) {
            float swap = pageWidth;
            pageWidth = pageHeight;
            pageHeight = swap;
        }
        float scale = Math.min(width / pageWidth, height / pageHeight);
        PDFRenderer renderer = new PDFRenderer(document);
        if (!annotations) {
            renderer.setAnnotationsFilter(annotation -> false);
        }
        return renderer.renderImage(index, scale);
    }

    /**
     * A document given as bytes or as a file.
     */
    static class Source {
        final byte[] bytes;
        final File file;
        final String password;

        Source(byte[] bytes, File file, String password) {
            this.bytes = bytes;
            this.file = file;
            this.password = password != null ? password : "";
        }

        PDDocument open() throws IOException {
            return bytes != null ? PDDocument.load(bytes, password) : PDDocument.load(file, password);
        }
    }

    /**
     * Options of one load; load() starts it.
     */
    public static class Configurator {
        final PDFView view;
        final Source[] sources;
        int defaultPage = 0;
        int[] pages;
        boolean annotationRendering = false;
        OnLoadListener onLoad;
        OnDrawCompleteListener onDrawComplete;
        OnErrorListener onError;

        Configurator(PDFView view, Source... sources) {
            this.view = view;
            this.sources = sources;
        }

        /**
         * The view shows a single page, so there is no paging by swipe to switch on or off; the
         * value is accepted for the callers' chain.
         */
        public Configurator enableSwipe(boolean enableSwipe) {
            return this;
        }

        /**
         * Paging direction; see enableSwipe.
         */
        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            return this;
        }

        /**
         * Index of the page to show, into the list given to pages() when there is one, else into
         * the document.
         */
        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        /**
         * Document page numbers that make up the list defaultPage indexes.
         */
        public Configurator pages(int... pages) {
            this.pages = pages;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            this.annotationRendering = annotationRendering;
            return this;
        }

        public Configurator onDrawComplete(OnDrawCompleteListener onDrawComplete) {
            this.onDrawComplete = onDrawComplete;
            return this;
        }

        public Configurator onLoad(OnLoadListener onLoad) {
            this.onLoad = onLoad;
            return this;
        }

        public Configurator onError(OnErrorListener onError) {
            this.onError = onError;
            return this;
        }

        public void load() {
            view.load(this);
        }

        int pageIndex() {
            return pages != null && defaultPage < pages.length ? pages[defaultPage] : defaultPage;
        }
    }
}
