/*
 * Shows a drop-down list of project type options for one of four category names, with an added
 * "全部" entry (id "0") always first. The constructor reads the category's cached JSON from SetMgr
 * and calls FetchType when that cache is empty. It then builds m_lists (entities) and m_list
 * (their descriptions) in the same order, and highlights the entry whose id matches typeId.
 * FetchType's success callback rebuilds both lists in place, writes a non-empty result back to the
 * same SetMgr key and refreshes the adapter. A row click dismisses the window and hands the chosen
 * description and id to SelectType.
 */
package cn.calmelio.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.calmelio.R;
import cn.calmelio.adapter.PopupwindowTypeListAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.EntrepreneurFinanceListEntity;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.JsonUtil;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.viewModel.UtilModel;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class PopupWindowProject extends PopupWindow
{
	private View m_View;
	private ListView m_listView;
	private ListView m_listViewSub;
	private PopupwindowTypeListAdapter m_adapter;
	private Activity m_Context;
	/**
	 * Holds only the descriptions, position for position with m_lists, and is the list handed to
	 * the adapter.
	 */
	private List<String> m_list = new ArrayList<>();
	private ICustomListener m_listenerTemp;
	/**
	 * The four accepted category names. Indexes 0 to 3 go with the SetMgr keys "HL", "RF", "RJ"
	 * and "XG" in both the constructor and FetchType, so both if-chains must keep this order.
	 */
	private String[] m_szTypeName = new String[] { "XMIndustry", "XMFinanceType", "XMFinanceStep", "XMScale" };
	private String m_strTypeName;
	/**
	 * Entities parsed from the cached JSON, without the "全部" entry.
	 */
	private List<EntrepreneurFinanceListEntity> m_listAll = new ArrayList<>();
	/**
	 * m_listAll with "全部" inserted at index 0; list positions index straight into this list.
	 */
	private List<EntrepreneurFinanceListEntity> m_lists = new ArrayList<>();

	/**
	 * 通过点击事件对项目类型进行选择
	 *
	 * @param context
	 *            调用此方法的窗体
	 * @param view
	 *            显示popupwindow的控件
	 * @param width
	 *            显示popupwindow的控件宽
	 * @param listener
	 *            监听事件
	 */
	public PopupWindowProject(Activity context, View view, float width, ICustomListener listener, String typeId, String typeName)
	{
		super(context);
		LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_View = inflate.inflate(R.layout.popupwindow_palace, null);
		m_strTypeName = typeName;
		m_Context = context;
		m_listenerTemp = listener;
		String json = "";
		// Reading with an empty default lets isEmpty detect a missing cache; a typeName outside
		// m_szTypeName leaves json empty.
		if (typeName.equals(m_szTypeName[0]))
			json = SetMgr.GetString("HL", "");
		else if (typeName.equals(m_szTypeName[1]))
			json = SetMgr.GetString("RF", "");
		else if (typeName.equals(m_szTypeName[2]))
			json = SetMgr.GetString("RJ", "");
		else if (typeName.equals(m_szTypeName[3]))
			json = SetMgr.GetString("XG", "");

		if (StringUtils.isEmpty(json))
		{
			// After the request is issued the key is read again with "[]" as the default, so a
			// still-missing cache parses as an empty array rather than an empty string.
			FetchType();
			if (typeName.equals(m_szTypeName[0]))
				json = SetMgr.GetString("HL", "[]");
			else if (typeName.equals(m_szTypeName[1]))
				json = SetMgr.GetString("RF", "[]");
			else if (typeName.equals(m_szTypeName[2]))
				json = SetMgr.GetString("RJ", "[]");
			else if (typeName.equals(m_szTypeName[3]))
				json = SetMgr.GetString("XG", "[]");
		}

		// The list shown is built from the cached JSON first; data arriving later through FetchType
		// replaces both m_lists and m_list.
		m_listAll = JsonUtil.convertJsonToList(json, new TypeToken<List<EntrepreneurFinanceListEntity>>() {}.getType());
		m_lists.addAll(m_listAll);
		EntrepreneurFinanceListEntity entityTemp = new EntrepreneurFinanceListEntity();
		entityTemp.m_szDescription = "全部";
		entityTemp.m_szId = "0";
		// Inserting at index 0 after addAll puts "全部" first: with cached entries A and B, m_lists
		// becomes ["全部", A, B] and m_list holds the three matching descriptions.
		m_lists.add(0, entityTemp);
		for (int i = 0; i < m_lists.size(); i++)
		{
			m_list.add(m_lists.get(i).m_szDescription);
		}

		m_listView = (ListView) m_View.findViewById(R.id.list_view);
		m_listViewSub = (ListView) m_View.findViewById(R.id.list_view_sub);

		m_adapter = new PopupwindowTypeListAdapter(context, m_list, R.layout.list_item_popupwind_palace);
		m_listView.setAdapter(m_adapter);
		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				dismiss();
				// The position is the same in m_list and m_lists, so it picks the matching entity
				// directly.
				SelectType(m_lists.get(position).m_szDescription, m_lists.get(position).m_szId);
			}
		});

		// An empty typeId highlights "全部". Otherwise the first entity with an equal id is
		// highlighted; for example, "0" always hits index 0. An id with no match leaves
		// setSelectItem uncalled.
		if (!StringUtils.isEmpty(typeId))
			for (int i = 0; i < m_lists.size(); i++)
			{
				if (typeId.equals(m_lists.get(i).m_szId))
				{
					m_adapter.setSelectItem(i);
					break;
				}
			}
		else
			m_adapter.setSelectItem(0);

		m_adapter.notifyDataSetChanged();

		// 设置弹出窗体的View
		setData();
	}

	/**
	 * Empty in this class. The click handler passes the chosen description and id here, so a
	 * subclass overriding it is what receives the selection.
	 */
	public void SelectType(String szType, String szID)
	{

	}

	/**
	 * Installs the inflated layout as content, sizes the window to full parent width and content
	 * height, and makes it focusable so it takes touch and key input.
	 */
	private void setData()
	{
		this.setContentView(m_View);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体的背景色
		ColorDrawable dw = new ColorDrawable(0xfff5f5f5);
		this.setBackgroundDrawable(dw);
	}

	public void FetchType()
	{
		// Requests types for m_strTypeName, so the constructor sets that field before calling
		// here. m_Context must be a BaseActivity or the cast below throws ClassCastException.
		Call<Object> call = UtilHttpRequest.getIEntrepreneurResource().FetchProjectType(m_strTypeName);
		UtilModel.FetchList((BaseActivity) m_Context, call, new ResultArrayCallBackNew()
		{
			@Override
			public void onSuccess(ArrayList jsonArray)
			{
				// m_lists and m_list are both replaced, keeping the "全部" entry at index 0 so
				// positions still match after a fetch.
				m_lists.clear();
				m_list.clear();
				// The old contents are cleared before the new ones are added, so repeated
				// successes never duplicate rows.
				List<EntrepreneurFinanceListEntity> list = EntrepreneurFinanceListEntity.parse(jsonArray);
				EntrepreneurFinanceListEntity entityAll = new EntrepreneurFinanceListEntity();
				entityAll.m_szDescription = "全部";
				entityAll.m_szId = "0";
				m_lists.add(entityAll);
				m_lists.addAll(list);
				for (int i = 0; i < m_lists.size(); i++)
				{
					m_list.add(m_lists.get(i).m_szDescription);
				}

				// Only a non-empty parsed list is cached, so an empty response keeps any earlier
				// cache while the shown list shrinks to just "全部".
				if (!StringUtils.isEmpty(list))
					if (m_strTypeName.equals(m_szTypeName[0]))
						SetMgr.PutString("HL", JsonUtil.getJson(list));
					else if (m_strTypeName.equals(m_szTypeName[1]))
						SetMgr.PutString("RF", JsonUtil.getJson(list));
					else if (m_strTypeName.equals(m_szTypeName[2]))
						SetMgr.PutString("RJ", JsonUtil.getJson(list));
					else if (m_strTypeName.equals(m_szTypeName[3]))
						SetMgr.PutString("XG", JsonUtil.getJson(list));
				m_adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(String string)
			{
				if (string != null)
					if (string.equals(String.valueOf(Cmd.HttpResultEmpty)))
					{
					}
			}
		});
	}
}
