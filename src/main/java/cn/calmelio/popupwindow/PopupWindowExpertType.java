/*
 * Shows a popup list of expert categories whose first row is a fixed "全部" entry, followed by
 * categories parsed from JSON cached in SetMgr under "expertType". When that cache is empty, the
 * constructor starts a server fetch, and on success the results are cached and appended to the
 * rows. m_listType holds the entities and m_list holds their names in the same order, so a row
 * position indexes both. The adapter renders m_list. A row click dismisses the popup and passes
 * the row's name to SelectType, whose empty body does nothing unless a subclass overrides it.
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
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.ServerTypeListEntity;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.JsonUtil;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.viewModel.UtilModel;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class PopupWindowExpertType extends PopupWindow {
	private Activity m_Context;
	private View m_View;
	private ListView m_listView;
	private final PopupwindowTypeListAdapter m_adapter;

	/**
	 * Row labels backing the adapter; index i is the name of m_listType element i.
	 */
	private List<String> m_list = new ArrayList<>();

	private List<ServerTypeListEntity> m_listType = new ArrayList<>();
	/**
	 * Categories decoded from the cache, without the leading "全部" entry.
	 */
	private List<ServerTypeListEntity> m_listAll = new ArrayList<>();

	public PopupWindowExpertType(Activity context, View view, float width, AdapterView.OnItemClickListener listener, String type) {
		super(context);

		m_View = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popupwindow_palace, null);

		m_Context = context;

		//设置全部的信息
		ServerTypeListEntity entityTemp = new ServerTypeListEntity();
		entityTemp.m_szName = "全部";
		entityTemp.m_szUid = "";
		entityTemp.m_szParentid = "0";
		// Inserted before any cached or fetched category, so position 0 stays the "全部" entry.
		m_listType.add(0, entityTemp);

		String json = SetMgr.GetString("expertType", "");
		if (StringUtils.isEmpty(json))
		{
			FetchExpertKind();

			// If nothing has been cached yet, the "[]" default gives the converter an empty JSON
			// array, so the list holds only "全部".
			json = SetMgr.GetString("expertType", "[]");
		}
		Type listType = new TypeToken<List<ServerTypeListEntity>>(){}.getType();
		m_listAll = (List<ServerTypeListEntity>) JsonUtil.convertJsonToList(json, listType);
		for (int i = 0; i < m_listAll.size(); i++)
		{
			m_listType.add(m_listAll.get(i));
		}

		for (int i = 0; i < m_listType.size(); i++)
		{
			m_list.add(m_listType.get(i).m_szName);
		}
		m_listView = (ListView) m_View.findViewById(R.id.list_view);
		m_adapter = new PopupwindowTypeListAdapter(context, m_list, R.layout.list_item_popupwind_palace);

		m_listView.setAdapter(m_adapter);

		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				// Only the third argument carries the choice (the clicked name); the other fields
				// are blank.
				SelectType("", "", m_list.get(position), "", "", "");
			}
		});
		// A null or empty type preselects the "全部" row.
		if (StringUtils.isEmpty(type)) {
			type = "全部";
		}
		// The first row whose name equals type is highlighted; if none matches, the adapter keeps
		// its default selection.
		for(int i = 0; i < m_list.size(); i++){
			if(m_list.get(i).equals(type)){
				m_adapter.setSelectItem(i);
				break;
			}
		}
		m_adapter.notifyDataSetChanged();

		setData();
	}

	public void SelectType(String szType, String szDepartment, String szPlace, String szProvince,
						   String szCity, String szDistrinct){

	}

	private void setData(){
		// 设置弹出窗体的View  
		this.setContentView(m_View);
		// 设置弹出窗体的宽  
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高  
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可获得焦点  
		this.setFocusable(true);
		// Opaque light-gray ARGB background.
		ColorDrawable dw = new ColorDrawable(0xfff5f5f5);
		// 设置弹出窗体的背景  
		this.setBackgroundDrawable(dw);
	}
	/**
	 * 获取所有专家分组
	 */
	public void FetchExpertKind() {
		Call<Object> call = UtilHttpRequest.getIServerResource().FetchExpertkind();
		// The callback appends to the same lists the adapter shows, so rows fetched here appear
		// after those already present.
		UtilModel.FetchList((BaseActivity)m_Context, call, new ResultArrayCallBackNew() {
			@Override
			public void onSuccess(ArrayList jsonArray) {
				List<ServerTypeListEntity> list = ServerTypeListEntity.parse(jsonArray);
				// Only a non-empty result is cached, so an empty response leaves the key empty and
				// the next popup fetches again.
				if (!StringUtils.isEmpty(list)) {
					SetMgr.PutString("expertType", JsonUtil.getJson(list));
				}
				for (int i = 0; i < list.size(); i++) {
					// Results are appended to m_listType, and their names to the adapter's m_list,
					// so the refresh below shows them as rows.
					m_listType.add(list.get(i));
					m_list.add(list.get(i).m_szName);
				}

				m_adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(String string) {
				// The empty-result code is matched, but the branch has no body.
				if (string != null && string.equals(String.valueOf(Cmd.HttpResultEmpty))) {
				}
			}
		});
	}
}
