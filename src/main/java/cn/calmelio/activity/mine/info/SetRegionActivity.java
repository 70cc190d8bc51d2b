/*
 * Lets the user pick a province, a city and a district from three linked popup lists, then saves
 * the choice to the local user info and to the server. The current values arrive as intent extras
 * and are kept in m_szProvince, m_szCity and m_szDistrict, where an empty string stands for the
 * "全部" entry. Each popup is built on its first tap, and the city and district popups are built
 * only after the level above has a value. A pick at one level clears the levels below and reloads
 * the next adapter from PoliticalMap, and UpdateUI then refreshes the three labels. The confirm
 * button submits only when all three levels are set, and the screen closes once the server replies
 * "ok".
 */
package cn.calmelio.activity.mine.info;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.ImsUserInfo;
import cn.calmelio.model.PoliticalMap;
import cn.calmelio.viewModel.UtilModel;

import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class SetRegionActivity extends BaseActivity {

	private MyApplication 												m_application;
	private ImsUserInfo 												m_userInfo;
	private RelativeLayout 												m_layoutProvince;
	private RelativeLayout 												m_layoutCity;
	private RelativeLayout 												m_layoutDistrict;
	private TextView 													m_textProvince;
	private TextView 													m_textCity;
	private TextView 													m_textDistrict;
	private PopupWindow 												m_popupProvince;
	private PopupWindow 												m_popupCity;
	private PopupWindow 												m_popupDistrict;
	/**
	 * One adapter per level, created up front so that a pick at a higher level can reload or clear
	 * a lower list even before that list's popup exists.
	 */
	private MyRegionAdapter 											m_adapterProvince;
	private MyRegionAdapter 											m_adapterCity;
	private MyRegionAdapter 											m_adapterDistrict;
	private Button 														m_btnOK;

	/**
	 * An empty string means no choice at this level: the label shows "全部" for it and the confirm
	 * button will not submit it.
	 */
	private String 														m_szProvince = "";
	private String 														m_szCity = "";
	private String 														m_szDistrict = "";

	@Override
	public int getMainLayout() {
		return R.layout.activity_set_region;
	}

	@Override
	protected void initVariables() {

	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setTitle("地区");

		m_application = (MyApplication) getApplication();
		m_userInfo = m_application.GetLocalUserInfo();

		m_btnOK = (Button) findViewById(R.id.btn_ok);
		m_layoutProvince = (RelativeLayout) findViewById(R.id.layout_province);
		m_layoutCity = (RelativeLayout) findViewById(R.id.layout_city);
		m_layoutDistrict = (RelativeLayout) findViewById(R.id.layout_district);
		m_textProvince = (TextView) findViewById(R.id.text_province);
		m_textCity = (TextView) findViewById(R.id.text_city);
		m_textDistrict = (TextView) findViewById(R.id.text_district);

		// Prefill the three levels from the caller's extras under the keys province, city and
		// region.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			m_szProvince = bundle.getString("province");
			m_szCity = bundle.getString("city");
			m_szDistrict = bundle.getString("region");
		}
		
		m_adapterProvince = new MyRegionAdapter();
		m_adapterCity = new MyRegionAdapter();
		m_adapterDistrict = new MyRegionAdapter();

		/** 确认按钮 */
		m_btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 提交修改
				if (!m_szProvince.equals("") && !m_szCity.equals("")
						&& !m_szDistrict.equals("")) {
					// The local user info is updated before the request is sent, so it keeps the
					// new region even if the server rejects the change.
					m_userInfo.m_szProvince = m_szProvince;
					m_userInfo.m_szCity = m_szCity;
					m_userInfo.m_szRegion = m_szDistrict;

					UpdateInfo("", "", "", m_szProvince, m_szCity, m_szDistrict, "", "", "", "");
				} else {
					toast("请选选择您的所在地");
				}
			}
		});

		m_layoutProvince.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The province popup is built once; later taps reuse it and only toggle whether it
				// is shown.
				if (m_popupProvince == null) {
					View view = getLayoutInflater().inflate(
							R.layout.popup_newsalert_options, null);

					m_popupProvince = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);

					// A background drawable together with outside touchability lets a tap outside
					// the popup close it.
					m_popupProvince.setBackgroundDrawable(new BitmapDrawable());
					m_popupProvince.setOutsideTouchable(true);
					m_popupProvince.setAnimationStyle(R.style.popup_style);

					ListView listOptions = (ListView) view.findViewById(R.id.list_options);
					// Load the list before attaching it so the current province is highlighted
					// from the start.
					m_adapterProvince.setProvince();
					listOptions.setAdapter(m_adapterProvince);
					
					listOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							m_adapterProvince.setSelectedPos(position);
							// Index 0 is the "全部" entry that setProvince inserts, so picking it
							// clears every level and empties both lower lists.
							if (position == 0) {
								m_szProvince = "";
								
								m_szCity = "";
								
								m_szDistrict = "";
								
								m_adapterCity.clearData();
								m_adapterDistrict.clearData();
							} else {
								// Only a different province resets the city and district; picking
								// the same one again keeps them. m_szCity is cleared before
								// setCity runs, so the new city list highlights index 0.
								if (!m_szProvince.equals(m_adapterProvince.getItem(position))) {
									m_szProvince = (String) m_adapterProvince.getItem(position);
									
									m_szCity = "";
									
									m_szDistrict = "";

									m_adapterCity.setCity(m_szProvince);
									m_adapterDistrict.clearData();
								}
							}

							UpdateUI();

							m_popupProvince.dismiss();
						}
					});
					
				}

				if (m_popupProvince.isShowing())
					m_popupProvince.dismiss();
				else {
					// The popup is made focusable just before it is shown so it takes input, and
					// it is centred on the window's decor view.
					m_popupProvince.setFocusable(true);
					m_popupProvince.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
				}
			}
		});
		
		m_layoutCity.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Once built, this popup keeps m_adapterCity, which later province picks refill
				// through setCity.
				if(m_popupCity == null){
					// 未选省份时不创建弹窗，以便选定省份后再完整创建
					if(m_szProvince == null || m_szProvince.equals(""))return;
					
					View view = getLayoutInflater().inflate(R.layout.popup_newsalert_options, null);
					m_popupCity = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					
					m_popupCity.setBackgroundDrawable(new BitmapDrawable());
					m_popupCity.setOutsideTouchable(true);
					m_popupCity.setAnimationStyle(R.style.popup_style);
					
					ListView listOptions = (ListView) view.findViewById(R.id.list_options);
					
					m_adapterCity.setCity(m_szProvince);
					listOptions.setAdapter(m_adapterCity);
					
					listOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							m_adapterCity.setSelectedPos(position);
							// Index 0 is "全部": picking it clears the city and district and empties
							// the district list.
							if (position == 0) {
								m_szCity = "";
								
								m_szDistrict = "";
								
								m_adapterDistrict.clearData();
							} else {
								// A different city resets the district and reloads the district
								// list for the current province and city.
								if (!m_szCity.equals(m_adapterCity.getItem(position))) {
									m_szCity = (String) m_adapterCity.getItem(position);
									
									m_szDistrict = "";

									m_adapterDistrict.setDistrict(m_szProvince, m_szCity);
								}
							}

							UpdateUI();

							m_popupCity.dismiss();
						}
					});
				}
				
				if (m_popupCity.isShowing())
					m_popupCity.dismiss();
				else {
					m_popupCity.setFocusable(true);
					m_popupCity.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
				}
			}
		});
		
		m_layoutDistrict.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Once built, this popup keeps m_adapterDistrict, which later city picks refill
				// through setDistrict.
				if(m_popupDistrict == null){
					// 未选城市时不创建弹窗，以便选定城市后再完整创建
					if(m_szCity == null || m_szCity.equals(""))return;
					
					View view = getLayoutInflater().inflate(R.layout.popup_newsalert_options, null);
					m_popupDistrict = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					
					m_popupDistrict.setBackgroundDrawable(new BitmapDrawable());
					m_popupDistrict.setOutsideTouchable(true);
					m_popupDistrict.setAnimationStyle(R.style.popup_style);
					
					ListView listOptions = (ListView) view.findViewById(R.id.list_options);
					
					m_adapterDistrict.setDistrict(m_szProvince, m_szCity);
					listOptions.setAdapter(m_adapterDistrict);
					
					listOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							m_adapterDistrict.setSelectedPos(position);
							// District is the last level, so a pick only sets m_szDistrict; "全部"
							// at index 0 stores an empty string.
							if (position == 0) {
								m_szDistrict = "";
							} else {
								m_szDistrict = (String) m_adapterDistrict.getItem(position);
							}

							UpdateUI();

							m_popupDistrict.dismiss();
						}
					});
				}
				
				if (m_popupDistrict.isShowing())
					m_popupDistrict.dismiss();
				else {
					m_popupDistrict.setFocusable(true);
					m_popupDistrict.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
				}
			}
		});

		// Show the prefilled values, or "全部" for empty ones, before any popup is opened.
		UpdateUI();
	}
	
	@Override
	protected void loadData() {
		updateSuccessView();
	}
	
	// 更新界面
	private void UpdateUI() {

		m_textProvince.setText(m_szProvince.equals("") ? "全部" : m_szProvince);
		m_textCity.setText(m_szCity.equals("") ? "全部" : m_szCity);
		m_textDistrict.setText(m_szDistrict.equals("") ? "全部" : m_szDistrict);

	}
	
	/**
	 * Sends the three region fields with the local user ID through UtilModel.FetchMap, with the
	 * other profile fields as empty strings. If "ret" is "ok", it shows a success toast and closes
	 * the screen. Another "ret" value or onFailure shows an error toast and leaves the screen open
	 * for another try.
	 */
	private void UpdateInfo(String nickname, String realname, String gender, String province, String city,
			String region, String address, String mobile, String telephone, String theme){
		//获取Retrofit对象中的iNewsResource
		Call<Object> call = UtilHttpRequest.getINewsResource().UpdateInfo(
				((MyApplication) getApplication()).GetLocalUserID(), 
				nickname, 
				realname, 
				gender, 
				province, 
				city, 
				region, 
				address, 
				mobile, 
				telephone, 
				theme);
		
		UtilModel.FetchMap(this, 
				call, 
				new ResultStringCallBack() {
					
					@Override
					public void onSuccess(Map<String, String> map) {
						if(map != null){
							String result = map.get("ret");
							String error = map.get("error");
							
							if(result.equals("ok")){
								toast("修改成功");
								
								finish();
								overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
							}else{
								toast("修改失败");
							}
						}
					}
					
					@Override
					public void onFailure(String arg) {
						toast("修改失败");
					}
				});
	}

	/**
	 * Backs the popup list for one level: a list of names with "全部" at index 0, and the row to
	 * highlight. The set methods load names from PoliticalMap and work out the highlight from the
	 * activity's current value for that level.
	 */
	private class MyRegionAdapter extends BaseAdapter {

		private List<String> 										m_listRegion;
		/**
		 * Highlighted row; 0 is the "全部" entry.
		 */
		private int 												m_nSelectedPos = 0;

		public MyRegionAdapter() {

		}

		/** 设置列表省份数据 */
		public void setProvince() {
			m_listRegion = PoliticalMap.getProvinceList(getResources());
			// Inserting "全部" shifts every name down by one, so indexOf already gives the list
			// position. For example, provinces [A, B] with m_szProvince B become [全部, A, B], and
			// the highlight is 2.
			m_listRegion.add(0, "全部");

			if (m_listRegion.contains(m_szProvince)) {
				m_nSelectedPos = m_listRegion.indexOf(m_szProvince);
			} else {
				m_nSelectedPos = 0;
			}
		}

		/** 设置列表城市数据 */
		public void setCity(String szProvince) {
			// The list is loaded for the province passed in, but the highlight is matched against
			// the activity's current m_szCity.
			m_listRegion = PoliticalMap.getCityList(getResources(), szProvince);
			m_listRegion.add(0, "全部");
			if (m_listRegion.contains(m_szCity)) {
				m_nSelectedPos = m_listRegion.indexOf(m_szCity);
			} else {
				m_nSelectedPos = 0;
			}
		}

		/** 设置列表区县数据 */
		public void setDistrict(String szProvince, String szCity) {
			m_listRegion = PoliticalMap.getCountyList(getResources(), szProvince, szCity);
			m_listRegion.add(0, "全部");
			if (m_listRegion.contains(m_szDistrict)) {
				m_nSelectedPos = m_listRegion.indexOf(m_szDistrict);
			} else {
				m_nSelectedPos = 0;
			}
		}
		
		/** 设置默认选中项 */
		public void setSelectedPos(int nPos){
			m_nSelectedPos = nPos;
		}
		
		/** 清理数据列表 */
		public void clearData(){
			// A null list makes getCount return 0, so an attached list view shows no rows.
			this.m_listRegion = null;
			m_nSelectedPos = 0;
		}

		@Override
		public int getCount() {
			return (m_listRegion == null ? 0 : m_listRegion.size());
		}

		@Override
		public Object getItem(int position) {
			// Valid only for positions 0 to getCount()-1; the click handlers call it with
			// positions taken from the list view.
			return m_listRegion.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.index_news_place_list, null);
				holder.m_textPlace = (TextView) convertView.findViewById(R.id.text_place);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.m_textPlace.setText(m_listRegion.get(position));
			// Both branches set a background because a recycled row may still carry the other one.
			if (position == m_nSelectedPos) {
				holder.m_textPlace.setBackgroundResource(R.drawable.bg_place_liston);
			} else {
				holder.m_textPlace.setBackgroundResource(R.drawable.bg_place_list);
			}
			return convertView;
		}

		public final class ViewHolder {
			public TextView m_textPlace;
		}
	}

}
