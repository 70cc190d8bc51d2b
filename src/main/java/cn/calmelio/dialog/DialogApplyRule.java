/*
 * Shows the application rules, picking between a company layout and a person layout by the type
 * passed in. The delete area and the back key both close the dialog and notify the listener.
 */
package cn.calmelio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.calmelio.R;
import cn.calmelio.utils.IDialogAlertListener;

public class DialogApplyRule extends Dialog{
	private RelativeLayout m_layoutDelete;

	private LinearLayout m_layoutCompany;

	private LinearLayout m_layoutPerson;

	private WebView m_webContent;
	private IDialogAlertListener m_listener;
	private Context m_Context;

	/**
	 * Type given by the caller; only the value 4 selects the company layout.
	 */
	private long m_nType;
	private Object param;

	public DialogApplyRule(Context context, long nType, IDialogAlertListener listener) {
		super(context, R.style.dialog_alert_bg);

		m_Context = context;
		m_listener = listener;
		m_nType = nType;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.dialog_apply_rule);
		this.setCanceledOnTouchOutside(false);

		m_layoutPerson = (LinearLayout) findViewById(R.id.layout_person);
		m_layoutCompany = (LinearLayout) findViewById(R.id.layout_company);
		m_layoutDelete = (RelativeLayout) findViewById(R.id.layout_delete);

		// Any value other than 4, for example 1 or -1, shows the person layout, so exactly one of
		// the two layouts is visible.
		if(m_nType == 4) {
			m_layoutCompany.setVisibility(View.VISIBLE);
			m_layoutPerson.setVisibility(View.GONE);
		} else {
			m_layoutCompany.setVisibility(View.GONE);
			m_layoutPerson.setVisibility(View.VISIBLE);
		}

		m_layoutDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBtnCancel();
			}
		});
	}

	/**
	 * param is never assigned in this class, so the listener receives null.
	 */
	private void onBtnCancel() {
		cancel();
		if (m_listener != null)
			m_listener.onDialogCancel(this,param);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back cancels and notifies here, then the key still reaches Dialog's own handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBtnCancel();
		}
		return super.onKeyDown(keyCode, event);
	}
}
