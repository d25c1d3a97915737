/*
 * Wraps an OkHttp response body so that each read from its stream reports download progress,
 * including bytes a resumed download already had. source() builds a buffered source only once,
 * around a ForwardingSource that counts the bytes read. Each read then computes a percentage that
 * includes the downloadRange offset. It polls isStopped to abort by throwing, reports the
 * percentage, and passes the raw buffer to an optional second listener.
 */
package com.github.gallera.corelib.backlib.download;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

@SuppressWarnings("ALL")
public class ProgressResponseBody extends ResponseBody {

    private final ResponseBody responseBody;
    private final OnFileDownloadListener progressListener;
    private final OnFileDownloadListener downloadListener;
    /**
     * Cached so that repeated source() calls share one stream and one running byte count.
     */
    private BufferedSource bufferedSource;

    private String url;

    private String filePath;
    /**
     * Count of bytes held before this response; the two-argument constructor uses 0.
     */
    private Long downloadRange;

    public ProgressResponseBody(ResponseBody responseBody, OnFileDownloadListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
        this.downloadListener = null;
        this.downloadRange = 0L;
    }

    /**
     * downloadListener is called only when progressListener is also non-null, since its call is
     * nested inside that check.
     */
    public ProgressResponseBody(ResponseBody responseBody, OnFileDownloadListener progressListener, OnFileDownloadListener downloadListener, Long downloadRange) {
        this.responseBody = responseBody;
        this.downloadRange = downloadRange;
        this.progressListener = progressListener;
        this.downloadListener = downloadListener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            // Running total for this wrapper only; downloadRange is added separately when the
            // percentage is computed.
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // A read of -1 marks end of stream and adds nothing to the total.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                // Example: downloadRange 400, contentLength 600, 200 bytes read so far gives
                // (200+400)/(600+400) = 60%; end of stream reports 100.
                float percent = bytesRead != -1 ? 100f * ((float) (totalBytesRead + downloadRange)
                        / (responseBody.contentLength()
                        + downloadRange)) : 100f;

                // increase progress
                if (progressListener != null) {
                    if (progressListener.isStopped()) {
                        // The unchecked exception escapes read() and ends whatever loop is
                        // consuming the body.
                        throw new RuntimeException();
                    }

                    // The cast drops the fraction, so 59.9 is reported as 59.
                    progressListener.onFileDownloadUpdate((int) (percent));

                    if (downloadListener != null) {
                        // byteCount is the requested maximum for this read, not bytesRead.
                        downloadListener.onFileDownloadUpdate(sink, byteCount, responseBody.contentLength());
                    }
                }
                // -1 is returned unchanged so callers still detect end of stream.
                return bytesRead;
            }
        };
    }

    public interface OnFileDownloadListener {

        void onStart();

        void onFileDownloadError();

        void onFileDownloadUpdate(final int percentage);

        void onFileDownloadUpdate(Buffer sink, long byteCount, long length);

        void onFileDownloadSuccess();

        void onFileDownloadFinished();

        /**
         * Polled on every read; returning true aborts the transfer.
         */
        boolean isStopped();

        void onStop();
    }
}
