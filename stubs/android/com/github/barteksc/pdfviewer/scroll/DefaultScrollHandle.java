// Stand-in for android-pdf-viewer's DefaultScrollHandle (com.github.barteksc.pdfviewer.scroll):
// the page handle beside the document. The stand-in's PDFView pages by taps, so it is only kept.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

public class DefaultScrollHandle {
    private final Context m_context;

    public DefaultScrollHandle(Context context) {
        m_context = context;
    }
}
