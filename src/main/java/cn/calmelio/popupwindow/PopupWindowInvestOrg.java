/*
 * Shows a full-width popup for one investment-organisation filter, chosen by select: industry,
 * mode, type or money, each offering "全部" first. The constructor builds m_list from the matching
 * array and highlights the option equal to type. A tap dismisses the popup and passes the chosen
 * label to SelectType as the third of six arguments.
 */
package cn.calmelio.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.calmelio.R;
import cn.calmelio.adapter.PopupwindowTypeListAdapter;
import cn.calmelio.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PopupWindowInvestOrg extends PopupWindow
{
	/**
	 * Created only inside the select branches below, so it is set only when select is one of
	 * "industry", "mode", "type" or "money".
	 */
	private List<String> m_list;
	private View m_View;
	private String m_szSelect;
	private Activity m_Context;
	private ListView m_listView;

	private String[] m_industry = { "全部", "电子信息", "新型材料", "新能源", "节能环保","生物医药", "航空航天", "化学化工", "采矿冶金", "教育休闲", "食品饮料" };
	private String[] m_mode = { "全部", "直接投资", "间接投资" };
	private String[] m_type = { "全部", "天使投资", "风险投资", "私募股权投资" };
	private String[] m_money = { "全部", "50万以内", "50~100万", "100~500万", "500~1000万", "1000~5000万", "5000万以上" };

	public PopupWindowInvestOrg(Activity context, View view, float width, String select, String type)
	{
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		m_View = inflater.inflate(R.layout.popupwindow_palace, null);

		m_szSelect = select;
		m_Context = context;
		// select must be non-null, because equals is called on it directly, and it must be one of
		// the four keys for m_list to exist.
		if (m_szSelect.equals("industry"))
		{
			m_list = new ArrayList<String>();
			for (int i = 0; i < m_industry.length; i++)
			{
				m_list.add(m_industry[i]);
			}
		}
		else if (m_szSelect.equals("mode"))
		{
			m_list = new ArrayList<String>();
			for (int i = 0; i < m_mode.length; i++)
			{
				m_list.add(m_mode[i]);
			}
		}
		else if (m_szSelect.equals("type"))
		{
			m_list = new ArrayList<String>();
			for (int i = 0; i < m_type.length; i++)
			{
				m_list.add(m_type[i]);
			}
		}
		else if (m_szSelect.equals("money"))
		{
			m_list = new ArrayList<String>();
			for (int i = 0; i < m_money.length; i++)
			{
				m_list.add(m_money[i]);
			}
		}

		m_listView = (ListView) m_View.findViewById(R.id.list_view);
		PopupwindowTypeListAdapter adapter = new PopupwindowTypeListAdapter(context, m_list, R.layout.list_item_popupwind_palace);
		m_listView.setAdapter(adapter);
		m_listView.setOnItemClickListener(new OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				dismiss();
				// Only szPlace carries the choice; the other five arguments are always empty
				// strings.
				SelectType("", "", m_list.get(position), "", "",  "");
			}
		});
		
		// An empty type falls back to "全部", which is index 0 in every array. For example, type
		// "直接投资" with select "mode" highlights index 1, while a label from another filter matches
		// nothing.
		if (StringUtils.isEmpty(type)) {
			type = "全部";
		}
		
		for (int i = 0; i < m_list.size(); i++) {
			if (m_list.get(i).equals(type)) {
				adapter.setSelectItem(i);
				break;
			}
		}
		
		adapter.notifyDataSetChanged();		setData();
	}
	
	private void setData()
	{
		this.setContentView(m_View);
		// 设置宽度
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置高度
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置可触
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xfff5f5f5);
		this.setBackgroundDrawable(dw);
	}

	/**
	 * 选择回调方法
	 * @param szPlace 选择的项
	 */
	public void SelectType(String szType, String szDepartment, String szPlace, String szProvince, String szCity, String szDistrinct)
	{

	}
}
