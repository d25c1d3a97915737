/*
 * Shows one or two PDF pages as a page of a reader pager. The static obtain methods pack the page
 * URLs, preview URLs, ratio, article ids and issue id into the arguments bundle. onCreateView
 * picks a one-page or two-page layout from the mode argument, and onViewCreated reads the bundle
 * and calls bind. bind shows preview images through preload, then fetches the PDF files with
 * DownloadManager and passes them to the load overloads, which configure a PDFView or
 * DoublePDFView. Once a page has loaded, a tap on it toggles the controller's views and posts a
 * SingleTapEvent.
 */
package com.github.gallera.corelib.widgets.reader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.backlib.download.DownloadManager;
import com.github.gallera.corelib.backlib.events.SingleTapEvent;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.storage.cache.FileCache;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.utils.other.EncodeDecodeUtils;
import com.github.gallera.corelib.widgets.baseviews.UniversalImageView;
import com.github.gallera.pdfviewer.DoublePDFView;
import com.github.gallera.pdfviewer.PDFView;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * Фрагмент для отображения страницы pdf файла
 * <p>
 * съемный фаргмент для {@link ReaderViewPager} для показа pdf
 * Использование: obtain со всеми необходимыми параметрами,
 * которые указаны в неймспейсе
 */
public class ReaderPageFragment extends Fragment {
    /**
     * параметр для фрагмента,  показывает то, какой фрагмент будет открываться.
     * Всего 2 значения, SINGLE и DOUBLE, которые показывают одну страницу
     * (оглавление, либо статью длиной в одну страницу) и две
     * (все остальные случаи)
     */
    public static final String mode = "mode";
    /**
     * Одна страница
     * {@link ReaderPageFragment#mode}
     */
    public static final String SINGLE = "single";
    /**
     * Две страницы
     * {@link ReaderPageFragment#mode}
     */
    public static final String DOUBLE = "double";
    /**
     * Путь к основному отображаемому pdf - файлу
     */
    public static final String leftPdf = "leftPdfUrl",
            /**
             * путь к превью страницы
             */
            leftPdfThumb = "leftPdfThumb",
            /**
             * путь к pdf файлу в случае, если открывается 2 страницы
             */
            rightPdf = "rightPdfUrl",
            /**
             * путь к превью правой страницы
             */
            rightPdfThumb = "rightPdfThumb";
    /**
     * Указатель на номер страницы правого pdf-файла
     */
    public static final String rightPdfIndex = "rightPdfIndex";
    /**
     * Отношение высоты страницы к ширине (тоесть в оглавлении как в скольких статьях содержится
     * данная статья)
     */
    public static final String ratio = "ratio";
    /**
     * Id левой статьи на этой странице (в случае ее наличия)
     */
    public static final String leftArtId = "leftArticleId";
    /**
     * Аналогично, но для правой страницы (в случае ее наличия)
     */
    public static final String rightArtId = "rightArticleId";
    /**
     * id номера, к которому принадлежит данный pdf; если не задан, берется id из контроллера
     */
    public static final String issueId = "issueId";
    /**
     * Set by setController, or by onViewCreated from ReaderController.INSTANCE when still null;
     * used for tap toggling, the issue id fallback and offline preview lookups.
     */
    ReaderController controller;
    /**
     * Issue id passed to every DownloadManager.readPdf call; filled in onViewCreated before bind
     * runs.
     */
    int cIssueId;
    /**
     * показывал ли данный фрагмент картинку, или он только подгружает ее. Это помогает не
     * дублировать загрузку одной и той же картинки
     */
    private boolean shown;

