/*
 * Search entry page: the user picks a category from a drop-down, types a keyword and submits with
 * the keyboard's search action, or taps a hot keyword in a grid. The chosen category name is
 * mapped to a search key held in m_strType, which goes with the keyword to
 * HomeSearchResultActivity. The "yizhan" category instead goes to PovertyAlleviationActivity with
 * only the keyword. The hot keywords come from a fixed array loaded in loadData.
 */
package cn.calmelio.activity.homePage;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.activity.homePage.poverty.PovertyAlleviationActivity;
import cn.calmelio.adapter.HomeSearchHotAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.popupwindow.PopupWindowHomeSearchType;
import cn.calmelio.view.EditTextWithDel;
import cn.calmelio.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class HomeSearchActivity extends BaseActivity {

	private TextView m_textSearchType;
	private TextView m_textCancle;
	private EditTextWithDel m_editSearch;
	private MyGridView m_gridViewHot;
	private HomeSearchHotAdapter m_adapter;
	private PopupWindowHomeSearchType m_popupWindowHomeSearchType;
	private List<String> m_listHot;
	/**
	 * Starts as the empty key, which the arrays pair with the first category name.
	 */
	private String m_strType = "";
	// Display names and the search type keys at the same index
	private String[] m_typeName = { "全部", "找政策", "找培训", "找场地", "找驿站", "找服务", "找技术", "找专家", "找项目", "找活动" };
	/**
	 * Must keep the same length and order as m_typeName, since a name and its key are matched by
	 * index.
	 */
	private String[] m_typePinYin = { "", "zhengce", "peixun", "changdi", "yizhan", "fuwu", "jishu", "zhuanjia",
			"xiangmu", "huodong" };

	private String[] m_hotName = { "创新创业", "资讯快递", "融资项目", "创业活动" };

	@Override
	public int getMainLayout() {
		return R.layout.activity_home_search;
	}

	@Override
	protected void initVariables() {
		m_listHot = new ArrayList<String>();
		m_adapter = new HomeSearchHotAdapter(this, m_listHot, R.layout.activity_guide_gridview_item);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		getViewById(R.id.view_title).setVisibility(View.GONE);
		m_textSearchType = (TextView) getViewById(R.id.text_search_type);
		m_textCancle = (TextView) getViewById(R.id.text_search_cancel);
		m_editSearch = (EditTextWithDel) getViewById(R.id.edit_search);
		m_gridViewHot = (MyGridView) getViewById(R.id.grid_keyword);

		m_textCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		m_textSearchType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A new popup is built on each tap and given the anchor view, its width and the
				// current label.
				m_popupWindowHomeSearchType = new PopupWindowHomeSearchType(HomeSearchActivity.this, v, v.getWidth(),
						null, m_textSearchType.getText().toString()) {
					@Override
					public void SelectType(String szType) {
						super.SelectType(szType);
						m_textSearchType.setText(szType);
						// Scans for the chosen name and takes the key at the same index; a name
						// not in m_typeName leaves m_strType unchanged.
						for (int i = 0; i < m_typeName.length; i++) {
							if (szType.equals(m_typeName[i])) {
								m_strType = m_typePinYin[i];
							}
						}
					}
				};

				m_popupWindowHomeSearchType.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
				m_popupWindowHomeSearchType.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
					}
				});
				// Drops down under the label, shifted 30 pixels left and 1 pixel down.
				m_popupWindowHomeSearchType.showAsDropDown(v, -30, 1);
			}
		});

		m_editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					// The keyboard is hidden before the next screen opens.
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

					// Only the keyword search is routed by category; a hot keyword tap always
					// opens HomeSearchResultActivity, even for "yizhan".
					if (m_strType.equals("yizhan")) {
						Intent it = new Intent(HomeSearchActivity.this, PovertyAlleviationActivity.class);
						it.putExtra("key", m_editSearch.getText().toString());
						jumpActivity(it);
					} else {
						Intent it = new Intent(HomeSearchActivity.this, HomeSearchResultActivity.class);
						it.putExtra("key", m_editSearch.getText().toString());
						it.putExtra("type", m_strType);
						jumpActivity(it);
					}
				}
				// Returning false lets the editor's default handling of the action still run.
				return false;
			}
		});

		m_gridViewHot.setAdapter(m_adapter);
		m_gridViewHot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it = new Intent(HomeSearchActivity.this, HomeSearchResultActivity.class);
				it.putExtra("key", m_listHot.get(position));
				// The hot keyword is sent with whichever category is selected at tap time.
				it.putExtra("type", m_strType);
				jumpActivity(it);
			}
		});
	}

	@Override
	protected void loadData() {
		updateSuccessView();
		getHotData();
	}

	/**
	 * Appends to m_listHot, so each call adds all four names again.
	 */
	private void getHotData() {
		for (int i = 0; i < m_hotName.length; i++) {
			m_listHot.add(m_hotName[i]);
		}
	}
}
