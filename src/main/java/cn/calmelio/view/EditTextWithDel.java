/*
 * Adds a clear button to an EditText: the system delete icon sits in the right compound drawable
 * slot while the field has text, and a touch released over it empties the field. Every constructor
 * runs init, which installs a TextWatcher that refreshes the icon after each edit, then sets it
 * once for the initial text.
 */
package cn.calmelio.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带删除按钮的输入框：while it holds text a delete icon shows at its right end; a tap on the
 * icon empties the field.
 */
public class EditTextWithDel extends EditText {

    private Drawable m_imgDel;

    public EditTextWithDel(Context context) {
        super(context);
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        m_imgDel = getResources().getDrawable(android.R.drawable.ic_delete);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, typed or set in code, so the icon appears with the
                // first character and goes with the last.
                setDrawable();
            }
        });
        setDrawable();
    }

    private void setDrawable() {
        Drawable[] drawables = getCompoundDrawables();
        // The left, top and bottom drawables are kept; only the right slot changes, to null when
        // the field is empty.
        setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1],
                length() < 1 ? null : m_imgDel, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release is tested, so presses and moves still reach EditText; an empty field
        // has no icon, so its right end acts as normal text area.
        if (event.getAction() == MotionEvent.ACTION_UP && length() > 0) {
            int nEventX = (int) event.getX();
            // The hit zone starts the icon's intrinsic width in from the right padding: for a
            // 600-pixel-wide field with 20 padding and a 48-pixel icon, x at 532 or more clears.
            int nLeft = getWidth() - getPaddingRight() - m_imgDel.getIntrinsicWidth();
            if (nEventX >= nLeft) {
                // setText("") fires afterTextChanged, which removes the icon; returning true keeps
                // this release from EditText's own handling.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
