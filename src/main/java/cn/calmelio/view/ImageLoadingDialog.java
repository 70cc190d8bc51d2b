/*
 * Builds a progress dialog entirely in code: a centred vertical layout holding a spinner above a
 * fixed text, with no title bar. A touch outside the dialog does not close it.
 */
package cn.calmelio.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：a spinner with "加载中..." shown while an image or a list loads.
 */
public class ImageLoadingDialog extends Dialog {

    public ImageLoadingDialog(Context context) {
        super(context);
        // Requested before setContentView, since Android rejects window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Converts 16 dp to pixels: at density 2 the padding is 32 px.
        int nPad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(nPad, nPad, nPad, nPad);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("加载中...");
        layout.addView(text);
        setContentView(layout);
        setCanceledOnTouchOutside(false);
    }
}
