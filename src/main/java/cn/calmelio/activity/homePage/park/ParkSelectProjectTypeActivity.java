/*
 * Shows a list of project industry names, marks the one passed in under SET_TEXT, and returns the
 * tapped name under the same key. The names come from JSON cached under PARKTYPE in SetMgr. When
 * that cache is empty, FetchType requests the list, appends the names to m_list and stores the
 * cache for later visits. The adapter and the click handler both read m_list.
 */
package cn.calmelio.activity.homePage.park;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.EntrepreneurAreaListEntity;
import cn.calmelio.model.EntrepreneurFinanceListEntity;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.JsonUtil;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.viewModel.UtilModel;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * @功能 选择项目行业
 */
public class ParkSelectProjectTypeActivity extends BaseActivity{

	public static final short SET_PROJECT_TYPE= 5;
	public static final short SET_USER_TYPE = 6;
	private short				m_sSetType;//设置类型
	private	MyAdapter			m_adapter;
	private	String				m_szSelected;
	private ListView			m_listview;
	private List<String>		m_list;
	private String[]			m_type;

	@Override
	public int getMainLayout() {
		return R.layout.activity_park_select;
	}

	@Override
	protected void initVariables() {
		setTitle("选择项目行业");
		// Defaults to -1 when the caller passes no SET_TYPE.
		m_sSetType = getIntent().getShortExtra("SET_TYPE", (short)-1);
		m_szSelected = getIntent().getStringExtra("SET_TEXT");
		m_list = new ArrayList<String>();
		m_adapter = new MyAdapter();
		//请求列表
		String json = SetMgr.GetString("PARKTYPE","");
		// With nothing cached, the second read uses "[]" as its default so parsing yields no
		// names. The names then reach m_list through FetchType's callback.
		if (StringUtils.isEmpty(json)){
			//请求
			FetchType();
			//显示
			json = SetMgr.GetString("PARKTYPE","[]");
		}else{
			// With a cached list, the content is shown at once; on the fetch path, the callback
			// shows it instead.
			updateSuccessView();
		}

		List<EntrepreneurAreaListEntity> mListAll = JsonUtil.convertJsonToList(json,new TypeToken<List<EntrepreneurAreaListEntity>>(){}.getType());
		for (int i = 0 ; i < mListAll.size(); i++){
			m_list.add(mListAll.get(i).m_szDescription);
		}
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		// Uses m_list and m_adapter, which initVariables creates. The first name equal to the
		// passed text is marked. With no match, or with the list still empty while a fetch is
		// pending, no row is marked.
		for (int i=0; i< m_list.size(); i++){
			if (m_list.get(i).equals(m_szSelected)){
				m_adapter.setSelectItem(i);
				break;
			}
		}
		m_adapter.notifyDataSetChanged();

		m_listview = (ListView)getViewById(R.id.list_park);
		m_listview.setAdapter(m_adapter);

		m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap returns the chosen name at once, with no confirm step.
				m_szSelected= m_list.get(position);
				Intent intent = new Intent();
				intent.putExtra("SET_TEXT",m_szSelected);
				setResult(RESULT_OK,intent);
				finish();
			}
		});
	}

	@Override
	protected void loadData() {

	}

	private class MyAdapter extends BaseAdapter {
		private	LayoutInflater	m_listContainer;
		/**
		 * -1 means no row is marked.
		 */
		private	int				selectItem = -1;

		public MyAdapter() {
			m_listContainer = LayoutInflater.from(ParkSelectProjectTypeActivity.this);
		}

		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}

		public int getCount() {
			return m_list.size();
		}

		public Object getItem(int position) {
			return m_list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = m_listContainer.inflate(R.layout.list_item_popupwind_palace, null);
			}
			String result = m_list.get(position);
			TextView mName = ViewHolder.get(convertView, R.id.m_name);
			ImageView imageSel = ViewHolder.get(convertView, R.id.image_sel);
			mName.setText(result);
			mName.setTag(result);
			// The marked row gets orange text and a visible check image. The others use INVISIBLE
			// rather than GONE, so every row keeps the same layout.
			if (position == selectItem) {
				mName.setTextColor(getResources().getColor(R.color.orange));
				imageSel.setVisibility(View.VISIBLE);
			} else {
				mName.setTextColor(getResources().getColor(R.color.tvc6));
				imageSel.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
	}

//获取项目类型
	public void FetchType() {
		// Requests the code list with the "XMIndustry" key.
		Call<Object> call = UtilHttpRequest.getIEntrepreneurResource().FetchProjectType("XMIndustry");
		UtilModel.FetchList(ParkSelectProjectTypeActivity.this, call, new ResultArrayCallBackNew() {
			@Override
			public void onSuccess(ArrayList jsonArray) {
				List<EntrepreneurFinanceListEntity> mList = EntrepreneurFinanceListEntity.parse(jsonArray);
				for (int i = 0 ; i < mList.size(); i++){
					m_list.add(mList.get(i).m_szDescription);
				}
				// The cache is written only for a non-empty reply, so an empty reply leaves
				// PARKTYPE unset and the next visit fetches again.
				if (!StringUtils.isEmpty(mList)) {
					SetMgr.PutString("PARKTYPE",JsonUtil.getJson((Object) mList));
				}
				//更新布局和数据
				updateSuccessView();
				m_adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(String szMessage) {
				// On failure, the content view is still shown, and the list keeps whatever it
				// already held.
				updateSuccessView();
				if (szMessage != null) {
					if (szMessage.equals(String.valueOf(Cmd.HttpResultEmpty))){
					}
				}
			}

		});
	}
}
