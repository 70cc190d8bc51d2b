/*
 * Shows a drop-down list of filter choices and passes the tapped choice to SelectType. The string
 * flag picks which fixed array fills the list. The constructor inflates the shared list layout and
 * fills m_list from the chosen array. It then binds the adapter and click listener, highlights the
 * entry that matches the caller's current type, and last calls setData to size and style the
 * window. SelectType is empty here, so a caller must override it to receive the choice.
 */
package cn.calmelio.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.calmelio.R;
import cn.calmelio.adapter.PopupwindowTypeListAdapter;
import cn.calmelio.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PopupWindowEntrepreneurTwoType extends PopupWindow {

	private View m_View;
	private Activity m_Context;
	private ListView m_listView;
	private List<String> m_list = new ArrayList<String>();
	private String m_szFlag;
	
	/**
	 * Every array starts with "全部", the entry that is highlighted when the caller passes no
	 * current type.
	 */
	private String[] m_szMeetingType = {"全部", "互联网", "知识产权", "两化融合", "管理体系", "人才培养", "财税咨询", "科技服务", "其他"};
	private String[] m_szMeetingTimer = {"全部", "一个星期内", "两个星期内", "一个月内", "更长"};
	private String[] m_szMeetingPrice = {"全部", "创业金币", "线下购买"};
	private String[] m_szOfflineTrainingPrice = {"全部", "免费", "付费购买"};
	private String[] m_szPolicyType = {"全部", "申报快讯", "政策快讯"};
	private String[] m_szOnlineTrainingType = {"全部", "创业基础课程", "创业意识", "工商注册", "管理能力", "财税培训", "营销筹划", "体系建设", "技能提升", "IPO", "其他"};
	private String[] m_szOfflineTrainingArea = {"全部", "合肥市", "淮北市", "亳州市", "宿州市", "蚌埠市", "阜阳市", "淮南市", "滁州市", "六安市", "马鞍山市", "芜湖市", "宣城市", "铜陵市", "池州市", "安庆市", "黄山市"};
	private String[] m_szOfflineTrainingType = {"全部", "创办你的企业（SYB）", "模拟实训（ETP）", "网络创业培训", "改善你的企业（IYB）", "创业特训营"};
    private String[] m_szTrainingOrg = {"全部", "创业大学/创业学院", "培训机构"};
    private String[] m_szPolicySystem = {"全部", "国务院", "发改系统", "科技系统", "经信系统", "财政系统", "农业系统", "商务系统", "其他系统"};
    private String[] m_szRoadShowType = {"全部", "直播中", "未开始", "已结束"};

	public PopupWindowEntrepreneurTwoType(final Activity context, View parent, float fWidth, String szFlag, String szType) {
		super(context);

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_View = inflater.inflate(R.layout.popupwindow_palace, null);

		m_szFlag = szFlag;
		m_Context = context;

		// The flag must equal one of these strings exactly. Any other flag leaves m_list empty and
		// the popup shows no rows. A null flag throws a NullPointerException here.
		if (m_szFlag.equals("活动分类")) {
			for (int i = 0; i < m_szMeetingType.length; i++) {
				m_list.add(m_szMeetingType[i]);
			}
		} else if (m_szFlag.equals("活动时段")) {
			for (int i = 0; i < m_szMeetingTimer.length; i++) {
				m_list.add(m_szMeetingTimer[i]);
			}
		} else if (m_szFlag.equals("活动价格")) {
			for (int i = 0; i < m_szMeetingPrice.length; i++) {
				m_list.add(m_szMeetingPrice[i]);
			}
		} else if (m_szFlag.equals("线下价格")) {
			for (int i = 0; i < m_szOfflineTrainingPrice.length; i++) {
				m_list.add(m_szOfflineTrainingPrice[i]);
			}
		} else if (m_szFlag.equals("政策分类")) {
			for (int i = 0; i < m_szPolicyType.length; i++) {
				m_list.add(m_szPolicyType[i]);
			}
		} else if (m_szFlag.equals("线上培训分类")) {
			for (int i = 0; i < m_szOnlineTrainingType.length; i++) {
				m_list.add(m_szOnlineTrainingType[i]);
			}
		} else if (m_szFlag.equals("线下培训分类")) {
			for (int i = 0; i < m_szOfflineTrainingType.length; i++) {
				m_list.add(m_szOfflineTrainingType[i]);
			}
		} else if (m_szFlag.equals("线下培训地域")) {
			for (int i = 0; i < m_szOfflineTrainingArea.length; i++) {
				m_list.add(m_szOfflineTrainingArea[i]);
			}
		} else if (m_szFlag.equals("培训机构分类")) {
            for (int i = 0; i < m_szTrainingOrg.length; i++) {
                m_list.add(m_szTrainingOrg[i]);
            }
        } else if (m_szFlag.equals("当前状态")) {
		    for (int i = 0; i < m_szRoadShowType.length; i++) {
                m_list.add(m_szRoadShowType[i]);
            }
        }

		m_listView = (ListView)m_View.findViewById(R.id.list_view);
		final PopupwindowTypeListAdapter adapter = new PopupwindowTypeListAdapter(context, m_list, R.layout.list_item_popupwind_palace);
		m_listView.setAdapter(adapter);
		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The window closes before the callback runs, so an override of SelectType may
				// open another popup or reload data without this one still showing.
				dismiss();
				// Only this flag passes the row index, as a string, along with the label. For
				// example, tapping "两个星期内" calls SelectType("2", "两个星期内"). Every other flag passes
				// the label first and an empty string second.
				if (m_szFlag.equals("活动时段")) {
					SelectType(position + "", m_list.get(position));
				} else {
					SelectType(m_list.get(position), "");
				}
			}
		});

		// A null or empty current type is treated as "全部". The loop highlights the first row whose
		// label equals it exactly. If no row matches, the adapter keeps whatever selection it
		// already had.
		if (StringUtils.isEmpty(szType)) {
			szType = "全部";
		}
		for (int i = 0; i < m_list.size(); i++) {
			if (m_list.get(i).equals(szType)) {
				adapter.setSelectItem(i);
				break;
			}
		}
		// Redraws the rows so the highlight set above shows up.
		adapter.notifyDataSetChanged();

		setData();
	}

	/**
	 * Must run after the list is built because it sets m_View as the content. The window spans the
	 * full width and is only as tall as its rows. It is focusable so it can take key input such as
	 * Back, and it has an opaque light-grey background.
	 */
	private void setData() {
		setContentView(m_View);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xfff5f5f5);
		setBackgroundDrawable(dw);
	}

	/**
	 * Empty hook. An override receives the values described at the click handler.
	 */
	public void SelectType(String szType, String szValue) {
	}
}
