/*
 * Shows a focusable, full-width popup listing project categories for one of four type codes, led
 * by a synthetic "全部" entry with id "0". The constructor reads the category JSON cached under the
 * type code through SetMgr. When that is empty, it calls FetchType, whose success callback
 * rebuilds the lists from the server reply, caches a non-empty result under the same key and
 * refreshes the adapter. m_lists (entities) and m_list (labels given to the adapter) are kept
 * index-aligned, so a tapped position maps straight to the entity whose description and id go to
 * SelectType.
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
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.EntrepreneurAreaListEntity;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.JsonUtil;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.viewModel.UtilModel;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class PopupWindowFindPlace extends PopupWindow
{
	/**
	 * Labels handed to the adapter; entry i is m_lists.get(i).m_szDescription, and FetchType edits
	 * this same list object in place rather than replacing it.
	 */
	private List<String> m_list = new ArrayList<String>();
	private View m_View;
	private Activity m_Context;
	private ListView m_listView;
	private ListView m_listViewSub;
	private PopupwindowTypeListAdapter m_adapter;

	private String m_strTypeName;
	/**
	 * The four accepted type codes; each one is also the SetMgr key under which that type's
	 * category list is cached.
	 */
	private String[] m_szTypeName ={"CB", "CE", "CC", "CD"};
	private List<EntrepreneurAreaListEntity> m_listAll = new ArrayList<EntrepreneurAreaListEntity>();
	/**
	 * Entities in display order: the synthetic "全部" item at index 0, then the parsed categories.
	 */
	private List<EntrepreneurAreaListEntity> m_lists = new ArrayList<EntrepreneurAreaListEntity>();
	private ICustomListener m_listenerTemp;

	public PopupWindowFindPlace(final Activity context, View view, float width, ICustomListener listener, String typeId, String typeName)
	{
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		m_View = inflater.inflate(R.layout.popupwindow_palace, null);

		m_strTypeName = typeName;
		m_Context = context;
		m_listenerTemp = listener;
		
		String json = "";
		
		if (typeName.equals(m_szTypeName[0])) {
			json = SetMgr.GetString("CB", "");
		}  else if (typeName.equals(m_szTypeName[1])) {
			json = SetMgr.GetString("CE", "");
		} else if (typeName.equals(m_szTypeName[2])) {
			json = SetMgr.GetString("CC", "");
		} else if (typeName.equals(m_szTypeName[3])) {
			json = SetMgr.GetString("CD", "");
		}
		
		// Nothing is cached yet, so the list is requested and the key is read again with "[]" as
		// the default, so the parse below gets a JSON array while the key is still unset.
		if (StringUtils.isEmpty(json)) {
			FetchType();
			
			if (typeName.equals(m_szTypeName[0])) {
				json = SetMgr.GetString("CB", "[]");
			}  else if (typeName.equals(m_szTypeName[1])) {
				json = SetMgr.GetString("CE", "[]");
			} else if (typeName.equals(m_szTypeName[2])) {
				json = SetMgr.GetString("CC", "[]");
			} else if (typeName.equals(m_szTypeName[3])) {
				json = SetMgr.GetString("CD", "[]");
			}
		}
		
		m_listAll = JsonUtil.convertJsonToList(json,
				new TypeToken<List<EntrepreneurAreaListEntity>>() {
				}.getType());

		// m_listAll stays as parsed; the copy in m_lists gets "全部" prepended, shifting every
		// category one index down, e.g. the first cached category moves to index 1.
		m_lists.addAll(m_listAll);
		
		EntrepreneurAreaListEntity entityTemp = new EntrepreneurAreaListEntity();
		entityTemp.m_szDescription = "全部";
		entityTemp.m_szId = "0";
		m_lists.add(0, entityTemp);
		for (int i = 0; i < m_lists.size(); i++) {
			m_list.add(m_lists.get(i).m_szDescription);
		}

		m_listView = (ListView) m_View.findViewById(R.id.list_view);
		m_listViewSub = (ListView) m_View.findViewById(R.id.list_view_sub);
		m_adapter = new PopupwindowTypeListAdapter(context, m_list, R.layout.list_item_popupwind_palace);
		m_listView.setAdapter(m_adapter);
		// The popup is dismissed first, then the tapped entity's description and id are reported;
		// position indexes m_lists directly because m_list mirrors it.
		m_listView.setOnItemClickListener(new OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				dismiss();
				SelectType(m_lists.get(position).m_szDescription, m_lists.get(position).m_szId);				
			}
		});
		
		// Highlights the entry whose id equals typeId, e.g. "0" selects "全部" at index 0. An id
		// matching no entry leaves the selection unset, while an empty typeId selects index 0.
		if (!StringUtils.isEmpty(typeId)) {
			for (int i = 0; i < m_lists.size(); i++) {
				if (typeId.equals(m_lists.get(i).m_szId)) {
					m_adapter.setSelectItem(i);
					break;
				}
			}
		} else {
			m_adapter.setSelectItem(0);
		}
		
		m_adapter.notifyDataSetChanged();
		setData();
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

	public void FetchType()
	{
		// The request carries the type code. UtilModel.FetchList receives m_Context cast to
		// BaseActivity, so the popup must be built from a BaseActivity.
		Call<Object> call = UtilHttpRequest.getIEntrepreneurResource().FetchProjectType(m_strTypeName);
		UtilModel.FetchList((BaseActivity) m_Context, call, new ResultArrayCallBackNew()
		{
			public void onSuccess(ArrayList jsonArray)
			{
				// m_lists is refilled with "全部" followed by the response, and m_list is rebuilt
				// from it.
				m_lists.clear();
				m_list.clear();
				EntrepreneurAreaListEntity entityAll = new EntrepreneurAreaListEntity();
				entityAll.m_szDescription = "全部";
				entityAll.m_szId = "0";
				m_lists.add(entityAll);
				List<EntrepreneurAreaListEntity> list = EntrepreneurAreaListEntity.parse(jsonArray);
				for (int i = 0; i < list.size(); i++) {
					m_lists.add(list.get(i));
				}
				
				for (int i = 0; i < m_lists.size(); i++) {
					m_list.add(m_lists.get(i).m_szDescription);
				}

				// Only a non-empty reply is written to SetMgr, so an empty reply leaves the key
				// unset and a later popup of the same type requests the list again.
				if (!StringUtils.isEmpty(list)) {
					if (m_strTypeName.equals(m_szTypeName[0])) {
						SetMgr.PutString("CB", JsonUtil.getJson(list));
					}  else if (m_strTypeName.equals(m_szTypeName[1])) {
						SetMgr.PutString("CE", JsonUtil.getJson(list));
					} else if (m_strTypeName.equals(m_szTypeName[2])) {
						SetMgr.PutString("CC", JsonUtil.getJson(list));
					} else if (m_strTypeName.equals(m_szTypeName[3])) {
						SetMgr.PutString("CD", JsonUtil.getJson(list));
					}
				}
				
				m_adapter.notifyDataSetChanged();
			}

			// On failure, the lists keep what the constructor built from the cache.
			public void onFailure(String string)
			{
				if (string != null && string.equals(String.valueOf(Cmd.HttpResultEmpty))) {

				}
			}
		});
	}

	/**
	 * 选择回调方法
	 * @param szType 选择的类型名称
	 */
	public void SelectType(String szType, String szID)
	{

	}
}
