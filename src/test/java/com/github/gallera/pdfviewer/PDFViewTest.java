package com.github.gallera.pdfviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PDFViewTest {

    /** A 100x150 pt page, white, with a black box from (10,10) to (90,140). */
    private static byte[] onePagePdf() throws Exception {
        try (PDDocument document = new PDDocument()) {
            PDPage page = new PDPage(new PDRectangle(100, 150));
            document.addPage(page);
            try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                content.setNonStrokingColor(0, 0, 0);
                content.addRect(10, 10, 80, 130);
                content.fill();
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            document.save(out);
            return out.toByteArray();
        }
    }

    @Test
    public void rendersThePageIntoTheView() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PDFBoxResourceLoader.init(context);
        byte[] pdf = onePagePdf();

        PDFView view = new PDFView(context);
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 300);

        int[] pageCount = {-1};
        Throwable[] failure = {null};
        view.fromBytes(pdf, null).defaultPage(0).pages(0)
                .onLoad(count -> pageCount[0] = count)
                .onError(error -> failure[0] = error)
                .load();
        long deadline = System.currentTimeMillis() + 20000;
        while (pageCount[0] < 0 && failure[0] == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
        assertEquals(1, pageCount[0]);

        Bitmap screen = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        // the page is scaled by 2 into the view, so the box covers x 20..180, y 20..280
        assertEquals(Color.BLACK, screen.getPixel(100, 150));
        int dark = 0;
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 300; y++) {
                if (Color.red(screen.getPixel(x, y)) < 64 && Color.alpha(screen.getPixel(x, y)) > 200) {
                    dark++;
                }
            }
        }
        assertTrue("dark pixels: " + dark, dark > 150 * 250);
        assertEquals(Color.WHITE, screen.getPixel(5, 5));
    }
}
