/*
 * Shows a two-column filter: financing type (list_type, cache key "RF", category "XMFinanceType")
 * and financing step (list_time, key "RJ", category "XMFinanceStep"). For each column the
 * constructor reads cached JSON from SetMgr and calls FetchType when that cache is empty. It then
 * builds an entity list and a matching description list with "全部" (id "0") first. A row click only
 * records that row's description and id and moves the highlight. Reset returns both columns to
 * "全部" with empty strings, and Confirm dismisses the window and passes the four strings to
 * SelectType, turning a "全部" choice into empty strings.
 */
package cn.calmelio.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.calmelio.R;
import cn.calmelio.adapter.PopupwindowTypeListAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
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

public class PopupWindowProjectFiltrate extends PopupWindow
{
	private View m_View;
	private ListView m_listViewRF;
	private ListView m_listViewRJ;
	private Button m_btnReset;
	private Button m_btnConfirm;
	private PopupwindowTypeListAdapter m_adapterRF;
	private PopupwindowTypeListAdapter m_adapterRJ;
	private Activity m_Context;
	/**
	 * Current selection per column. These are loaded from SetMgr, changed by row clicks and
	 * cleared by Reset, and they, not the highlight, are what Confirm sends.
	 */
	private String m_strRFType = "";
	private String m_strRFTypeId = "";
	private String m_strRJType = "";
	private String m_strRJTypeId = "";
	/**
	 * Descriptions handed to the two adapters, position for position with m_listRFType and
	 * m_listRJType.
	 */
	private List<String> m_listRF = new ArrayList<>();
	private List<String> m_listRJ = new ArrayList<>();
	private List<EntrepreneurFinanceListEntity> m_listRFType = new ArrayList<>();
	private List<EntrepreneurFinanceListEntity> m_listRJType = new ArrayList<>();

