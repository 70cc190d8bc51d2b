/*
 * Shows a red packet's details and the list of people who received it. The sender, title and total
 * come from the launching Intent and fill a header view above a pull-to-refresh list. loadData
 * asks for the claimed/total count (group packets only) and then pages through the receiver list
 * from the server, a page of m_nRowCount rows at a time, into m_list, which the adapter draws.
 * Pull-down resets the shared offset m_nStartRow and reloads; pull-up fetches the next page from
 * the current offset.
 */
package cn.calmelio.activity.contacts.redbag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.ImsGroupMemberItem;
import cn.calmelio.model.ImsRedbagShow;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class RedbagDetailListActivity extends BaseActivity{ 
	
	private PullRefreshListView m_listView;
	private List<ImsRedbagShow> m_list;
	
	private ImageView m_userHeaderView;
	private TextView  m_textComfrom;
	private TextView  m_textShowInfo;
	private TextView  m_textMoney;
	private TextView  m_textReceive;
	private MyAdapter m_adapter;
	private MyApplication m_app;
	
	/**
	 * Server offset of the next page: it grows by the size of each non-empty page and goes back to
	 * 0 on refresh. While it is 0, the next successful reply replaces the list instead of
	 * appending.
	 */
	private int m_nStartRow = 0;
	private int m_nRowCount = 8;
	
	private int m_nID;
	private String m_szTitle;
	private String m_szAllMoney;
	private String m_szName;
	/**
	 * Filled only for group packets by FetchRedCount, and set back to 0 when the reply can't be
	 * parsed or the request fails.
	 */
	private int m_nAll = 0;
	private int m_nCount = 0;
	private boolean m_bIsGroup;
	
	private long m_ulUserId;
	private long m_ulGroupId;
	private long m_ulHeader = 0;
	private long m_ulPhoto  = 0;
	
	@Override
	public int getMainLayout() {
		return R.layout.activity_redbag_show_list;
	}
	
	@Override
	protected void initVariables() {
		setTitle("红包详情");
		m_app = (MyApplication)getApplication();
		Intent intent     = getIntent();
		m_szTitle         = intent.getStringExtra("title");
		m_szAllMoney     = intent.getStringExtra("money");
		// The id is read as a long and narrowed to int, and is -1 when the extra is absent.
		m_nID             = (int) intent.getLongExtra("id",-1);
		m_szName         = intent.getStringExtra("comfrom");
		// Without a userid extra the sender is taken to be the local user, so the header shows the
		// local avatar.
		m_ulUserId        = intent.getLongExtra("userid",m_app.GetLocalUserID());
		m_bIsGroup        = intent.getBooleanExtra("isgroup",false);
		m_ulHeader		  = intent.getLongExtra("header",0);
		m_ulPhoto		  = intent.getLongExtra("photo",0);
		m_ulGroupId		  = intent.getLongExtra("groupid",0);
	}
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		
		m_listView = (PullRefreshListView)getViewById(R.id.list_redbag);
		m_list     = new ArrayList<ImsRedbagShow>();
		m_adapter = new MyAdapter(this);
		m_listView.setAdapter(m_adapter);
		m_listView.setFocusable(false);
		m_listView.addHeaderView(initHeaderView());
		
		// 监听器
		m_listView.setOnPullListener(new PullRefreshListView.OnPullListener() {
		
			@Override
			public void onRefresh() {
				setRefresh();
			}
			
			@Override
			public void onLoad() {
				FetchredbagUserList();
			}
		});
	}

	
	private View initHeaderView(){
		View mContainer = LayoutInflater.from(RedbagDetailListActivity.this).inflate(R.layout.activity_redbag_show_header, null);
		m_userHeaderView  = (ImageView) mContainer.findViewById(R.id.img_header);
		m_textComfrom  = (TextView) mContainer.findViewById(R.id.text_comefrom);
		m_textShowInfo = (TextView) mContainer.findViewById(R.id.text_content);
		m_textMoney = (TextView) mContainer.findViewById(R.id.text_money);
		m_textReceive = (TextView) mContainer.findViewById(R.id.text_receive);
		// The avatar comes from the local user info, else the cached user info, else the
		// header/photo ids passed in the Intent.
		if(m_ulUserId == m_app.GetLocalUserID()){
			ImageLoaderUtil.setHeader(m_userHeaderView,m_app.GetLocalUserInfo());
		}else{
			if(m_app.GetUserInfo(m_ulUserId)==null){
				ImageLoaderUtil.setHeader(m_userHeaderView, m_ulHeader, m_ulPhoto, m_ulUserId);
			}else{
				ImageLoaderUtil.setHeader(m_userHeaderView,m_app.GetUserInfo(m_ulUserId));
			}
		}
		m_textComfrom.setText("来自"+m_szName);
		m_textShowInfo.setText(m_szTitle);
		// Parses the money extra and shows two decimals, e.g. "12.5" becomes 共12.50元. A null or
		// non-numeric extra throws from parseDouble.
		m_textMoney.setText("共" + String.format("%.2f",Double.parseDouble(m_szAllMoney)) + "元");
		return mContainer;
	}
		
	private void FetchRedCount(){
		Call<Object> call = UtilHttpRequest.getIRedbagResource().FetchRedCount(m_nID);
		UtilModel.FetchMap(RedbagDetailListActivity.this, call, new ResultStringCallBack(){
			
			@Override
			public void onSuccess(Map<String, String> map) {
				// Only an "ok" ret updates the label; any other ret leaves it as it was.
				if(map.get("ret").equals("ok")){
					try{
						m_nAll    = Integer.parseInt(map.get("all"));
						m_nCount = Integer.parseInt(map.get("count"));
						// For example, all=5 and count=3 show 已领取3/5个.
						m_textReceive.setText("已领取"+m_nCount+"/"+m_nAll+"个");
					}catch(Exception ex){
						ex.printStackTrace();
						m_nAll = 0;
						m_nCount = 0;
						m_textReceive.setText("已领取"+m_nCount+"/"+m_nAll+"个");
					}
				}
			}
			@Override
			public void onFailure(String error) {
				m_nAll = 0;
				m_nCount = 0;
				m_textReceive.setText("已领取"+m_nCount+"/"+m_nAll+"个");
			}
		});
	}
	
	private void FetchredbagUserList() {
		Call<Object> call = UtilHttpRequest.getIRedbagResource().FetchRedUserList(m_nID,m_nStartRow,m_nRowCount);
		UtilModel.FetchList(RedbagDetailListActivity.this, call, new ResultArrayCallBackNew() {
			
			@Override
			public void onSuccess(ArrayList jsonArray) {
				// A first-page reply replaces the old rows, so a refresh doesn't duplicate
				// entries.
				if(m_nStartRow==0)
					m_list.clear();
				
				List<ImsRedbagShow> listTemp = ImsRedbagShow.parse(jsonArray);
				
				// Stops both the refresh and the load indicators, whichever gesture started the
				// request.
				onRefreshComplete();
				// Decides from the raw page size whether pull-up paging stays enabled, before the
				// rows are added.
				setMore(listTemp);
				if(!StringUtils.isEmpty(listTemp)){
					m_list.addAll(listTemp);
					m_nStartRow = m_nStartRow + listTemp.size();
				}
				m_adapter.notifyDataSetChanged();
				// For a one-to-one packet there is no count request, so a list of exactly one
				// receiver means claimed, and any other size means unclaimed.
				if(!m_bIsGroup){
					if(m_list.size() == 1)
						m_textReceive.setText("红包已领取！");
					else
						m_textReceive.setText("红包未领取！");
				}
				updateSuccessView();
			}
			
			@Override
			public void onFailure(String error) {
				onRefreshComplete();
				updateSuccessView();
				// The server's empty-result code is treated as the end of the data. On the first
				// page it also clears the list and, for a one-to-one packet, marks it unclaimed.
				// Other errors leave the list and paging state unchanged.
				if(error!=null && error.equals(String.valueOf(Cmd.HttpResultEmpty))){
					m_listView.setHasMoreData(false);
					m_listView.setPullLoadEnabled(false);
					if(m_nStartRow==0){
						m_list.clear();
						m_adapter.notifyDataSetChanged();
						if(!m_bIsGroup)m_textReceive.setText("红包未领取！");
					}
				}
			}
		});
	}
		
	
	private void setRefresh() {
		m_nStartRow = 0;
		loadData();
	}
	
	@Override
	protected void loadData() {
		// Group packets need the separate count request; one-to-one packets derive their status
		// from the list.
		if(m_bIsGroup)FetchRedCount();
		FetchredbagUserList();
	}
	/**
	 * 加载完毕
	 */
	private void onRefreshComplete()
	{
		m_listView.setRefreshing(false);
		m_listView.onRefreshComplete();
		m_listView.onLoadComplete();
	}
	
	/**
	 * 是否加载更多
	 * 
	 * @param mResult
	 *            设置列表（用于判断是否大于分页数）
	 */
	@SuppressWarnings("rawtypes")
	private void setMore(List mResult) {
		// A null page keeps has-more on but doesn't change whether pull-up loading is enabled. A
		// page of 8 or more (m_nRowCount) enables it, and e.g. 5 rows turn it off.
		if (mResult == null) {
			m_listView.setHasMoreData(true);
		} else if (mResult.size() >= m_nRowCount) {
			m_listView.setHasMoreData(true);
			m_listView.setPullLoadEnabled(true);
		} else {
			m_listView.setHasMoreData(false);
			m_listView.setPullLoadEnabled(false);
		}
	}
	
	private class MyAdapter extends BaseAdapter {

		private Context context;

		public MyAdapter(Context mContext) {
			context = mContext;
		}

		@Override
		public int getCount() {
			return m_list.size();
		}

		@Override
		public Object getItem(int position) {
			return m_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row view is inflated on every call rather than reusing convertView, and
			// ViewHolder.get looks up each child inside it.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_redbag_item, null);
			
			TextView  flag = (TextView)ViewHolder.get(convertView, R.id.text_me);
			ImageView header = (ImageView)ViewHolder.get(convertView, R.id.img_header);
			TextView  name   = (TextView)ViewHolder.get(convertView, R.id.text_name);
			TextView  time = (TextView)ViewHolder.get(convertView, R.id.text_time);
			TextView  money  = (TextView)ViewHolder.get(convertView, R.id.text_money);
			
			ImsRedbagShow m_modle = m_list.get(position);
			
			// Rows for the local user show the "me" flag. For other users the avatar comes from
			// the user cache, then from the member record in group m_ulGroupId, and otherwise
			// setHeader is called with 0L.
			if(m_modle.m_ulUserid == m_app.GetLocalUserID()){
				ImageLoaderUtil.setHeader(header, m_app.GetLocalUserInfo());
				flag.setVisibility(View.VISIBLE);
			}else{
				if(m_app.GetUserInfo(m_modle.m_ulUserid)==null){
					ImsGroupMemberItem item = m_app.GetGroupMemberItem(m_ulGroupId,m_modle.m_ulUserid);
					if(item != null){
						ImageLoaderUtil.setHeader(header, item.m_imsUserInfo);
					}
					else{
						ImageLoaderUtil.setHeader(header, 0L);
					}
				}else{
					ImageLoaderUtil.setHeader(header,m_app.GetUserInfo(m_modle.m_ulUserid));
				}
				flag.setVisibility(View.GONE);
			}
			
			money.setText(m_modle.m_szMoney+"元");
			time.setText(CMTool.getFormatedTimeContact(m_modle.m_ulTime));
			name.setText(m_modle.m_szNickName); 
			return convertView;
		}
	}

}
