/*
 * Shows the 创新机构 overview: a grid of space types, summary figures, a list of spaces and a pie
 * chart of organisation types. The grid is built from a cached JSON list stored under "CB", with a
 * synthetic "全部" entry in front. Tapping a grid item stores its id under "orgSpaceTypeId" and
 * calls setRefresh. setRefresh fetches the detail for that type and for the logged-in user's
 * province, city and district. On success, updateUI fills the labels, refills m_JoinList and
 * m_listOrgType from JSON strings inside the first returned record, and rebuilds the chart through
 * setData. onDestroy clears the stored id, so the next visit starts from the "全部" entry's id.
 */
package cn.calmelio.activity.homePage.entrepreneurship;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.homePage.org.OrgActivity;
import cn.calmelio.adapter.EntrepreneurOrgManageAdapter;
import cn.calmelio.adapter.EntrepreneurOrgManageHeaderAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.EntrepreneurEnterTypeEntity;
import cn.calmelio.model.EntrepreneurOrgJoinListEntity;
import cn.calmelio.model.EntrepreneurOrgManageEntity;
import cn.calmelio.model.EntrepreneurTypeListEntity;
import cn.calmelio.model.ImsUserInfo;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.JsonUtil;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.view.MyListView;
import cn.calmelio.viewModel.UtilModel;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 创新机构总览
 */
