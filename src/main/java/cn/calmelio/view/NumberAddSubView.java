/*
 * Builds a horizontal counter from two buttons around a number text, with this view handling
 * clicks for both. The value lives in m_nValue and is copied into the text after every press. The
 * optional listener hears each press together with the value that results from it.
 */
package cn.calmelio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 数量加减控件："-", the number, "+". The number starts at 1 and never goes below 1; each button
 * reports the new number to OnButtonClickListenter.
 */
public class NumberAddSubView extends LinearLayout implements View.OnClickListener {

    public interface OnButtonClickListenter {
        void onButtonAddClick(View view, int value);

        void onButtonSubClick(View view, int value);
    }

    private int m_nValue = 1;
    private final int m_nMinValue = 1;
    private final Button m_btnSub;
    private final Button m_btnAdd;
    private final TextView m_textValue;
    private OnButtonClickListenter m_listener;

    public NumberAddSubView(Context context) {
        this(context, null);
    }

    public NumberAddSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        m_btnSub = new Button(context);
        m_btnSub.setText("-");
        m_textValue = new TextView(context);
        m_textValue.setGravity(Gravity.CENTER);
        // A minimum width of two ems keeps the text from shrinking when the value drops back to
        // one digit.
        m_textValue.setMinEms(2);
        m_btnAdd = new Button(context);
        m_btnAdd.setText("+");
        addView(m_btnSub);
        addView(m_textValue);
        addView(m_btnAdd);
        m_btnSub.setOnClickListener(this);
        m_btnAdd.setOnClickListener(this);
        m_textValue.setText(String.valueOf(m_nValue));
    }

    public void setOnButtonClickListenter(OnButtonClickListenter listener) {
        m_listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The buttons are told apart by identity, since both share this one handler.
        if (v == m_btnAdd) {
            m_nValue++;
            m_textValue.setText(String.valueOf(m_nValue));
            if (m_listener != null) {
                m_listener.onButtonAddClick(v, m_nValue);
            }
        } else if (v == m_btnSub) {
            // At the minimum a press still rewrites the text and calls onButtonSubClick with the
            // unchanged value: at 1, tapping "-" reports 1.
            if (m_nValue > m_nMinValue) {
                m_nValue--;
            }
            m_textValue.setText(String.valueOf(m_nValue));
            if (m_listener != null) {
                m_listener.onButtonSubClick(v, m_nValue);
            }
        }
    }
}
