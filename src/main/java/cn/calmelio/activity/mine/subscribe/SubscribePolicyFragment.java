/*
 * Shows the user's policy subscriptions and a list of recommended subscriptions, keeping
 * recommendations that already match a subscription out of view. On each resume a logged-in user's
 * subscriptions come from the application object, or from the server when none are held, and
 * recommendations are then loaded from a cache or the server and filtered against them. Logged-out
 * users see only recommendations, and tapping add on one sends them to login. Adding, deleting or
 * opening a subscription goes through server calls whose success callbacks update the shared lists
 * and notify both adapters. Add and delete requests are first checked for duplicates or confirmed
 * in a dialog.
 */
package cn.calmelio.activity.mine.subscribe;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.INewsResource;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ImsNewsAlert;
import cn.calmelio.model.ImsNewsAlertMark;
import cn.calmelio.model.ImsNewsSubscribeComparator;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.utils.cmdpacket.CmdPacketToModel;
import cn.calmelio.view.MyListView;
import cn.calmelio.viewModel.PolicyViewModel;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class SubscribePolicyFragment extends BaseFragment{

	/**
	 * Backs the subscription list and is assigned from the application's mark list on each
	 * logged-in resume. It stays null until the first such resume, which the recommendation filter
	 * checks for.
	 */
	private List<ImsNewsAlertMark> m_newsAlertList;
	private MyNewsAlertViewAdapter m_adapter;
	private MyListView m_listSubscribeNews;
	
	/**
	 * Recommendations left after filtering. The list is created once in initViews and later
	 * cleared and refilled in place, so the recommendation adapter can keep reading this same
	 * instance.
	 */
	private List<ImsNewsAlert> m_recommendNewsList;
	private MyRecommendAlertViewAdapter m_adapterRecommend;
	private MyListView m_listSubscribeRecommend;
	private MyApplication m_application;

	/**
	 * -1 until a row is clicked.
	 */
	private int positionTemp = -1;


	@Override
	protected void initVariables() {


	}

	/**
	 * Builds the recommendation list and its adapter once. The subscription adapter is built
	 * later, in SetSubscribeNews, on each logged-in resume.
	 */
	@Override
	protected void initViews(Bundle savedInstanceState) {

		m_listSubscribeNews = (MyListView) getViewById(R.id.list_subscribe);
		m_listSubscribeRecommend = (MyListView) getViewById(R.id.list_subscribe_recommend);

		m_recommendNewsList = new ArrayList<ImsNewsAlert>();
		m_application = (MyApplication) getActivity().getApplication();


		m_adapterRecommend = new MyRecommendAlertViewAdapter();
		m_listSubscribeRecommend.setAdapter(m_adapterRecommend);

	}

	@Override
	protected void loadData() {


	}

	@Override
	public int getMainLayout() {
		return R.layout.activity_subscribe_list;
	}
	
	/**
	 * The list setup runs before super.onResume(). A logged-in user gets a new subscription
	 * adapter each time. The server is asked for subscriptions only when the held list is empty,
	 * and recommendations are then rebuilt.
	 */
	@Override
	public void onResume() {
		if(m_application.IsLogin() == true)
		{
			m_newsAlertList = m_application.m_IMCImpl.GetNewsAlertMark();
			m_listSubscribeNews.setVisibility(View.VISIBLE);
			SetSubscribeNews ();

			// GetMyNewsAlert runs asynchronously. Its callback appends rows and fetches
			// recommendations again, so the refresh below may first run against an empty
			// subscription list.
			if(m_newsAlertList.size() == 0)
			{
				GetMyNewsAlert();
			}
			RefreshSubscribeNewsList();

		}
		else
		{
			// Logged-out state: with the subscription rows hidden, recommendations are cleared and
			// reloaded. Filtering then treats every recommendation as unsubscribed unless
			// m_newsAlertList was set by an earlier logged-in resume.
			m_listSubscribeNews.setVisibility(View.GONE);
			m_recommendNewsList.clear();
			m_adapterRecommend.notifyDataSetChanged();
			if(m_recommendNewsList.size() == 0)
			{
				GetNewsRecommend();
			}

		}

		
		super.onResume();
	}

	/**
	 * Replaces the subscription adapter and installs the click listeners for both lists. The
	 * recommendation list's listener is therefore present only after at least one logged-in
	 * resume.
	 */
	private void SetSubscribeNews ()
	{
		m_adapter = new MyNewsAlertViewAdapter();
		m_listSubscribeNews.setAdapter(m_adapter);

		m_listSubscribeNews.setOnItemClickListener(new AdapterView.OnItemClickListener(){  
			@Override  
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {  
				// A HidePopEntity is broadcast before leaving this screen.
				EventBus.getDefault().post(new HidePopEntity("-1"));

				ImsNewsAlertMark imsSub = (ImsNewsAlertMark) m_adapter.getItem(position);
				Intent intent = new Intent(getActivity(),SubscribeNewsListActivity.class);
				intent.putExtra("alertid",imsSub.m_imsNewsAlert.m_ulAlertID);
				intent.putExtra("place",imsSub.m_imsNewsAlert.m_strPlace);
				intent.putExtra("department",imsSub.m_imsNewsAlert.m_strDepartment);
				intent.putExtra("province",imsSub.m_imsNewsAlert.m_strProvince);
				intent.putExtra("city",imsSub.m_imsNewsAlert.m_strCity);
				intent.putExtra("district",imsSub.m_imsNewsAlert.m_strDistrict);
				intent.putExtra("type",imsSub.m_imsNewsAlert.m_strType);
				intent.putExtra("matchnum",imsSub.m_imsNewsAlert.m_ulMatchNum);
				intent.putExtra("title", "政策订阅");

				// Opening a subscription with unread matches sets its in-memory count to 0 for the
				// same alert id and reports the id to the application layer. When the list
				// redraws, that row gets the plain background and no count badge.
				if(imsSub.m_imsNewsAlert.m_ulMatchNum>0)
				{
					for (ImsNewsAlertMark item : m_newsAlertList)
					{
						if (item.m_imsNewsAlert.m_ulAlertID == imsSub.m_imsNewsAlert.m_ulAlertID)
						{
							item.m_imsNewsAlert.m_ulMatchNum = 0;
							break;
						}
					}
					m_application.m_IMCImpl.UpdateNewsAlertMatchNum(imsSub.m_imsNewsAlert.m_ulAlertID);


				}

				jumpActivity(intent);

			}  
		});
		m_listSubscribeRecommend.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

				// Stores the clicked row.
				positionTemp = position;

				ImsNewsAlert imsSub = (ImsNewsAlert) m_adapterRecommend.getItem(position);
				Intent intent = new Intent(getActivity(),SubscribeNewsListActivity.class);
				intent.putExtra("alertid",imsSub.m_ulAlertID);
				intent.putExtra("place",imsSub.m_strPlace);
				intent.putExtra("department",imsSub.m_strDepartment);
				intent.putExtra("province",imsSub.m_strProvince);
				intent.putExtra("city",imsSub.m_strCity);
				intent.putExtra("district",imsSub.m_strDistrict);
				intent.putExtra("type",imsSub.m_strType);
				intent.putExtra("matchnum",imsSub.m_ulMatchNum);
				intent.putExtra("title", "政策订阅");
				// Only recommendation taps add this extra, which tells the opened list that the
				// alert came from recommendations rather than from a saved subscription.
				intent.putExtra("subscribetype", "recommend");

				jumpActivity(intent);

			}
		});
	}
	
	/**
	 * Fetches the session's subscriptions, wraps each parsed alert in a fresh mark and appends
	 * them to m_newsAlertList. Failures are ignored, so the list stays as it was.
	 */
	public void GetMyNewsAlert()
	{
		String szSSID = MyApplication.m_szSessionId;
		Call<Object> call = UtilHttpRequest.getINewsResource().FetchNewsAlert(szSSID);
		UtilModel.FetchList((BaseActivity) getActivity(), call, new ResultArrayCallBackNew() {
			@Override
			public void onSuccess(ArrayList jsonArray) {

				List<ImsNewsAlert> listTemp = ImsNewsAlert.parse(jsonArray);
				List<ImsNewsAlertMark> listMarkTemp = new ArrayList<ImsNewsAlertMark>();
				for (int i = 0; i < listTemp.size(); i++) {
					ImsNewsAlertMark entity = new ImsNewsAlertMark();
					entity.m_imsNewsAlert = listTemp.get(i);
					listMarkTemp.add(entity);
				}

				m_newsAlertList.addAll(listMarkTemp);
				m_adapter.notifyDataSetChanged();
				// Recommendations are reloaded only after the new rows are in place, so the filter
				// can drop alerts that are now subscribed.
				GetNewsRecommend();
			}

			@Override
			public void onFailure(String message) {
			}
		});
	}
	/**
	 * Uses the application's cached recommendation list when it is non-empty. In that case
	 * filtering happens synchronously before this method returns. Otherwise the recommendations
	 * are requested from the server and filtered in the callback.
	 */
	public void GetNewsRecommend()
	{
		if(m_application.m_IMCImpl.GetRecommendNewsList().size()>0)
		{
			FetchNewsRecommend(m_application.m_IMCImpl.GetRecommendNewsList());
			updateSuccessView();
		}
		else {
			Call<Object> call = UtilHttpRequest.getINewsResource().FetchNewsAlertRecommend();
			PolicyViewModel.FetchNewsAlertRecommend((BaseActivity) getActivity(), call, new ResultArrayCallBack() {
				@Override
				public void onSuccess(List entity) {
					FetchNewsRecommend(entity);
					updateSuccessView();
				}

				@Override
				public void onFailure(String message) {

				}
			});
		}
	}
	/**
	 * Deletes one subscription by alert id, sending the id as a decimal string with the session
	 * id. Only on success is the matching row removed locally, and a failure changes nothing.
	 */
	public void DeleteNewsAlert(final long ulAlertID)
	{
		INewsResource iNewsResource = UtilHttpRequest.getINewsResource();
		String s = ulAlertID+"";
		MyApplication application = ((MyApplication) getActivity().getApplication());
		String sessionid =MyApplication.m_szSessionId;
		Call<Object> del = iNewsResource.DeleteNewsAlert(s,sessionid);
		PolicyViewModel.DeleteNewsAlert((BaseActivity) getActivity(), del, new ResultArrayCallBack(){
			@Override
			public void onSuccess(List entity) {
				// Removes the row whose alert id was deleted. The row list and the
				// recommendation list are refreshed here, so a deleted subscription can show up
				// again as a recommendation.
				Iterator<ImsNewsAlertMark> iterator = m_newsAlertList.iterator();
				while (iterator.hasNext())
				{
					if (iterator.next().m_imsNewsAlert.m_ulAlertID == ulAlertID)
					{
						iterator.remove();
						break;
					}
				}
				m_adapter.notifyDataSetChanged();
				FetchNewsRecommend(m_application.m_IMCImpl.GetRecommendNewsList());
			}
			@Override
			public void onFailure(String message) {
			}
		});
	}

	/**
	 * Rebuilds m_recommendNewsList from the given alerts. An alert is dropped only when all six of
	 * place, department, province, city, district and type exactly equal those of some
	 * subscription.
	 */
	private void FetchNewsRecommend(List<ImsNewsAlert> list)
	{
		m_recommendNewsList.clear();
		for (ImsNewsAlert imsNewsAlert : list)
		{
			boolean isAdd = true;
			// Not logged in yet: there are no subscriptions to filter against
			if (m_newsAlertList != null)
			{
				for (ImsNewsAlertMark newsAlert : m_newsAlertList) 
				{
					// equals is called on the recommendation's fields, so those fields are
					// expected to be non-null. For example, a subscription for province P, city C
					// and district D hides only a recommendation with exactly P, C and D, not one
					// with province P and empty city.
					if(imsNewsAlert.m_strCity.equals(newsAlert.m_imsNewsAlert.m_strCity) 
							&& imsNewsAlert.m_strPlace.equals(newsAlert.m_imsNewsAlert.m_strPlace)
							&& imsNewsAlert.m_strDepartment.equals(newsAlert.m_imsNewsAlert.m_strDepartment) 
							&& imsNewsAlert.m_strDistrict.equals(newsAlert.m_imsNewsAlert.m_strDistrict)
							&& imsNewsAlert.m_strProvince.equals(newsAlert.m_imsNewsAlert.m_strProvince) 
							&& imsNewsAlert.m_strType.equals(newsAlert.m_imsNewsAlert.m_strType))
					{
						isAdd = false;
					}
				}
			}
			if(isAdd == true)
			{
				m_recommendNewsList.add(imsNewsAlert);
			}
		}
		m_adapterRecommend.notifyDataSetChanged();
	}
	/**
	 * Clears recommendations and reloads them. When the cache already holds recommendations, they
	 * are back in the list before the next check. When a server request is needed, the list is
	 * still empty there and the removal pass is skipped.
	 */
	private void RefreshSubscribeNewsList ()
	{
		m_recommendNewsList.clear();
		m_adapterRecommend.notifyDataSetChanged();
		if(m_recommendNewsList.size() == 0)
		{
			GetNewsRecommend();
		}
		// This second pass uses the broader hierarchical match, where an empty region field in a
		// recommendation covers any value. A recommendation with province P and empty city is
		// removed when a subscription with the same place, department and type is in province P.
		if(m_recommendNewsList.size() > 0)
		{
			Iterator<ImsNewsAlert> iterator = m_recommendNewsList.iterator();
			while (iterator.hasNext())
			{
				ImsNewsAlert recommendAlert = iterator.next();
				boolean isEqual = CheckISEqualNewsAlert(recommendAlert);
				if(isEqual == true)
				{
					iterator.remove();
				}
			}
		}
		m_adapter.notifyDataSetChanged();
		m_adapterRecommend.notifyDataSetChanged();
	}

	/**
	 * Returns true when a held subscription has the same place, department and type, and the same
	 * region down to the first level the recommendation leaves empty. Null fields in the
	 * recommendation are treated as empty strings before the comparison.
	 */
	private boolean CheckISEqualNewsAlert(ImsNewsAlert imsNewsAlert)
	{
		boolean result = true;
		String szPlace = imsNewsAlert.m_strPlace == null?"":imsNewsAlert.m_strPlace;
		String szType = imsNewsAlert.m_strType == null?"":imsNewsAlert.m_strType;
		String szDepartment = imsNewsAlert.m_strDepartment == null ? "" : imsNewsAlert.m_strDepartment;
		String szProvince = imsNewsAlert.m_strProvince == null ? "" : imsNewsAlert.m_strProvince;
		String szCity = imsNewsAlert.m_strCity == null ? "" : imsNewsAlert.m_strCity;
		String szDistrict = imsNewsAlert.m_strDistrict == null ? "" : imsNewsAlert.m_strDistrict;


		List<ImsNewsAlertMark> m_NewsAlertList = this.m_application.m_IMCImpl.GetNewsAlertMark();
		for (ImsNewsAlertMark item : m_NewsAlertList)
		{
			if (item.m_imsNewsAlert.m_strPlace.equals(szPlace)
					&& item.m_imsNewsAlert.m_strDepartment.equals(szDepartment)
					&& item.m_imsNewsAlert.m_strType.equals(szType))
			{
				// With an empty province, the place, department and type match is enough.
				// Otherwise the province must match, then the city unless it is empty, then the
				// district unless it is empty.
				if (szProvince != null && !szProvince.equals(""))
				{
					if (item.m_imsNewsAlert.m_strProvince.equals(szProvince))
					{
						if (szCity != null && !"".equals(szCity))
						{
							if (item.m_imsNewsAlert.m_strCity.equals(szCity))
							{
								if (szDistrict != null && !"".equals(szDistrict))
								{
									if (item.m_imsNewsAlert.m_strDistrict.equals(szDistrict))
									{
										return result;
									}
								} else
									return result;
							}
						} else
							return result;
					}
				} else
					return result;

			}
		}
		result = false;
		return result;
	}
	/**
	 * Stops with a duplicate-subscription dialog when an existing subscription covers the alert.
	 * If none does, the add request is sent.
	 */
	protected void CheckAndAddNewsAlert(ImsNewsAlert imsNewsAlert) 
	{
		String szPlace = imsNewsAlert.m_strPlace  == null?"":imsNewsAlert.m_strPlace;
		String szType = imsNewsAlert.m_strType  == null?"":imsNewsAlert.m_strType;
		String szDepartment = imsNewsAlert.m_strDepartment  == null?"":imsNewsAlert.m_strDepartment;
		String szProvince = imsNewsAlert.m_strProvince  == null?"":imsNewsAlert.m_strProvince;
		String szCity = imsNewsAlert.m_strCity  == null?"":imsNewsAlert.m_strCity;
		String szDistrict = imsNewsAlert.m_strDistrict  == null?"":imsNewsAlert.m_strDistrict;


		List<ImsNewsAlertMark> m_NewsAlertList = this.m_application.m_IMCImpl.GetNewsAlertMark();
		for (ImsNewsAlertMark item : m_NewsAlertList)
		{
			if (item.m_imsNewsAlert.m_strPlace.equals(szPlace) 
					&& item.m_imsNewsAlert.m_strDepartment.equals(szDepartment)
					&& item.m_imsNewsAlert.m_strType.equals(szType))
			{
				if(szProvince == null || szProvince.equals(""))
				{
					UNSubScribeAlertDialog();

					return;
				}
				if(item.m_imsNewsAlert.m_strProvince.equals(szProvince))
				{
					// Because && binds tighter than ||, an empty city matches on province alone.
					// Otherwise the city must match, and then the district too unless it is empty.
					// Example: province P, city C and empty district matches a subscription in P/C
					// with any district.
					if(szCity==null || "".equals(szCity) 
							|| (item.m_imsNewsAlert.m_strCity.equals(szCity))
							&& (szDistrict==null || "".equals(szDistrict) 
									|| item.m_imsNewsAlert.m_strDistrict.equals(szDistrict)))
					{
						UNSubScribeAlertDialog();

						return;
					}
				}
			}
		}
		AddNewsAlert(imsNewsAlert);

	}
	/**
	 * Sends the alert's six fields with the session id. On success, the first parsed alert in the
	 * response decides which row is updated, so the response is expected to hold at least one
	 * alert.
	 */
	public void AddNewsAlert(ImsNewsAlert newsAlert)
	{
		String szSSID = MyApplication.m_szSessionId;
		String szType = newsAlert.m_strType;
		String szPlace = newsAlert.m_strPlace;
		String szDepartment = newsAlert.m_strDepartment;
		String szProvince = newsAlert.m_strProvince;
		String szCity = newsAlert.m_strCity ;
		String szDistrict = newsAlert.m_strDistrict ;
		Call<Object> call = UtilHttpRequest.getINewsResource().AddNewsAlertHome(szSSID, szType, szPlace, szDepartment, szProvince, szCity, szDistrict);
		PolicyViewModel.AddNewsAlertHome((BaseActivity) getActivity(), call, new ResultArrayCallBackNew() {
			@Override
			public void onSuccess(ArrayList jsonArray) {

				List<ImsNewsAlert> list = ImsNewsAlert.parse(jsonArray);
				ImsNewsAlertMark imsNewsSubAlertMark = null;
				long ulAlertID = list.get(0).m_ulAlertID;

				// Reuses an existing row with the returned id, or adds a new one. With duplicate
				// ids the last matching row is kept, and this avoids a second row when the server
				// returns an alert that is already held.
				for (ImsNewsAlertMark item : m_newsAlertList)
				{
					if(item.m_imsNewsAlert.m_ulAlertID == ulAlertID )
					{
						imsNewsSubAlertMark = item;
					}
				}
				if(imsNewsSubAlertMark == null)
				{
					imsNewsSubAlertMark = new ImsNewsAlertMark();
					imsNewsSubAlertMark.m_imsNewsAlert = list.get(0);
					m_newsAlertList.add(imsNewsSubAlertMark);
				}
				// Every command packet in the same response is applied to the chosen row's alert
				// through the application layer.
				List<CmdPacket> listCmd = CmdPacketToModel.onFetchCmdPacket(jsonArray);
				for (int i = 0; i < listCmd.size(); i++) 
				{
					m_application.m_IMCImpl.PopCmdPacketToImsNewsAlert(listCmd.get(i),imsNewsSubAlertMark.m_imsNewsAlert);
				}
				ImsNewsSubscribeComparator comparator = new ImsNewsSubscribeComparator();
				// The list is sorted before the refresh, so the new row appears in comparator
				// order and the recommendation that was just added is filtered out.
				Collections.sort(m_newsAlertList,comparator);
				RefreshSubscribeNewsList();
			}

			@Override
			public void onFailure(String message) {
			}
		});
	}
	/**
	 * Shows a notice that the same subscription already exists. It cannot be dismissed by back or
	 * outside touch, only by its button, which does nothing else.
	 */
	public void UNSubScribeAlertDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("已经添加了相同的订阅");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setCancelable(false);
		builder.create(); 
		builder.show();
	}

	/**
	 * Row adapter over m_recommendNewsList, with the alert id used as the row id.
	 */
	private class MyRecommendAlertViewAdapter extends BaseAdapter
	{

		@Override
		public int getCount() 
		{
			return m_recommendNewsList.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return m_recommendNewsList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return m_recommendNewsList.get(position).m_ulAlertID;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final int index = position;
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(R.layout.newsalert_recommend_list_item, null);
				holder.m_textPlace = (TextView) convertView.findViewById(R.id.text_place);
				holder.m_textRegion = (TextView) convertView.findViewById(R.id.text_region);
				holder.m_textClass = (TextView) convertView.findViewById(R.id.text_class);
				holder.m_btnAdd = (ImageView) convertView.findViewById(R.id.button_add);
				holder.m_layoutAdd = (LinearLayout) convertView.findViewById(R.id.layout_add);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final ImsNewsAlert newsAlert = m_recommendNewsList.get(position);
			// Place label: both place and department empty shows only 不限. An empty department
			// alone shows the place followed by -不限. Otherwise the label is place-department.
			if(newsAlert.m_strDepartment.equals("") && newsAlert.m_strPlace.equals(""))
			{
				holder.m_textPlace.setText("不限");
			}
			else if(newsAlert.m_strDepartment.equals(""))
			{
				holder.m_textPlace.setText(newsAlert.m_strPlace + "-" + "不限");
			}
			else
			{
				holder.m_textPlace.setText(newsAlert.m_strPlace + "-" + newsAlert.m_strDepartment);
			}
			if(newsAlert.m_strType == null || newsAlert.m_strType.equals(""))
			{
				holder.m_textClass.setVisibility(View.GONE);
			}
			else
			{
				holder.m_textClass.setVisibility(View.VISIBLE);
				holder.m_textClass.setText(newsAlert.m_strType);
			}
			if(newsAlert.m_strProvince == null || newsAlert.m_strProvince.equals(""))
			{
				holder.m_textRegion.setVisibility(View.GONE);
			}
			else
			{
				holder.m_textRegion.setVisibility(View.VISIBLE);
				// Province, city and district are joined with no separator. The region line is
				// hidden when the province is empty.
				holder.m_textRegion.setText(newsAlert.m_strProvince + newsAlert.m_strCity + newsAlert.m_strDistrict);

			}
			holder.m_layoutAdd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(m_application.IsLogin() == true)
					{
						// The limit is read from the application's mark list. With 10 or more
						// subscriptions held, only a toast is shown and no request is made.
						if(m_application.m_IMCImpl.GetNewsAlertMark().size() >= 10)
						{
							toast("最多可以订阅10条");
						}
						else
						{
							ImsNewsAlert imsNewsAlert = m_recommendNewsList.get(index);
							CheckAndAddNewsAlert(imsNewsAlert);
						}	
					}
					else
					{
						Intent intent = new Intent(getActivity(), LoginActvity.class);
						intent.putExtra("mark", "login");
						startActivity(intent); 
						// The slide transition is applied through the hosting activity's parent,
						// so it depends on this fragment's activity having one.
						getActivity().getParent().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}
				}
			});
			return convertView;
		}
		public final class ViewHolder{
			TextView m_textPlace;
			TextView m_textRegion;
			TextView m_textClass;
			ImageView m_btnAdd;
			LinearLayout m_layoutAdd;
		}
	}

	/**
	 * Row adapter over m_newsAlertList, using each mark's alert id as the row id.
	 */
	private class MyNewsAlertViewAdapter extends BaseAdapter
	{

		@Override
		public int getCount() 
		{
			return m_newsAlertList.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return m_newsAlertList.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			return m_newsAlertList.get(position).m_imsNewsAlert.m_ulAlertID;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final int index = position;
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(R.layout.newsalert_list_item, null);
				holder.m_textPlace = (TextView) convertView.findViewById(R.id.text_place);
				holder.m_textRegion = (TextView) convertView.findViewById(R.id.text_region);
				holder.m_textClass = (TextView) convertView.findViewById(R.id.text_class);
				holder.m_textNum = (TextView) convertView.findViewById(R.id.text_num);
				holder.m_layoutNum = (LinearLayout) convertView.findViewById(R.id.layout_num);
				holder.m_textStatus = (TextView) convertView.findViewById(R.id.text_status);
				holder.m_cbDelete = (CheckBox) convertView.findViewById(R.id.cb_delete);
				holder.m_layoutDel = (LinearLayout) convertView.findViewById(R.id.layout_del);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The listener is reattached on each bind, so a recycled row writes m_bSelected for
			// its current position in the application's mark list.
			holder.m_cbDelete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked)
					{
						m_application.m_IMCImpl.GetNewsAlertMark().get(index).m_bSelected = true;
					}
					else
					{
						m_application.m_IMCImpl.GetNewsAlertMark().get(index).m_bSelected = false;
					}
				}
			});

			final ImsNewsAlert newsAlert = m_newsAlertList.get(position).m_imsNewsAlert;
			// Rows with unread matches use the highlighted selector background and also show the
			// count badge below. Rows with a count of 0 use the plain background.
			convertView.setBackgroundDrawable(newsAlert.m_ulMatchNum == 0 ? 
					getResources().getDrawable(R.drawable.selector_shape_round_sharp_no_border):
						getResources().getDrawable(R.drawable.selector_subscribe_new));
			if(newsAlert.m_strDepartment.equals("") && newsAlert.m_strPlace.equals(""))
			{
				holder.m_textPlace.setText("不限");
			}
			else if(newsAlert.m_strDepartment.equals(""))
			{
				holder.m_textPlace.setText(newsAlert.m_strPlace + "-" + "不限");
			}
			else
			{
				holder.m_textPlace.setText(newsAlert.m_strPlace + "-" + newsAlert.m_strDepartment);
			}
			holder.m_textStatus.setText("取消");
			holder.m_layoutNum.setVisibility(newsAlert.m_ulMatchNum == 0 ? View.GONE:View.VISIBLE);
			holder.m_textNum.setText(String.format("新增%d", newsAlert.m_ulMatchNum));
			if(newsAlert.m_strType == null || newsAlert.m_strType.equals(""))
			{
				holder.m_textClass.setVisibility(View.GONE);
			}
			else
			{
				holder.m_textClass.setVisibility(View.VISIBLE);
				holder.m_textClass.setText(newsAlert.m_strType);
			}
			if(newsAlert.m_strProvince == null || newsAlert.m_strProvince.equals(""))
			{
				holder.m_textRegion.setVisibility(View.GONE);
			}
			else
			{
				holder.m_textRegion.setVisibility(View.VISIBLE);
				holder.m_textRegion.setText(newsAlert.m_strProvince + newsAlert.m_strCity + newsAlert.m_strDistrict);
			}

			// The confirm handler reads the alert id at this row's position when the user presses
			// confirm. If the list changes while the dialog is open, the id is taken from whatever
			// row is at that index by then.
			holder.m_layoutDel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					positionTemp = index;
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("删除订阅");
					builder.setMessage("删除该条订阅？");
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							long ulAlertID = m_newsAlertList.get(index).m_imsNewsAlert.m_ulAlertID;
							DeleteNewsAlert(ulAlertID);
						}
					});
					builder.setNegativeButton("取消",null);
					builder.create();
					builder.show();	
				}
			});
			return convertView;
		}

		public final class ViewHolder{
			TextView m_textPlace;
			TextView m_textRegion;
			TextView m_textClass;
			TextView m_textNum;
			LinearLayout m_layoutNum;
			TextView m_textStatus;
			CheckBox m_cbDelete;
			LinearLayout m_layoutDel;
		}
	}

}
