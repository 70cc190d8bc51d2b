/*
 * A progress dialog whose content is a layout built by initView in every constructor. The
 * constructors differ only in which of the title, divider and message views they show, set or
 * hide, and in whether the dialog can be cancelled. setTitle and setMsg change the text later.
 */
package cn.calmelio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.calmelio.R;

public class MyProgressDialog extends Dialog {

	private Context m_context;
	private View m_viewLoad;
	private TextView m_textTitle, m_textValue, m_textDivider;

	public MyProgressDialog(Context context) {
		super(context, R.style.MyDialogStyle);
		this.m_context = context;
		// This constructor leaves each text view's visibility and the cancelable flag as the
		// layout and Dialog defaults set them.
		initView();
	}

	public MyProgressDialog(Context context, boolean cancelable) {
		super(context, R.style.MyDialogStyle);
		this.m_context = context;
		initView();

		m_textTitle.setVisibility(View.GONE);
		m_textDivider.setVisibility(View.GONE);

		setCancelable(cancelable);
	}

	public MyProgressDialog(Context context, String msg, boolean cancelable) {
		super(context, R.style.MyDialogStyle);
		this.m_context = context;
		initView();

		m_textTitle.setVisibility(View.GONE);
		m_textDivider.setVisibility(View.GONE);
		// The message is made visible here whatever the layout's default, since this constructor
		// is the one that supplies it.
		m_textValue.setVisibility(View.VISIBLE);

		m_textValue.setText(msg);

		setCancelable(cancelable);
	}

	public MyProgressDialog(Context context, String title, String msg, boolean cancelable) {
		super(context, R.style.MyDialogStyle);
		this.m_context = context;
		initView();

		m_textTitle.setText(title);
		// Only the divider's visibility is set; the title keeps its layout visibility.
		m_textDivider.setVisibility(View.VISIBLE);
		m_textValue.setText(msg);

		setCancelable(cancelable);
	}

	/**
	 * Calling it again inflates a new view and replaces the content, and the fields then point at
	 * the new view's children.
	 */
	public void initView() {
		LayoutInflater inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_viewLoad = inflater.inflate(R.layout.myprogress_loadingbar, null);

		m_textTitle = (TextView) m_viewLoad.findViewById(R.id.pro_title);
		m_textValue = (TextView) m_viewLoad.findViewById(R.id.pro_value);
		m_textDivider = (TextView) m_viewLoad.findViewById(R.id.pro_divider);

		setContentView(m_viewLoad);
	}

	/**
	 * This takes a String, so a String argument selects it over Dialog.setTitle(CharSequence) and
	 * writes into the layout instead of the window title.
	 */
	public void setTitle(String title) {
		if (m_textTitle != null) {
			m_textTitle.setText(title);
			// Only the divider is made visible; a title hidden by a constructor stays hidden.
			m_textDivider.setVisibility(View.VISIBLE);
		}
	}

	public void setMsg(String value) {
		if (m_textValue != null) {
			m_textValue.setText(value);
		}
	}
}
