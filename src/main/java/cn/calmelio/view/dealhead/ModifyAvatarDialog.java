/*
 * A dialog of four stacked buttons (photo, album, default icon, cancel) that sends each click to
 * an abstract method the subclass implements. Only cancel dismisses on its own, and touching
 * outside the dialog also cancels it.
 */
package cn.calmelio.view.dealhead;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 选择图片对话框：take a photo, pick one from the album, or (unless hidden) take a default icon.
 * The caller decides what each choice does.
 */
public abstract class ModifyAvatarDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept so onClick can tell the buttons apart by identity.
     */
    private final Button m_btnPhone;
    private final Button m_btnImg;
    private final Button m_btnDefault;
    private final Button m_btnCancel;

    public ModifyAvatarDialog(Context context) {
        this(context, false);
    }

    /**
     * @param bHideDefault true hides the default-icon choice
     */
    public ModifyAvatarDialog(Context context, boolean bHideDefault) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        m_btnPhone = addButton(layout, "拍照");
        m_btnImg = addButton(layout, "从相册选择");
        m_btnDefault = addButton(layout, "默认头像");
        m_btnCancel = addButton(layout, "取消");
        // GONE removes the default-icon button from the layout entirely, leaving no gap and
        // nothing to click.
        if (bHideDefault) {
            m_btnDefault.setVisibility(View.GONE);
        }
        setContentView(layout);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Creates a full-width button, registers this dialog as its click listener and appends it, so
     * the order of calls in the constructor is the order on screen.
     */
    private Button addButton(LinearLayout layout, String szText) {
        Button button = new Button(getContext());
        button.setText(szText);
        button.setOnClickListener(this);
        layout.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return button;
    }

    @Override
    public void onClick(View v) {
        // Buttons are compared by reference. The three action methods run without dismissing, so a
        // subclass that wants the dialog closed calls dismiss() itself.
        if (v == m_btnPhone) {
            doGoToPhone();
        } else if (v == m_btnImg) {
            doGoToImg();
        } else if (v == m_btnDefault) {
            doGoToDefault();
        } else if (v == m_btnCancel) {
            dismiss();
        }
    }

    public abstract void doGoToDefault();

    public abstract void doGoToImg();

    public abstract void doGoToPhone();
}
