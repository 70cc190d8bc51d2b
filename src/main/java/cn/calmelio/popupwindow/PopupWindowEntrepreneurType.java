/*
 * Shows a one-level category picker whose entries are type entities stored as JSON in SetMgr under
 * the code id. If nothing is stored, the constructor calls FetchEntrepreneurType. The success
 * callback rebuilds the lists, stores the result and refreshes the adapter. A "全部" entry with id
 * "0" always sits at the front, and a tap passes the entry's description and id to SelectType.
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
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.EntrepreneurTypeListEntity;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.JsonUtil;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.viewModel.UtilModel;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class PopupWindowEntrepreneurType extends PopupWindow {

	private View						m_View;
	private Activity					m_Context;
	private ListView					m_listView;
	private ListView 					m_listViewSub;
	private List<String>				m_list = new ArrayList<>();
	/**
	 * m_listAll holds the entities parsed from storage. m_lists is that list with "全部" added in
	 * front, and m_list holds the matching descriptions. m_lists and m_list must stay
	 * index-aligned, because a tapped row's position is used to index m_lists.
	 */
	private List<EntrepreneurTypeListEntity> m_listAll = new ArrayList<>();
	private List<EntrepreneurTypeListEntity> m_lists = new ArrayList<>();
	private String 						m_szPprt;
	private String 						m_szCodeId;
	private PopupwindowTypeListAdapter m_adapter;
	private ICustomListener				m_listenerTemp;


	public PopupWindowEntrepreneurType(final Activity context, View parent, float fWidth, final ICustomListener listener, String szKind, String szCodeID, String szPprt) {
		super(context);

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_View = inflater.inflate(R.layout.popupwindow_palace, null);

		m_szCodeId = szCodeID;
		m_szPprt = szPprt;
		m_Context = context;
		m_listenerTemp = listener;

		// An empty stored value counts as "not cached yet" and triggers a request. The second read
		// falls back to "[]", so the JSON parse gets an empty array instead of an empty string.
		String szAll = SetMgr.GetString(m_szCodeId, "");
		if (StringUtils.isEmpty(szAll)) {
			FetchEntrepreneurType();
			szAll = SetMgr.GetString(m_szCodeId, "[]");
		}
		m_listAll = JsonUtil.convertJsonToList(szAll, new TypeToken<List<EntrepreneurTypeListEntity>>() {
		}.getType());

		m_lists.addAll(m_listAll);
		EntrepreneurTypeListEntity entityTemp = new EntrepreneurTypeListEntity();
		entityTemp.m_szDescription = "全部";
		entityTemp.m_szID = "0";
		// Index 0 is always the "全部" entry with id "0", so a tap on the first row reports ("全部",
		// "0").
		m_lists.add(0, entityTemp);
		for (int i = 0; i < m_lists.size(); i++) {
			m_list.add(m_lists.get(i).m_szDescription);
		}

		m_listView = (ListView)m_View.findViewById(R.id.list_view);
		m_listViewSub = m_View.findViewById(R.id.list_view_sub);
		m_adapter = new PopupwindowTypeListAdapter(context, m_list, R.layout.list_item_popupwind_palace);
		m_listView.setAdapter(m_adapter);
		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				// The position refers to m_list, but the values come from m_lists at the same
				// index, which gives the real id as well as the label.
				SelectType(m_lists.get(position).m_szDescription, m_lists.get(position).m_szID);
			}
		});

		// szKind is compared with entity ids, not descriptions. An empty kind highlights row 0
		// ("全部"). A kind that matches no id leaves the adapter's existing selection in place.
		if (!StringUtils.isEmpty(szKind)) {
			for (int i = 0; i < m_lists.size(); i++) {
				if (szKind.equals(m_lists.get(i).m_szID)) {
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

	private void setData() {
		setContentView(m_View);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xfff5f5f5);
		setBackgroundDrawable(dw);
	}

	/**
	 * Requests the types for m_szCodeId, passing it as both arguments. On success it rebuilds
	 * m_lists and m_list in the same way as the constructor, so the index alignment still holds.
	 */
	public void FetchEntrepreneurType() {

		Call<Object> call = UtilHttpRequest.getIEntrepreneurResource().FetchEntrepreneurKindType(m_szCodeId, m_szCodeId);
		UtilModel.FetchList((BaseActivity) m_Context, call, new ResultArrayCallBackNew() {
			@Override
			public void onSuccess(ArrayList jsonArray) {
				// The reloaded list gets the same "全部" entry at the front as the one built in the
				// constructor.
				m_lists.clear();
				// keep the displayed titles in step with m_lists
				m_list.clear();
				List<EntrepreneurTypeListEntity> listTemp = EntrepreneurTypeListEntity.parse(jsonArray);
				m_lists.addAll(listTemp);
				EntrepreneurTypeListEntity entityAll = new EntrepreneurTypeListEntity();
				entityAll.m_szDescription = "全部";
				entityAll.m_szID = "0";
				m_lists.add(0, entityAll);
				for (int i = 0; i < m_lists.size(); i++) {
					m_list.add(m_lists.get(i).m_szDescription);
				}

				// The list is stored only when the server returned entries. An empty result leaves
				// the stored value empty, so the next popup fetches again.
				if (!StringUtils.isEmpty(listTemp)) {
					SetMgr.PutString(m_szCodeId, JsonUtil.getJson(listTemp));
				}

				// Asks the adapter to redraw now that m_list has been refilled in place.
				m_adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(String result) {
				if (result == null) {
				} else {
					if (result.equals(String.valueOf(Cmd.HttpResultEmpty))) {

					}
				}
			}
		});
	}

	/**
	 * Empty hook. An override receives the tapped entry's description and id.
	 */
	public void SelectType(final String szType, final String szID) {
	}
}
