package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for com.github.barteksc.pdfviewer.PDFView (android-pdf-viewer), whose rendering needs the
 * native pdfium library: a plain View that draws one white page, with only the members PdfDialog
 * calls.
 */
public class PDFView extends View {
    private final Paint mPagePaint = new Paint();
    private int mSpacing;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPagePaint.setColor(Color.WHITE);
    }

    /**
     * The uri is never read in this stub, so load only repaints a grey background and one white
     * page, whereas the library opens and renders the document's pages.
     */
    public Configurator fromUri(Uri uri) {
        return new Configurator();
    }

    public void enableAnnotationRendering(boolean annotationRendering) {
    }

    public void fitToWidth() {
        invalidate();
    }

    public void resetZoom() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.LTGRAY);
        canvas.drawRect(mSpacing, mSpacing, getWidth() - mSpacing, getHeight() - mSpacing, mPagePaint);
    }

    public class Configurator {

        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        public Configurator spacing(int spacing) {
            mSpacing = spacing;
            return this;
        }

        public void load() {
            invalidate();
        }
    }
}