	/**
	 * 通过点击事件对项目筛选条件进行选择
	 *
	 * @param context
	 *            调用此方法的窗体
	 * @param view
	 *            显示popupwindow的控件
	 * @param width
	 *            显示popupwindow的控件宽
	 */
	public PopupWindowProjectFiltrate(Activity context, View view, float width, String RFTypeId, String RJTypeId)
	{
		super(context);
		LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_View = inflate.inflate(R.layout.popupwindow_project_filtrate, null);
		m_Context = context;

		String jsonRF = SetMgr.GetString("RF", "");
		String jsonRJ = SetMgr.GetString("RJ", "");

		// These stored strings decide what Confirm sends if no row is clicked. The highlight below
		// comes from the RFTypeId and RJTypeId arguments instead, so the two can differ.
		m_strRFType = SetMgr.GetString("RFType", "");
		m_strRFTypeId = SetMgr.GetString("RFTypeId", "");
		m_strRJType = SetMgr.GetString("RJType", "");
		m_strRJTypeId = SetMgr.GetString("RJTypeId", "");

		if (StringUtils.isEmpty(jsonRF))
		{
			FetchType("XMFinanceType");
			// Re-read with "[]" as the default, so a still-missing cache parses as an empty array.
			jsonRF = SetMgr.GetString("RF", "[]");
		}
		List<EntrepreneurFinanceListEntity> listRF = JsonUtil.convertJsonToList(jsonRF, new TypeToken<List<EntrepreneurFinanceListEntity>>() {}.getType());
		EntrepreneurFinanceListEntity entityRF = new EntrepreneurFinanceListEntity();
		entityRF.m_szDescription = "全部";
		entityRF.m_szId = "0";
		// "全部" goes in before the cached entries, so it sits at index 0 in both lists for this
		// column.
		m_listRFType.add(0, entityRF );
		m_listRFType.addAll(listRF);
		for (int i = 0; i < m_listRFType.size(); i++)
		{
			m_listRF.add(m_listRFType.get(i).m_szDescription);
		}

		if (StringUtils.isEmpty(jsonRJ))
		{
			FetchType("XMFinanceStep");
			jsonRJ = SetMgr.GetString("RJ", "[]");
		}
		List<EntrepreneurFinanceListEntity> listRJ = JsonUtil.convertJsonToList(jsonRJ, new TypeToken<List<EntrepreneurFinanceListEntity>>() {}.getType());
		EntrepreneurFinanceListEntity entityRJ = new EntrepreneurFinanceListEntity();
		entityRJ.m_szDescription = "全部";
		entityRJ.m_szId = "0";
		m_listRJType.add(0,entityRJ);
		m_listRJType.addAll(listRJ);
		for (int i = 0; i < m_listRJType.size(); i++)
		{
			m_listRJ.add(m_listRJType.get(i).m_szDescription);
		}

		m_listViewRF = (ListView) m_View.findViewById(R.id.list_type);
		m_listViewRJ = (ListView) m_View.findViewById(R.id.list_time);
		m_btnReset = (Button) m_View.findViewById(R.id.btn_reset);
		m_btnConfirm = (Button) m_View.findViewById(R.id.btn_confirm);

		m_adapterRF = new PopupwindowTypeListAdapter(context, m_listRF, R.layout.list_item_popupwind_palace);
		m_listViewRF.setAdapter(m_adapterRF);
		m_listViewRF.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The row position is the same in m_listRF and m_listRFType, so it indexes the
				// entity list directly.
				m_strRFType = m_listRFType.get(position).m_szDescription;
				m_strRFTypeId = m_listRFType.get(position).m_szId;
				m_adapterRF.setSelectItem(position);
				m_adapterRF.notifyDataSetChanged();
			}
		});
		// An empty id becomes "0", so the "全部" row at index 0 is highlighted. An id found nowhere
		// in the list leaves setSelectItem uncalled.
		if (StringUtils.isEmpty(RFTypeId))
			RFTypeId = "0";
		for (int i = 0; i < m_listRFType.size(); i++)
		{
			if (m_listRFType.get(i).m_szId.equals(RFTypeId))
			{
				m_adapterRF.setSelectItem(i);
				break;
			}
		}
		m_adapterRF.notifyDataSetChanged();

		m_adapterRJ = new PopupwindowTypeListAdapter(context, m_listRJ, R.layout.list_item_popupwind_palace);
		m_listViewRJ.setAdapter(m_adapterRJ);
		m_listViewRJ.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				m_strRJType = m_listRJType.get(position).m_szDescription;
				m_strRJTypeId = m_listRJType.get(position).m_szId;
				m_adapterRJ.setSelectItem(position);
				m_adapterRJ.notifyDataSetChanged();
			}
		});
		// Same rule as for the type column: an empty id falls back to the "全部" row.
		if (StringUtils.isEmpty(RJTypeId))
			RJTypeId = "0";
		for (int i = 0; i < m_listRJType.size(); i++)
		{
			if (m_listRJType.get(i).m_szId.equals(RJTypeId))
			{
				m_adapterRJ.setSelectItem(i);
				break;
			}
		}
		m_adapterRJ.notifyDataSetChanged();

		// 设置弹出窗体的View
		setData();

		// Highlights "全部" in both columns and clears all four strings, so a Confirm straight after
		// sends four empty strings.
		m_btnReset.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				m_adapterRF.setSelectItem(0);
				m_adapterRJ.setSelectItem(0);
				m_adapterRF.notifyDataSetChanged();
				m_adapterRJ.notifyDataSetChanged();
				m_strRFType = "";
				m_strRFTypeId = "";
				m_strRJType = "";
				m_strRJTypeId = "";
			}
		});
		m_btnConfirm.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Clicking "全部" stores description "全部" and id "0". Both are replaced by "", so
				// SelectType receives the same empty strings as after Reset.
				dismiss();
				if(m_strRFType.equals("全部")){
					m_strRFType = "";
					m_strRFTypeId = "";
				}
				if(m_strRJType.equals("全部")){
					m_strRJType = "";
					m_strRJTypeId = "";
				}
				SelectType(m_strRFType, m_strRFTypeId, m_strRJType, m_strRJTypeId);
			}
		});
	}


	/**
	 * 设置菜单的宽和高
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

	/**
	 * Empty in this class. Confirm passes both columns' descriptions and ids here, so a subclass
	 * overriding it is what receives them.
	 */
	public void SelectType(String szRFType, String szRFTypeId, String szRJType, String szRJTypeId)
	{

	}

	/**
	 * 项目类型数据请求
	 *
	 * @param typeName
	 */
	public void FetchType(final String typeName)
	{
		// m_Context must be a BaseActivity, or the cast below throws ClassCastException.
		Call<Object> call = UtilHttpRequest.getIEntrepreneurResource().FetchProjectType(typeName);
		UtilModel.FetchList((BaseActivity) m_Context, call, new ResultArrayCallBackNew()
		{
			@Override
			public void onSuccess(ArrayList jsonArray)
			{
				// The list matching typeName is rebuilt with "全部" kept first, and its text list
				// is rebuilt to match.
				List<EntrepreneurFinanceListEntity> typeList = typeName.equals("XMFinanceStep") ? m_listRJType : m_listRFType;
				List<String> textList = typeName.equals("XMFinanceStep") ? m_listRJ : m_listRF;
				EntrepreneurFinanceListEntity entityAll = new EntrepreneurFinanceListEntity();
				entityAll.m_szDescription = "全部";
				entityAll.m_szId = "0";
				// Clearing before re-adding "全部" keeps it at index 0 and stops repeated successes
				// from duplicating rows.
				typeList.clear();
				typeList.add(entityAll);
				List<EntrepreneurFinanceListEntity> list = EntrepreneurFinanceListEntity.parse(jsonArray);
				typeList.addAll(list);
				textList.clear();
				for (int i = 0; i < typeList.size(); i++)
				{
					textList.add(typeList.get(i).m_szDescription);
				}
				// Only a non-empty parsed list is cached, so an empty response keeps the earlier
				// cache.
				if (!StringUtils.isEmpty(list))
					if (typeName.equals("XMFinanceType"))
						SetMgr.PutString("RF", JsonUtil.getJson(list));
					else if (typeName.equals("XMFinanceStep"))
						SetMgr.PutString("RJ", JsonUtil.getJson(list));
				// Both adapters are refreshed; the one whose lists did not change just redraws the
				// same rows.
				m_adapterRF.notifyDataSetChanged();
				m_adapterRJ.notifyDataSetChanged();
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
