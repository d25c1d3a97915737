package com.github.gallera.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;

import java.io.File;

/**
 * PDFView for a two-page spread: the left and the right document are each rendered into half of
 * the width and shown side by side. With a single document it shows that page alone.
 */
public class DoublePDFView extends PDFView {

    public DoublePDFView(Context context) {
        super(context);
    }

    public DoublePDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DoublePDFView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Same render thread as PDFView.
     */
    public static void clearThreads() {
        PDFView.clearThreads();
    }

    /**
     * password applies to both documents and may be null.
     */
    public Configurator fromBytes(byte[] left, byte[] right, String password) {
        return new Configurator(this, new Source(left, null, password), new Source(right, null, password));
    }

    @Override
    public Configurator fromFile(File file) {
        return new Configurator(this, new Source(null, file, null));
    }

    public static class Configurator extends PDFView.Configurator {
        Configurator(DoublePDFView view, Source... sources) {
            super(view, sources);
        }
    }
}
