// Stand-in for android-pdf-viewer's PDFView (com.github.barteksc.pdfviewer): a plain view that
// opens the PDF file it is given, counts its pages from the file itself (its page objects, else
// the page tree's /Count), and shows the current page as a blank sheet with its number; there is
// no renderer here. A tap (a click) or a touch on the right half goes a page on, a touch on the
// left half a page back. The page listener hears of the first page once loaded and of every change.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Keeps the page state that Configurator.load sets and that onTouchEvent, performClick and
 * showPage move; unlike the library's PDFView, which renders each page's content and scrolls or
 * flings through the pages, this stub draws only a blank sheet and pages one step per tap.
 */
public class PDFView extends View {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private static final Pattern COUNT = Pattern.compile("/Count\\s+(\\d+)");

    private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private File m_file;
    private int m_nPageCount = 0;
    private int m_nCurrentPage = 0;
    private int m_nSpacing = 0;
    private boolean m_bSwipeHorizontal = false;
    private OnPageChangeListener m_pageListener;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getPageCount() {
        return m_nPageCount;
    }

    public class Configurator {
        private final File m_source;
        private int m_nDefaultPage = 0;
        private int m_nSpacingDp = 0;
        private boolean m_bHorizontal = false;
        /**
         * Annotation rendering, antialiasing and the scroll handle are only stored and never read
         * here, while the library applies them when it renders and shows the handle beside the
         * pages.
         */
        private boolean m_bAnnotations = false;
        private boolean m_bAntialiasing = true;
        private DefaultScrollHandle m_scrollHandle;
        private OnPageChangeListener m_listener;

        private Configurator(File file) {
            m_source = file;
        }

        public Configurator defaultPage(int page) {
            m_nDefaultPage = page;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            m_listener = listener;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enable) {
            m_bAnnotations = enable;
            return this;
        }

        public Configurator enableAntialiasing(boolean enable) {
            m_bAntialiasing = enable;
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            m_bHorizontal = horizontal;
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle handle) {
            m_scrollHandle = handle;
            return this;
        }

        /** In dp. */
        public Configurator spacing(int spacing) {
            m_nSpacingDp = spacing;
            return this;
        }

        public void load() {
            m_file = m_source;
            m_pageListener = m_listener;
            // Kept but never read: touches page by the left or right half whatever the direction,
            // where the library swipes pages sideways when this is set.
            m_bSwipeHorizontal = m_bHorizontal;
            m_nSpacing = (int) (m_nSpacingDp * getResources().getDisplayMetrics().density);
            // The pages are counted on the calling thread by matching text in the file, where the
            // library opens and parses the document in the background.
            m_nPageCount = countPages(m_source);
            if (m_nPageCount == 0) {
                Log.e("PDFView", "load pdf error: " + m_source);
                m_nCurrentPage = 0;
                invalidate();
                return;
            }
            final int page = Math.max(0, Math.min(m_nDefaultPage, m_nPageCount - 1));
            post(new Runnable() {
                @Override
                public void run() {
                    showPage(page);
                }
            });
        }
    }

    /** The pages of a PDF file, 0 when it can't be read or is no PDF. */
    private static int countPages(File file) {
        if (file == null || !file.isFile())
            return 0;
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0)
                    break;
                read += n;
            }
        } catch (IOException e) {
            return 0;
        }
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF"))
            return 0;
        text += inflateStreams(text, bytes);
        int pages = 0;
        Matcher m = PAGE.matcher(text);
        while (m.find())
            pages++;
        if (pages > 0)
            return pages;
        // no page objects found: the largest page tree count is the root's
        m = COUNT.matcher(text);
        while (m.find())
            pages = Math.max(pages, Integer.parseInt(m.group(1)));
        return pages;
    }

    /** The text of the file's compressed streams (object streams may hold the page objects). */
    private static String inflateStreams(String text, byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        Matcher m = Pattern.compile("stream\\r?\\n").matcher(text);
        while (m.find()) {
            int end = text.indexOf("endstream", m.end());
            if (end < 0)
                break;
            Inflater inflater = new Inflater();
            inflater.setInput(bytes, m.end(), end - m.end());
            byte[] buffer = new byte[8192];
            try {
                while (!inflater.finished()) {
                    int n = inflater.inflate(buffer);
                    if (n == 0 && (inflater.needsInput() || inflater.needsDictionary()))
                        break;
                    sb.append(new String(buffer, 0, n, StandardCharsets.ISO_8859_1));
                }
            } catch (DataFormatException e) {
                // not a Flate stream
            } finally {
                inflater.end();
            }
        }
        return sb.toString();
    }

    private void showPage(int page) {
        m_nCurrentPage = page;
        setContentDescription((m_file == null ? "" : m_file.getName()) + " " + (page + 1) + "/" + m_nPageCount);
        invalidate();
        if (m_pageListener != null)
            m_pageListener.onPageChanged(page, m_nPageCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && m_nPageCount > 0) {
            int page = m_nCurrentPage + (event.getX() > getWidth() / 2f ? 1 : -1);
            if (page >= 0 && page < m_nPageCount)
                showPage(page);
            super.performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        if (m_nCurrentPage + 1 < m_nPageCount)
            showPage(m_nCurrentPage + 1);
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.LTGRAY);
        if (m_nPageCount == 0)
            return;
        m_paint.setColor(Color.WHITE);
        canvas.drawRect(m_nSpacing, m_nSpacing, getWidth() - m_nSpacing, getHeight() - m_nSpacing, m_paint);
        m_paint.setColor(Color.DKGRAY);
        m_paint.setTextAlign(Paint.Align.CENTER);
        m_paint.setTextSize(14 * getResources().getDisplayMetrics().density);
        canvas.drawText((m_nCurrentPage + 1) + " / " + m_nPageCount, getWidth() / 2f, getHeight() / 2f, m_paint);
    }
}