    int getLayout(boolean singlePage) {
        return singlePage ? R.layout.single_pdf_page : R.layout.double_pdf_page;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The mode argument must be present, as both obtain methods ensure; a missing value makes
        // getString return null and the equals call throw.
        boolean single = savedInstanceState == null ?
                getArguments().getString(mode).equals(SINGLE) :
                getArguments().getString(mode).equals(SINGLE);
        return inflater.inflate(getLayout(single), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A controller given through setController before the view is created takes precedence
        // over the shared instance.
        if (controller == null) {
            controller = ReaderController.INSTANCE;
        }
        String leftPdfUrl = getArguments().getString(leftPdf);
        String rightPdfUrl = getArguments().getString(rightPdf);
        String leftPdfThumbUrl = getArguments().getString(leftPdfThumb);
        String rightPdfThumbUrl = getArguments().getString(rightPdfThumb);
        // Bundle.getFloat returns 0 for a missing key, which would give bind a preview scale of 0.
        Float cRatio = getArguments().getFloat(ratio);
        cIssueId = getArguments().getInt(issueId);
        // Bundle.getInt returns 0 for a missing key, so 0 means unset; obtain(TwoPages) never
        // stores issueId, so two-page fragments always take the controller's id here.
        if (cIssueId == 0 && controller != null) {
            cIssueId = controller.getId();
        }
        // bind only runs when the left URL is present in the arguments, so a recreated view of
        // this fragment loads its page again.
        if (!(leftPdfUrl == null || leftPdfUrl.isEmpty())) {
            bind(view, leftPdfUrl, rightPdfUrl, leftPdfThumbUrl, rightPdfThumbUrl, cIssueId, cRatio);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    <T extends View> T setToggleListener(T view) {
        // The listener performs no action; setting it still makes the view clickable, so it
        // consumes clicks.
        final View.OnClickListener l = v -> {
            if (getFragmentManager() != null) {
            }
        };

        if (this instanceof ReaderPageFragment) {
            // The view is treated as a PDFView and given the listener as an extra single-tap
            // listener only when its direct parent is a ReaderViewPager.
            if (view.getParent() instanceof ReaderViewPager) {
                ((PDFView) view).addAdditionalSingleTapListener(l);
            }
        }
        view.setOnClickListener(l);
        return view;
    }

    <T extends View> T findLeftPreview(View v) {
        // Each find helper looks the view up by id and reattaches the click listener, so the
        // repeated lookups in bind set the listener again every time.
        return setToggleListener((T) v.findViewById(R.id.left_page_preview));
    }

    <T extends View> T findRightPreview(View v) {
        return setToggleListener((T) v.findViewById(R.id.right_page_preview));
    }

    <T extends View> T findLeft(View v) {
        return setToggleListener((T) v.findViewById(R.id.left_page));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Downloads the page file, then configures the view: a URI ending in ".pdf" is read into bytes
     * and passed through decodeAES with the URI, while any other file is opened directly. Only
     * page 0 is shown and swiping is off. onLoad runs once the view reports the document loaded;
     * bind passes null.
     */
    private void load(PDFView view, String uri, final Runnable onLoad) {
        // configure widgets
        final long start = SystemClock.uptimeMillis();
        DownloadManager.readPdf(uri, cIssueId, getContext(), new DownloadManager.Callback<File>() {
            @Override
            public void onSuccess(File r) {
                try {
                    PDFView.Configurator conf = uri.endsWith(".pdf") ?
                            view.fromBytes(
                                    EncodeDecodeUtils.decodeAES(EncodeDecodeUtils.convertFileToByteArray(r), uri),
                                    null) :
                            view.fromFile(r);
                    conf
                            .enableSwipe(false)
                            .swipeHorizontal(true)
                            .defaultPage(0)
                            .pages(0)
                            .enableAnnotationRendering(true)
                            .onDrawComplete(page -> {

                            })
                            .onLoad(page -> {
                                if (onLoad != null) {
                                    onLoad.run();
                                }
                            })
                            .onError(error -> {
                            })
                            .load();
                    // Added after each successful configuration, so loading the same view again
                    // registers another tap listener.
                    view.addAdditionalSingleTapListener(view1 -> {
                        controller.toggleViews();
                        EventBus.getDefault().post(new SingleTapEvent());
                    });
                } catch (Exception e) {
                    // Failures in reading, decoding or configuring are reported with a "user: <id>
                    // issueId: <id> pdfUri: <uri>" message; with no catcher set they are dropped.
                    if (catcher != null) {
                        String exceptionMsg = "user: " + Integer.toString(ProfileObject.getInstance().getId());
                        exceptionMsg += " issueId: " + Integer.toString(cIssueId);
                        exceptionMsg += " pdfUri: " + uri;
                        catcher.onException(e, exceptionMsg);
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
                // Only logged; the preview image stays on screen.
                Log.e("ReaderPage", "error downloading PDF", error);
            }
        }, true);
    }

    /**
     * The right file is requested only inside the left file's success callback, so both are on
     * disk before the view is configured.
     */
    private void load(DoublePDFView view, String uri, String rightUri, final Runnable onLoad) {
        // configure widgets
        final long start = SystemClock.uptimeMillis();
        DownloadManager.readPdf(uri, cIssueId, getContext(), new DownloadManager.Callback<File>() {
            @Override
            public void onSuccess(File leftFile) {
                // With a null right URI nothing is configured, even though the left file was
                // downloaded.
                if (rightUri != null) {
                    DownloadManager.readPdf(rightUri, cIssueId, getContext(), new DownloadManager.Callback<File>() {
                        @Override
                        public void onSuccess(File rightFile) {
                            // When the left URI ends in ".pdf", both files are decoded the same
                            // way. Otherwise both files are handed on as they are.
                            DoublePDFView.Configurator conf = uri.endsWith(".pdf") ?
                                    view.fromBytes(
                                            EncodeDecodeUtils.decodeAES(
                                                    EncodeDecodeUtils.convertFileToByteArray(leftFile), uri),
                                            EncodeDecodeUtils.decodeAES(
                                                    EncodeDecodeUtils.convertFileToByteArray(rightFile), rightUri),
                                            null) :
                                    view.fromBytes(EncodeDecodeUtils.convertFileToByteArray(leftFile),
                                            EncodeDecodeUtils.convertFileToByteArray(rightFile), null);
                            conf
                                    .enableSwipe(false)
                                    .swipeHorizontal(true)
                                    .defaultPage(0)
                                    .pages(0)
                                    .enableAnnotationRendering(true)
                                    .onDrawComplete(page -> {
                                    })
                                    .onLoad(page -> {
                                        if (onLoad != null) {
                                            onLoad.run();
                                        }
                                    })
                                    .onError(error -> {
                                    })
                                    .load();
                            view.addAdditionalSingleTapListener(view1 -> {
                                controller.toggleViews();
                                EventBus.getDefault().post(new SingleTapEvent());
                            });
                        }

                        @Override
                        public void onError(Throwable error) {
                            Log.e("ReaderPage", "error downloading PDF", error);
                        }
                    }, true);
                }
            }

            @Override
            public void onError(Throwable error) {
                Log.e("ReaderPage", "error downloading PDF", error);
            }
        }, true);
    }


    /**
     * Online, the preview is loaded from its URI. Offline, the cached file is looked up under the
     * controller's id in "issue_pdf" and then in "tmp"; if neither exists, the view is left
     * unchanged.
     */
    private void preload(UniversalImageView gv, String uri, float ratio) {
        if (Connectivity.isConnected()) {
            gv.setImageURI(uri);
        } else {
            File t = FileCache.INSTANCE.getStoredFile(getContext(), uri, "issue_pdf", controller.getId());
            if (!t.exists()) {
                t = FileCache.INSTANCE.getStoredFile(getContext(), uri, "tmp", controller.getId());
            }
            if (t.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // ARGB_8888 decodes at full colour, four bytes per pixel.
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                gv.setImageBitmap(BitmapFactory.decodeFile(t.getAbsolutePath(), options));
            }
        }
    }

    /**
     * Has two paths. While the fragment is visible, it shows previews and starts load once per
     * instance, guarded by shown and a non-null view. While hidden, it shows previews, downloads
     * the files first and then calls load. This path never sets shown, so a later visible bind
     * still loads.
     */
    void bind(View v, final String leftPdfUrl, final String rightPdfUrl,
              String leftImagePreview, String rightImagePreview, final int cIssueId, float lRatio) {
        if (isVisible()) {
            if (!this.shown) {
                if (getView() != null) {
                    if (rightPdfUrl == null) {
                        // Scales the preview vertically by the ratio argument; for example, 2.0
                        // doubles its drawn height.
                        findLeftPreview(getView()).setScaleY(lRatio);
                        preload(findLeftPreview(getView()), leftImagePreview, 1.f);
                        load(findLeft(getView()), leftPdfUrl, null);
                    } else {
                        findLeftPreview(getView()).setScaleY(lRatio);
                        findRightPreview(getView()).setScaleY(lRatio);
                        preload(findLeftPreview(getView()), leftImagePreview, 1.f);
                        preload(findRightPreview(getView()), rightImagePreview, 1.f);
                        load(findLeft(getView()), leftPdfUrl, rightPdfUrl, null);
                    }
                    shown = true;
                }
            }
        } else {
            if (rightPdfUrl == null) {
                findLeftPreview(getView()).setScaleY(lRatio);
                preload(findLeftPreview(getView()), leftImagePreview, 1.f);
                // Downloads the file ahead of load, which requests the same URI again through
                // DownloadManager.
                DownloadManager.readPdf(leftPdfUrl, cIssueId, getContext(),
                        new DownloadManager.Callback<File>() {
                            @Override
                            public void onSuccess(File resp) {
                                // The download can finish after the view is destroyed; in that
                                // case the page is not loaded.
                                if (getView() != null) {
                                    load(findLeft(getView()), leftPdfUrl, null);
                                }
                            }

                            @Override
                            public void onError(Throwable error) {

                            }
                        }, true);
            } else {
                findLeftPreview(getView()).setScaleY(lRatio);
                findRightPreview(getView()).setScaleY(lRatio);
                preload(findLeftPreview(getView()), leftImagePreview, 1.f);
                preload(findRightPreview(getView()), rightImagePreview, 1.f);
                // Downloads right then left here; load then requests left and right again in its
                // own order.
                DownloadManager.readPdf(rightPdfUrl, cIssueId, getContext(),
                        new DownloadManager.Callback<File>() {
                            @Override
                            public void onSuccess(File resp) {
                                DownloadManager.readPdf(leftPdfUrl, cIssueId, getContext(),
                                        new DownloadManager.Callback<File>() {
                                            @Override
                                            public void onSuccess(File resp) {
                                                if (getView() != null) {
                                                    load(findLeft(getView()), leftPdfUrl, rightPdfUrl, null);
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable error) {

                                            }
                                        }, true);
                            }

                            @Override
                            public void onError(Throwable error) {

                            }
                        }, true);
            }
        }
    }

    /**
     * Метод для получения фрагмента, который показывает одну страницу.
     * Используется, когда страница единственная
     *
     * @param image - описание страницы
     */
    @SuppressWarnings("SameParameterValue")
    public static ReaderPageFragment obtain(ReaderViewPagerController.PdfPage image) {
        // Arguments for a single page. Mode SINGLE makes onCreateView inflate the one-page layout,
        // and with rightPdf unset, bind takes the rightPdfUrl == null branch.
        ReaderPageFragment fr = new ReaderPageFragment();
        Bundle b = new Bundle();
        b.putString(mode, SINGLE);
        b.putString(leftPdf, image.pdf);
        b.putInt(issueId, image.issueId);
        b.putFloat(ratio, image.ratio);
        b.putInt(leftArtId, image.articleId);
        b.putString(leftPdfThumb, image.thumb);
        fr.setArguments(b);
        return fr;
    }

    /**
     * Returns this so it can be chained after obtain; it must run before onViewCreated to replace
     * the default controller.
     */
    public ReaderPageFragment setController(ReaderController controller) {
        this.controller = controller;
        return this;
    }

    /**
     * Метод для получения фрагмента, который показывает две страницы.
     * Используется, когда страницы имеют правую страницу
     *
     * @param image - описание левой и правой страниц
     */
    public static ReaderPageFragment obtain(ReaderViewPagerController.TwoPages image) {
        ReaderPageFragment fr = new ReaderPageFragment();
        Bundle b = new Bundle();
        // Mode DOUBLE selects the two-page layout, and because rightPdf is set, bind takes its
        // two-page branch.
        b.putString(mode, DOUBLE);
        b.putInt(rightPdfIndex, image.rightPdfIndex);
        b.putString(leftPdf, image.pdf);
        b.putString(rightPdf, image.rightPdf);
        b.putString(leftPdfThumb, image.thumb);
        b.putInt(leftArtId, image.articleId);
        b.putFloat(ratio, image.ratio);
        b.putInt(rightArtId, image.rightArticleId);
        b.putString(rightPdfThumb, image.rightThumb);
        fr.setArguments(b);
        return fr;
    }

    /**
     * метод для интерфейса, который должен быть вызван, когда есть исколючение в runtime
     */
    public interface ExceptionCatcher {
        /**
         * extra carries the user id, issue id and PDF URI of the failed page.
         */
        void onException(Exception e, String extra);
    }

    /**
     * Shared by every instance; it receives only exceptions from single-page loading.
     */
    public static ExceptionCatcher catcher;
}
