/*
 * Shows a full-screen camera scanner and turns each decoded code into an in-app route. Decoded
 * text arrives in handleResult. Links on listed short-link hosts are first resolved on a
 * background thread to their redirect target, which comes back to the main thread through
 * mainHandler. handleRes then pulls out a nested link when one is present, builds a path, and asks
 * ContextStorage.router.parseLink to handle it. The outcome is posted on the default EventBus:
 * SuccessScanEvent, after which the activity finishes, or ErrorScanEvent, after which the scanner
 * resumes for another code.
 */
package com.github.gallera.corelib.utils.qrscanner;

import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.utils.ContextStorage;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.google.zxing.Result;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

import me.dm7.barcodescanner.core.DisplayUtils;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.greenrobot.eventbus.EventBus;

public class QrScannerActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {
    private ZXingScannerView mScannerView;
    AppCompatImageView close;
    View space;
    /**
     * Message what-code that ties the redirect thread's message to mainHandler; both sides use
     * this constant.
     */
    public static final int SCAN_REDIRECT_EVENT_MSG = -133;

    /**
     * Returns the bottom Y of a vertically centered frame. In landscape the frame height is 62.5%
     * of screen height; in portrait it is 75% of a width that is itself 75% of screen width. A
     * frame taller than the screen is clamped to screen height minus 50. Portrait 1080x1920: w
     * 810, h 607, top 656, bottom 1263. Landscape 1920x1080: h 675, top 202, bottom 877.
     */
    private int getFrameBorderY() {
        Point screenSize = Sizes.getScreenSize();
        int h;
        if (DisplayUtils.getScreenOrientation(this) != Configuration.ORIENTATION_PORTRAIT) {
            h = (int) (screenSize.y * 0.625f);
        } else {
            int w = (int) (screenSize.x * 0.75f);
            h = (int) (w * 0.75f);
        }
        if (h > screenSize.y) {
            h = screenSize.y - 50;
        }
        int top = (screenSize.y - h) / 2;
        int bottom = h + top;
        return bottom;
    }

