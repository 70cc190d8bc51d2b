/*
 * Shows a paged list of policy news for one subscription, with pull-to-refresh and pull-up
 * loading. The "subscribetype" extra chooses the source: a recommendation feed or the user's alert
 * matches. Filter fields read from intent extras go into the request and are forwarded to the
 * detail screen when an item is tapped. FetchNewsList routes to one of two fetchers. Both use
 * m_nIndex as the offset and m_bIsRefresh to decide whether a successful response replaces m_lists
 * or is appended to it. onActivityResult copies the favourite flag back from the detail screen.
 */
package cn.calmelio.activity.mine.subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.homePage.policy.NewsDoubleDetailActivity;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.adapter.MySubscribeNewsListAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.INewsResource;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.listener.ResultMapCallBack;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.ImsNews;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.PolicyViewModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class SubscribeNewsListActivity extends BaseActivity{
	private MySubscribeNewsListAdapter m_adapter;
	private MyApplication m_application;
	private PullRefreshListView m_listview;
	/**
	 * The same list object is given to the adapter, so code here mutates it and then calls
	 * notifyDataSetChanged.
	 */
	private List<ImsNews> m_lists = new ArrayList<ImsNews>();
	private String m_szPlace = "";
	private String m_szDepartment = "";
	private String m_szProvince = "";
	private String m_szCity = "";
	private String m_szDistrict = "";
	private String m_szIndustry = "";
	private String m_szField = "";
	private String m_szScale = "";
	/**
	 * Only the recommendation request sends this value; taps on items send an empty "type"
	 * instead.
	 */
	private String m_szType;
	private long m_ulAlertID;
	private long m_ulMatchNum;
	private String m_szFlag;
	private List<Long> m_clickOnList = new ArrayList<Long>();
	/**
	 * Offset of the next page, equal to the number of items loaded so far; after two full pages of
	 * 10 it is 20.
	 */
	private int m_nIndex = 0;
	/**
	 * When true, the next successful response clears m_lists before adding items; it is then set
	 * false so later pages append.
	 */
	private boolean m_bIsRefresh = true;
	
	/**
	 * 主布局
	 */
	@Override
	public int getMainLayout() {
		return R.layout.activity_newsalert_list;
	}

	/**
	 * 初始化变量
	 */
	@Override
	protected void initVariables() {
		// getStringExtra returns null for an absent key, so these "" initial values become null
		// when the caller omits an extra.
		m_szPlace = getIntent().getStringExtra("place");
		m_szDepartment = getIntent().getStringExtra("department");
		m_szProvince = getIntent().getStringExtra("province");
		m_szCity = getIntent().getStringExtra("city");
		m_szDistrict = getIntent().getStringExtra("district");
		m_szIndustry = getIntent().getStringExtra("industry");
		m_szField = getIntent().getStringExtra("field");
		m_szScale = getIntent().getStringExtra("scale");
		m_szType = getIntent().getStringExtra("type");
		// Both numeric extras default to 0 when absent.
		m_ulMatchNum = getIntent().getLongExtra("matchnum",0);
		m_ulAlertID = getIntent().getLongExtra("alertid",0);
		m_szFlag = getIntent().getStringExtra("subscribetype");
		// The adapter is given m_lists and m_clickOnList, which later code mutates before
		// refreshing it.
		m_adapter = new MySubscribeNewsListAdapter(this, m_lists, R.layout.list_top_news_item, false,m_ulMatchNum,m_clickOnList);
	}

	/**
	 * 初始化组件
	 */
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setTitle("政策订阅");
		m_listview = (PullRefreshListView) getViewById(R.id.list_news);
		m_application = (MyApplication) getApplication();
		m_listview.setAdapter(m_adapter);
		m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImsNews NewsItem = m_lists.get(position);
				// Long.valueOf throws NumberFormatException if the news ID string is not numeric.
				m_clickOnList.add(Long.valueOf(NewsItem.m_szNewsID));//点击新闻后 设置颜色 
				m_adapter.notifyDataSetChanged();
				m_application.m_IMCImpl.AddPolicyInfomation(Long.valueOf(NewsItem.m_szNewsID));//添加已阅
				
				Intent intent = new Intent(SubscribeNewsListActivity.this, NewsDoubleDetailActivity.class);
				intent.putExtra("newsid", NewsItem.m_szNewsID);
				intent.putExtra("type","");
				intent.putExtra("place",m_szPlace);
				intent.putExtra("department",m_szDepartment);
				intent.putExtra("province",m_szProvince);
				intent.putExtra("city",m_szCity);
				intent.putExtra("district",m_szDistrict);
				intent.putExtra("industry",m_szIndustry);
				intent.putExtra("field",m_szField);
				intent.putExtra("scale",m_szScale);
				intent.putExtra("isCollection", NewsItem.m_ulIsCollection);
				jumpActivity(intent);
			}
		});
		
		//设置下拉刷新/上拉加载更多
		m_listview.setOnPullListener(new PullRefreshListView.OnPullListener() {
			@Override
			public void onRefresh() {//下拉刷新
				setRefresh();
			}
			@Override
			public void onLoad() {//上拉加载更多
				// m_nIndex is left as is, so the request asks for the page after the items already
				// shown.
				m_bIsRefresh = false;
				FetchNewsList();
				
			}
		});
	}
	/**
	 * 下拉刷新
	 */
	private void setRefresh(){
		// The list is not cleared here; the old items stay visible until a successful response
		// arrives, and stay unchanged if the request fails.
		m_nIndex = 0;
		m_bIsRefresh = true;
		FetchNewsList();
	}
	/**
	 * 加载数据
	 */
	@Override
	protected void loadData() {
		setRefresh();
	}
	private void FetchNewsList(){
		// Written null-safe: any value other than "recommend", including a missing extra, loads
		// the alert list.
		if(m_szFlag != null && m_szFlag.equals("recommend")){
			FetchNewsRecommend();
		}else{
			FetchMyNewsAlertList();
		}
	}
	/**
	 * 关闭界面回传事件
	 */
    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if(data!=null){
			boolean isCollection = data.getBooleanExtra("isCollection", false);
			long newsid = data.getLongExtra("newsid", 0);
			if(newsid > 0){
				for (ImsNews policy : m_lists) {
					// The Long from Long.valueOf is unboxed for == against the primitive newsid,
					// so this compares values, not references.
					if(Long.valueOf(policy.m_szNewsID) == newsid){
						// Only the first matching item is updated, then the method returns.
						policy.m_ulIsCollection = isCollection ? 1 : 0;
						m_adapter.notifyDataSetChanged();
						return;
					}
				}
			}
		}
    }
	
	/**
	 * 获取我的订阅新闻列表
	 */
	private void FetchMyNewsAlertList(){
		
		INewsResource service = UtilHttpRequest.getINewsResource();
		// The page size is the string "10", which matches the threshold in setMore.
		Call<Object> call = service.GetMyNewsAlertList((m_ulAlertID+""),MyApplication.m_szSessionId,(m_nIndex + ""),"10");
		PolicyViewModel.GetMyNewsAlertList(SubscribeNewsListActivity.this, call, new ResultArrayCallBack() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(List i_List) {
				System.out.println("list:::"+i_List.size());
				if(m_bIsRefresh){
					m_bIsRefresh = false;
					m_lists.clear();
				}
				
				updateSuccessView();
				onRefreshComplete();
				// setMore sees the raw response before it is merged, so it judges "more data" from
				// this page's size alone.
				setMore(i_List);
				if(!StringUtils.isEmpty(i_List)){
					m_lists.addAll(i_List);
					// The offset grows by the number actually returned; for example, 7 items move
					// it from 20 to 27, and setMore turns off further loading.
					m_nIndex += i_List.size();
				}
				m_adapter.notifyDataSetChanged();
			}
			
			@Override
			public void onFailure(String msg) {
				// Every failure, including the empty-result code, only stops the refresh
				// indicators and leaves the list as it was.
				updateSuccessView();
				onRefreshComplete();
				if (msg != null && msg.equals(Cmd.HttpResultEmpty)) {
					return;
				}
			}
		});
	}
	private void FetchNewsRecommend(){
		INewsResource service = UtilHttpRequest.getINewsResource();
		// The recommendation request pages by offset and filters by type and region, without the
		// alert ID or session.
		Call<Object> call = service.GetNewsRecommendList((m_nIndex + ""),"10", m_szType, m_szPlace, m_szDepartment, m_szProvince, m_szCity, m_szDistrict);
		PolicyViewModel.GetNewsRecommendList(SubscribeNewsListActivity.this, call,new ResultArrayCallBack() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(List i_List) {
				updateSuccessView();
				System.out.println("list:::"+i_List.size());
				if(m_bIsRefresh){
					m_bIsRefresh = false;
					m_lists.clear();
				}
				onRefreshComplete();
				setMore(i_List);
				if(!StringUtils.isEmpty(i_List)){
					m_lists.addAll(i_List);
					m_nIndex += i_List.size();
				}
				m_adapter.notifyDataSetChanged();
			}
			
			@Override
			public void onFailure(String msg) {
				updateSuccessView();
				onRefreshComplete();
				if (msg != null && msg.equals(Cmd.HttpResultEmpty)) {
					return;
				}
			}
		});
	}
	/**
	 * Handles incoming command packets; only the XNS_IM namespace with command
	 * FETCH_REGION_NEWS_LIST is acted on.
	 */
	public void OnC2SReceivedPacket(CmdPacket InCmdPacket)
	{
		String szXNS = InCmdPacket.GetXns();
		String szCmd = InCmdPacket.GetCmd();
		if (szXNS.equals("XNS_IM") && szCmd.equals("FETCH_REGION_NEWS_LIST"))
			OnFetchNewsList(InCmdPacket);
	}
	private void OnFetchNewsList(CmdPacket InCmdPacket){
		// Each packet carries one item; a "ret" of "empty" adds nothing.
		if (InCmdPacket.GetAttrib("ret").equals("empty"))
			return;	
		ImsNews item = new ImsNews();
		m_application.m_IMCImpl.PopCmdPacketToImsNews(InCmdPacket, item);
		// Items added here do not change m_nIndex.
		m_lists.add(item);
	}
	/**
	 * 刷新完成动画
	 */
	private void onRefreshComplete(){
		// Stops the pull-down and pull-up indicators together, since the caller does not track
		// which one started the request.
		m_listview.setRefreshing(false);
		m_listview.onRefreshComplete();
		m_listview.onLoadComplete();
	}
	/**
	 * 设置更多
	 * @param mResult
	 */
	private void setMore(List mResult){
		// A null result keeps loading possible without changing whether pull-load is enabled. Ten
		// or more items enable pull-up loading. Fewer items, for example 4, mean the last page was
		// reached.
		if(mResult==null){
			m_listview.setHasMoreData(true);//没有，可以加载更多
		}else if(mResult.size()>=10){//返回的条数不少于10
			m_listview.setHasMoreData(true);
			m_listview.setPullLoadEnabled(true);
		}else{
			m_listview.setHasMoreData(false);//没有，不加载更多了
			m_listview.setPullLoadEnabled(false);
		}
	}
	
	/**
	 * 添加收藏，未登录时跳转登录
	 * @param context
	 * @param m_szSessionId
	 * @param m_ulNewsID
	 * @param ItemId
	 */
	@SuppressWarnings("unchecked")
	private void AddFavorite(final BaseActivity context,String m_szSessionId,final String m_ulNewsID,final int ItemId){
		// When not logged in, no request is sent; the login screen opens with mark "login" and a
		// right-to-left slide.
		if(m_application.IsLogin()){
			Call<Object> call = UtilHttpRequest.getINewsResource().AddFavorite(m_szSessionId,"ZhengHe.AnHuiChungYe.Domains.ZcPolicy",m_ulNewsID);
			PolicyViewModel.AddFavorite(context,call,new ResultStringCallBack() {
				
				@Override
				public void onSuccess(Map<String, String> arg0) {
					// ItemId is a position in m_lists, and that item's flag is set to 1 so the
					// adapter shows it as collected.
					m_lists.get(ItemId).m_ulIsCollection = 1;
					m_adapter.notifyDataSetChanged();
				}
				
				@Override
				public void onFailure(String arg0) {
					
				}
			});
		}else{
			Intent intent = new Intent(context, LoginActvity.class);
			intent.putExtra("mark", "login");
			context.startActivity(intent);
			context.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	    }
	}
	
	/**
	 * 取消收藏
	 * @param ulNewsID
	 * @param context
	 * @param itemId
	 */
	@SuppressWarnings("unchecked")
	private void DeleteFavourite(long ulNewsID,final BaseActivity context,final int itemId){
		INewsResource service = UtilHttpRequest.getINewsResource();

		// The session comes from the static MyApplication field; the last argument is sent as an
		// empty string.
		Call<Object> call = service.DeleteMyFavourite(ulNewsID + "", "ZhengHe.AnHuiChungYe.Domains.ZcPolicy",MyApplication.m_szSessionId,"");
		PolicyViewModel.DeleteMyFavourite(context, call, new ResultMapCallBack() {
			
			@Override
			public void onSuccess(Map<String, Object> i_Map) {
				// Clears the collected flag on the item at itemId once the server reports success.
				m_lists.get(itemId).m_ulIsCollection = 0;
				m_adapter.notifyDataSetChanged();
			}
			
			@Override
			public void onFailure(String msg) {
				
			}
			
		});
	}
}