public class EntrepreneurOrgManageActivity extends BaseActivity implements
		OnChartValueSelectedListener {
	private MyApplication m_application;
	/** 总数据 */
	private List<EntrepreneurTypeListEntity> m_lists;
	/**
	 * Cached space types as parsed from the "CB" setting, without the synthetic "全部" entry that
	 * m_lists adds.
	 */
	private List<EntrepreneurTypeListEntity> m_listAll;
	/** 头部适配器 */
	private EntrepreneurOrgManageHeaderAdapter m_adapter;
	/** 入驻区域实体 */
	private EntrepreneurOrgJoinListEntity m_entity;
	/** 入驻区域 */
	private List<EntrepreneurOrgJoinListEntity> m_JoinList;
	private EntrepreneurOrgManageAdapter m_adapterArea;
	/** 入驻区域类型 */
	private EntrepreneurEnterTypeEntity m_typeEntity;
	/** 创新机构实体 */
	private EntrepreneurOrgManageEntity m_Model;
	/**
	 * Organisation types with their counts, parsed in updateUI and drawn as pie slices by setData.
	 */
	private List<EntrepreneurEnterTypeEntity> m_listOrgType;
	private PieChart m_pieChat;
	/**
	 * Description of the selected grid type, or "" when "全部" is chosen; it is static, so every
	 * instance of this activity shares it.
	 */
	protected static String m_Type;
	private GridView m_gridview;
	private TextView m_textOrg;
	private MyListView m_listview;
	private ScrollView m_scrollview;
	private TextView m_textSpaceNum, m_textSpaceSumArea, m_textEnterArea,
			m_textCurrentRate, m_textFloatRate, m_textSpaceCehatchNum,
			m_textSpaceOrgNum;
	/**
	 * Lets the first refresh, started from loadData, run without the progress dialog; later
	 * refreshes show it.
	 */
	private boolean m_isFirst = true;
	private int all;

	@Override
	public int getMainLayout() {
		return R.layout.activity_entrepreneur_org;
	}

	@Override
	protected void initVariables() {
		m_listAll = new ArrayList<>();
		m_lists = new ArrayList<>();
		m_JoinList = new ArrayList<>();
		m_listOrgType = new ArrayList<>();
		m_application = (MyApplication) getApplication();

		// m_lists gets a synthetic "全部" entry with id "0" at index 0, followed by the cached
		// types, so grid position 0 always stands for all types.
		String json = SetMgr.GetString("CB", "");
		m_listAll = JsonUtil.convertJsonToList(json,
				new TypeToken<List<EntrepreneurTypeListEntity>>() {
				}.getType());
		EntrepreneurTypeListEntity m_entity = new EntrepreneurTypeListEntity();
		m_entity.m_szID = "0";
		m_entity.m_szDescription = "全部";
		m_lists.add(m_entity);
		for (int i = 0; i < m_listAll.size(); i++) {
			m_lists.add(m_listAll.get(i));
		}
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setTitle("政务管理");
		// Preselects the "全部" entry, which initVariables placed at index 0.
		m_lists.get(0).m_szIsSelect = true;
		m_gridview = (GridView) getViewById(R.id.gridview);
		m_textOrg = (TextView) getViewById(R.id.text_org);
		m_listview = (MyListView) getViewById(R.id.mylistview);
		m_scrollview = (ScrollView) getViewById(R.id.scrollview);
		m_scrollview.fullScroll(ScrollView.FOCUS_UP);// 强制滑动到顶部

		m_textSpaceNum = (TextView) getViewById(R.id.text_num_count);
		m_textSpaceSumArea = (TextView) getViewById(R.id.text_area_count);
		m_textEnterArea = (TextView) getViewById(R.id.text_join_area);
		m_textCurrentRate = (TextView) getViewById(R.id.text_join_rate);
		m_textFloatRate = (TextView) getViewById(R.id.text_notjoin_rate);
		m_textSpaceCehatchNum = (TextView) getViewById(R.id.text_fh_count);
		m_textSpaceOrgNum = (TextView) getViewById(R.id.text_org_enter_count);

		getViewById(R.id.layout_goto_org).setFocusable(true);
		getViewById(R.id.layout_goto_org).setFocusableInTouchMode(true);
		getViewById(R.id.layout_goto_org).requestFocus();

		m_pieChat = (PieChart) findViewById(R.id.piechat);
		// With percent values on, slices show each entry's share of the total rather than the raw
		// numbers.
		m_pieChat.setUsePercentValues(true);
		m_pieChat.getDescription().setEnabled(false);
		m_pieChat.setExtraOffsets(5, 10, 5, 5);

		m_pieChat.setDragDecelerationFrictionCoef(0.95f);

		m_pieChat.setDrawHoleEnabled(true);
		m_pieChat.setHoleColor(Color.WHITE);

		m_pieChat.setTransparentCircleColor(Color.WHITE);
		m_pieChat.setTransparentCircleAlpha(110);

		m_pieChat.setHoleRadius(58f);
		m_pieChat.setTransparentCircleRadius(61f);

		m_pieChat.setDrawCenterText(true);

		m_pieChat.setRotationAngle(0);
		// enable rotation of the chart by touch
		m_pieChat.setRotationEnabled(true);
		m_pieChat.setHighlightPerTapEnabled(true);

		// add a selection listener
		m_pieChat.setOnChartValueSelectedListener(this);

		// Binds an empty data set here, since m_listOrgType is only filled after the fetch in
		// updateUI.
		setData();

		m_pieChat.animateY(1400, Easing.EasingOption.EaseInOutQuad);

		Legend l = m_pieChat.getLegend();
		l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
		l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
		l.setOrientation(Legend.LegendOrientation.VERTICAL);
		l.setDrawInside(false);
		l.setXEntrySpace(7f);
		l.setYEntrySpace(0f);
		l.setYOffset(0f);

		// entry label styling
		m_pieChat.setEntryLabelColor(Color.RED);
		m_pieChat.setEntryLabelTextSize(12f);
		m_pieChat.setDrawEntryLabels(false);

		m_adapter = new EntrepreneurOrgManageHeaderAdapter(
				EntrepreneurOrgManageActivity.this, m_lists,
				R.layout.list_item_entre_grid);
		m_gridview.setAdapter(m_adapter);
		// 类型筛选
		m_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Choosing a specific type first clears the "全部" flag; tapping "全部" while it is
				// already selected leaves the adapter state as it is.
				if (position != 0) {
					m_lists.get(0).m_szIsSelect = false;
					m_adapter.changeState(m_lists.get(position));
				} else {
					if (!m_lists.get(0).m_szIsSelect) {
						m_adapter.changeState(m_lists.get(position));
					}
				}
				// For "全部" or an empty description m_Type becomes ""; otherwise it takes the
				// tapped entry's description as is.
				m_Type = (!StringUtils.isEmpty(m_lists.get(position).m_szDescription) && !m_lists
						.get(position).m_szDescription.equals("全部")) ? m_lists
						.get(position).m_szDescription : "";
				// Persisting the id is how FetchOrgDetail learns the filter, so this must happen
				// before setRefresh refetches.
				SetMgr.PutString("orgSpaceTypeId", m_lists.get(position).m_szID);
				setRefresh();
			}
		});

		m_textOrg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpActivity(new Intent(EntrepreneurOrgManageActivity.this,
						OrgActivity.class));
			}
		});

		// 创新空间入驻区域
		m_adapterArea = new EntrepreneurOrgManageAdapter(
				EntrepreneurOrgManageActivity.this, m_JoinList,
				R.layout.list_item_org_joinarea);
		m_listview.setAdapter(m_adapterArea);
		m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(EntrepreneurOrgManageActivity.this,
						SpaceActivity.class);
				// The tapped row's space uid is passed to SpaceActivity under "spaceid".
				intent.putExtra("spaceid",
						m_JoinList.get(position).getM_szUid());
				jumpActivity(intent);
			}
		});
	}

	@Override
	protected void loadData() {
		setRefresh();
	}

	/**
	 * Shows the blocking progress dialog on every refresh except the first, then fetches; every
	 * path of FetchOrgDetail's callback, including the end of updateUI, calls
	 * progressDialogDismiss.
	 */
	private void setRefresh() {
		if (!m_isFirst) {
			CMTool.progressDialogShow(this, "请稍候...", false);
		} else {
			m_isFirst = false;
		}
		FetchOrgDetail();
	}

	private void FetchOrgDetail() {
		// With no stored filter it falls back to the "全部" id "0"; the stored id must be numeric,
		// or Long.parseLong throws NumberFormatException.
		String spaceTypeId = SetMgr.GetString("orgSpaceTypeId", "");
		if (StringUtils.isEmpty(spaceTypeId)) {
			spaceTypeId = m_lists.get(0).m_szID;
		}
		long spaceType = Long.parseLong(spaceTypeId);
		/** 区域检索筛选 */
		String m_szProvince = "";// 省
		String m_szCity = "";// 市
		String m_szDistrict = "";// 区
		// The region filters stay "" unless a user is logged in and local user info exists; any
		// empty part of that info is also sent as "".
		if (m_application.IsLogin()) {
			ImsUserInfo imsUserInfo = m_application.GetLocalUserInfo();
			if (imsUserInfo != null) {
				m_szProvince = (StringUtils.isEmpty(imsUserInfo.m_szProvince) ? ""
						: imsUserInfo.m_szProvince);
				m_szCity = (StringUtils.isEmpty(imsUserInfo.m_szCity) ? ""
						: imsUserInfo.m_szCity);
				m_szDistrict = (StringUtils.isEmpty(imsUserInfo.m_szRegion) ? ""
						: imsUserInfo.m_szRegion);
			}
		}
		Call<Object> call = UtilHttpRequest.getIEntrepreneurResource()
				.FetchOrgDetail(m_szProvince, m_szCity, m_szDistrict, spaceType);
		UtilModel.FetchList(EntrepreneurOrgManageActivity.this, call,
				new ResultArrayCallBackNew() {

					@Override
					public void onSuccess(ArrayList jsonArray) {
						// Only the first parsed record is used; both lists are cleared before
						// updateUI appends to them, so a refresh does not duplicate rows.
						List<EntrepreneurOrgManageEntity> list = EntrepreneurOrgManageEntity
								.parse(jsonArray);
						// An empty result leaves the previous lists and labels on screen.
						if (!StringUtils.isEmpty(list)) {
							m_Model = list.get(0);
							m_JoinList.clear();
							m_listOrgType.clear();
							updateUI();
						} else {
							updateSuccessView();
							CMTool.progressDialogDismiss();
						}
					}

					@Override
					public void onFailure(String string) {
						updateSuccessView();
						CMTool.progressDialogDismiss();
					}
				});
	}

	/**
	 * 更新ui
	 */
	private void updateUI() {
		// Each empty field is shown as "0", with its unit added where there is one, e.g. an empty
		// area reads "0㎡" and an empty organisation count "0家".
		m_textSpaceSumArea
				.setText((StringUtils.isEmpty(m_Model.m_szSpaceSumArea) ? "0"
						: m_Model.m_szSpaceSumArea)
						+ "㎡");
		m_textEnterArea
				.setText(StringUtils.isEmpty(m_Model.m_szEnterArea) ? "0"
						: m_Model.m_szEnterArea);
		m_textCurrentRate
				.setText((StringUtils.isEmpty(m_Model.m_szCurrentEnterRate) ? "0"
						: m_Model.m_szCurrentEnterRate)
						+ "%");
		m_textFloatRate.setText((StringUtils.isEmpty(m_Model.m_szFloatRate) ? "0"
				: m_Model.m_szFloatRate)
				+ "%");
		m_textSpaceCehatchNum
				.setText(StringUtils.isEmpty(m_Model.m_szSpaceCehatchNum) ? "0"
						: m_Model.m_szSpaceCehatchNum);
		m_textSpaceOrgNum.setText((StringUtils.isEmpty(m_Model.m_szSpaceOrgNum) ? "0"
				: m_Model.m_szSpaceOrgNum) + "家");

		// 解析入驻区域
		String spacelist = m_Model.m_szSpaces;
		try {
			// m_szSpaces must hold a JSON array of objects carrying all five keys read below.
			// getString throws JSONException on a missing key, which ends the loop at that object
			// and skips notifyDataSetChanged.
			JSONArray jsonArray = new JSONArray(spacelist);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				m_entity = new EntrepreneurOrgJoinListEntity();
				m_entity.m_szUid = obj.getString("spaceId");
				m_entity.m_img = obj.getString("spacePicture");
				m_entity.m_szSpaceName = obj.getString("spaceName");
				m_entity.m_ulFhNum = StringUtils.isEmpty(obj
						.getString("spaceCehatchNum")) ? "0" : obj
						.getString("spaceCehatchNum");
				m_entity.m_ulJoinNum = StringUtils.isEmpty(obj
						.getString("spaceOrgNum")) ? "0" : obj
						.getString("spaceOrgNum");
				m_JoinList.add(m_entity);
			}
			m_adapterArea.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The space count is the number of rows parsed, e.g. three objects in m_szSpaces show "3".
		m_textSpaceNum.setText(m_JoinList.size() == 0 ? "0"
				: (m_JoinList.size() + ""));

		// 解析入驻类型
		String orgType = m_Model.m_szOrgType;
		try {
			// m_szOrgType must hold a JSON array of objects with "orgType" and a long-readable
			// "orgNum".
			JSONArray jsonArray = new JSONArray(orgType);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				m_typeEntity = new EntrepreneurEnterTypeEntity();
				m_typeEntity.m_szOrgType = obj.getString("orgType");
				m_typeEntity.m_ulOrgNum = obj.getLong("orgNum");
				m_listOrgType.add(m_typeEntity);
				all += m_typeEntity.m_ulOrgNum;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// With no organisation types both chart sections are hidden; otherwise they are shown and
		// the pie is rebuilt from the new list.
		if (m_listOrgType.size() == 0) {
			getViewById(R.id.layout_chat_text).setVisibility(View.GONE);
			getViewById(R.id.layout_chat).setVisibility(View.GONE);
		} else {
			getViewById(R.id.layout_chat_text).setVisibility(View.VISIBLE);
			getViewById(R.id.layout_chat).setVisibility(View.VISIBLE);
			setData();
		}
		updateSuccessView();
		CMTool.progressDialogDismiss();
	}

	/**
	 * 设置数据
	 */
	private void setData() {
		// Each count is multiplied by 100 before charting, which leaves the shown percentages
		// unchanged: counts 3 and 1 become 300 and 100 and still read 75% and 25%.
		ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
		for (int i = 0; i < m_listOrgType.size(); i++) {
			entries.add(new PieEntry(m_listOrgType.get(i).getM_ulOrgNum()
					* ((long) 100), m_listOrgType.get(i).getM_szOrgType()));
		}

		PieDataSet dataSet = new PieDataSet(entries, "");
		dataSet.setSliceSpace(3f);
		dataSet.setSelectionShift(5f);
		// add a lot of colors
		ArrayList<Integer> colors = new ArrayList<Integer>();
		// Colors from five templates plus holo blue are appended in order; slices take them by
		// index and reuse them once there are more slices than colors.
		for (int c : ColorTemplate.JOYFUL_COLORS)
			colors.add(c);
		for (int c : ColorTemplate.COLORFUL_COLORS)
			colors.add(c);
		for (int c : ColorTemplate.LIBERTY_COLORS)
			colors.add(c);
		for (int c : ColorTemplate.PASTEL_COLORS)
			colors.add(c);
		for (int c : ColorTemplate.VORDIPLOM_COLORS)
			colors.add(c);
		colors.add(ColorTemplate.getHoloBlue());
		dataSet.setColors(colors);

		PieData data = new PieData(dataSet);
		data.setValueFormatter(new PercentFormatter());
		data.setValueTextSize(11f);
		data.setValueTextColor(Color.BLACK);
		m_pieChat.setData(data);
		// undo all highlights
		m_pieChat.highlightValues(null);
		m_pieChat.invalidate();
	}

	private SpannableString generateCenterSpannableText() {

		SpannableString s = new SpannableString(
				"MPAndroidChart\ndeveloped by Jordan Example");
		s.setSpan(new RelativeSizeSpan(1.7f), 0, 14, 0);
		s.setSpan(new StyleSpan(Typeface.NORMAL), 14, s.length() - 15, 0);
		s.setSpan(new ForegroundColorSpan(Color.GRAY), 14, s.length() - 15, 0);
		s.setSpan(new RelativeSizeSpan(.8f), 14, s.length() - 15, 0);
		s.setSpan(new StyleSpan(Typeface.ITALIC), s.length() - 14, s.length(),
				0);
		s.setSpan(new ForegroundColorSpan(ColorTemplate.getHoloBlue()),
				s.length() - 14, s.length(), 0);
		return s;
	}

	@Override
	protected void onDestroy() {
		// Clearing the stored filter makes the next visit fetch with the "全部" id; the area adapter
		// is also unregistered from the default EventBus before teardown.
		SetMgr.PutString("orgSpaceTypeId", "");
		EventBus.getDefault().unregister(m_adapterArea);
		super.onDestroy();
	}

	/**
	 * The chart selection callbacks take no action, so tapping a slice only highlights it.
	 */
	@Override
	public void onValueSelected(Entry e, Highlight h) {

	}

	@Override
	public void onNothingSelected() {
	}
}