    /**
     * Hosts whose http(s) links are resolved through their redirect before routing; matching is
     * exact and case-sensitive against uri.getHost().
     */
    String[] domains = new String[]{"kzk.page.link", "mgz.page.link", "r63ec.app.goo.gl", "goo.gl", "fensazo.ru", "web.test.fensazo.ru"};
    private Handler mainHandler;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // The no-argument Handler binds to the looper of the thread running onCreate, which is the
        // main thread. So handleRes, which touches the scanner view and may call finish, runs
        // there even when the redirect was resolved on a worker thread.
        mainHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == SCAN_REDIRECT_EVENT_MSG) {
                    Bundle bundle = msg.getData();
                    String data = bundle.getString("location");
                    handleRes(data);
                }
            }
        };
        setContentView(R.layout.activity_scanner);
        space = findViewById(R.id.space);
        // Sizes the spacer to the frame's bottom edge, computed once at creation from the screen
        // size and orientation.
        space.getLayoutParams().height = getFrameBorderY();

        mScannerView = (ZXingScannerView) findViewById(R.id.scannerView);
        mScannerView.setAutoFocus(true);
        mScannerView.setShouldScaleToFill(true);
        mScannerView.setAspectTolerance(0.05f);
        close = (AppCompatImageView) findViewById(R.id.close_scanner);
        close.setOnClickListener(v -> {
            finish();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The result handler is set and the camera started on each resume, and the camera is
        // stopped on pause, so the camera runs only while the activity is in the foreground.
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * result is either the decoded text or a resolved redirect location. path stays empty unless a
     * branch sets it. Any exception, such as a NullPointerException from text with no scheme,
     * posts ErrorScanEvent and resumes the preview.
     */
    private void handleRes(String result) {
        try {
            Uri uri = Uri.parse(result);

            String scheme = uri.getScheme().toLowerCase();

            String path = "";

            // Links of this scheme put their host at the start of the path: host item with path
            // /42 gives /item/42.
            if (scheme.equals("fensazo.ru")) {
                path = "/" + uri.getHost();
                String uriPath = uri.getPath();
                if (uriPath.length() > 0) {
                    path += uriPath;
                }
            } else if (scheme.equals("http") || scheme.equals("https")) {
                if (uri.getQueryParameter("link") != null) {
                    try {
                        String linkParam = uri.getQueryParameter("link");
                        result = URLDecoder.decode(result, "UTF-8");
                        int idx = result.indexOf(linkParam);
                        String nestedLink = result.substring(idx);
                        uri = Uri.parse(nestedLink);
                        scheme = uri.getScheme().toLowerCase();
                        if (scheme.equals("fensazo.ru")) {
                            path = "/" + uri.getHost();
                            String uriPath = uri.getPath();
                            if (uriPath.length() > 0) {
                                path += uriPath;
                            }
                        } else if (scheme.equals("http") || scheme.equals("https")) {
                            path = uri.getPath();
                        }
                    } catch (Exception e) {
                        EventBus.getDefault().post(new ErrorScanEvent(result));
                        mScannerView.resumeCameraPreview(this);
                        return;
                    }
                } else if (uri.getHost().equals("play.google.com") && uri.getQueryParameter("url") != null) {
                    try {
                        String nestedLink = uri.getQueryParameter("url");
                        uri = Uri.parse(nestedLink);
                        scheme = uri.getScheme().toLowerCase();
                        if (scheme.equals("fensazo.ru")) {
                            path = "/" + uri.getHost();
                            String uriPath = uri.getPath();
                            if (uriPath.length() > 0) {
                                path += uriPath;
                            }
                        } else if (scheme.equals("http") || scheme.equals("https")) {
                            path = uri.getPath();
                        }
                    } catch (Exception e) {
                        EventBus.getDefault().post(new ErrorScanEvent(result));
                        mScannerView.resumeCameraPreview(this);
                        return;
                    }
                } else {
                    // A plain http(s) link with neither parameter uses its own path directly.
                    path = uri.getPath();
                }
            }

            // The router gets the whole text (URL-decoded in the link case), the final Uri and the
            // path; only a true return counts as success.
            if (ContextStorage.router.parseLink(Uri.parse(result), uri, path)) {
                EventBus.getDefault().post(new SuccessScanEvent(result));
                finish();
            } else {
                EventBus.getDefault().post(new ErrorScanEvent(result));
                // resumeCameraPreview registers this handler again so the scanner can deliver the
                // next code.
                mScannerView.resumeCameraPreview(this);
            }
        } catch (Exception e) {
            EventBus.getDefault().post(new ErrorScanEvent(result));
            mScannerView.resumeCameraPreview(this);
        }

    }

    @Override
    public void handleResult(Result rawResult) {
        try {
            Uri uri = Uri.parse(rawResult.toString());
            String scheme = uri.getScheme().toLowerCase();
            if (scheme.equals("http") || scheme.equals("https")) {
                boolean match = false;
                for (String s : domains) {
                    if (s.equals(uri.getHost())) {
                        match = true;
                    }
                }
                if (match) {
                    // Short links are resolved off the main thread via their redirect location
                    new Thread(){
                        public void run() {
                            HttpURLConnection conn = null;
                            try {
                                URL url = new URL(rawResult.toString());
                                conn = (HttpURLConnection) url.openConnection();
                                // Redirects are not followed, so the location header of the first
                                // response can be read; getHeaderField performs the request.
                                conn.setInstanceFollowRedirects(false);
                                String location = conn.getHeaderField("location");
                                Message msg = new Message();
                                msg.what = SCAN_REDIRECT_EVENT_MSG;
                                Bundle bundle = new Bundle();
                                // Without a location header, the original text is routed
                                // unchanged.
                                if (location != null && !location.isEmpty()) {
                                    bundle.putString("location", location);
                                } else {
                                    bundle.putString("location", rawResult.toString());
                                }
                                msg.setData(bundle);
                                // Hands the location to mainHandler, which calls handleRes on the
                                // main thread.
                                mainHandler.sendMessage(msg);
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                if (conn != null) {
                                    conn.disconnect();
                                }
                            }
                        }
                    }.start();
                    // Returns so that handleRes is not also called synchronously for the same
                    // scan.
                    return;
                }
            }
            handleRes(rawResult.toString());
        } catch (Exception e) {
            // Reached, for example, when plain text has no scheme and getScheme() returns null.
            EventBus.getDefault().post(new ErrorScanEvent(rawResult.toString()));
            mScannerView.resumeCameraPreview(this);
        }
    }
}
