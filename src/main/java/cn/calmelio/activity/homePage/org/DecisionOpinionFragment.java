/*
 * Shows a paged, pull-to-refresh list of decision items for the user's province, filtered by a
 * fixed category literal and a search term. loadData, pull-down and search events all go through
 * setRefresh, which resets the offset and calls FetchTypeNews. Pull-up calls FetchTypeNews with
 * m_bIsRefresh false so results are appended. The fetch callback advances m_nStartRow and turns
 * load-more on or off. Tapping an item opens a detail screen, and onActivityResult copies the
 * returned collection flag onto the matching item.
 */
package cn.calmelio.activity.homePage.org;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.homePage.policy.NewsDoubleDetailActivity;
import cn.calmelio.adapter.MyDecisionFragmentAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.EventBaseModel;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ImsNews;
import cn.calmelio.utils.Cmd;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class DecisionOpinionFragment extends BaseFragment {
    private MyApplication m_application;
    private List<ImsNews> m_decisionList;
    private MyDecisionFragmentAdapter m_adapter;
    private PullRefreshListView m_listviewNews;
    
    /**
     * Offset of the next page to request; it equals the rows received since the last refresh, so
     * after two full pages of 10 it is 20.
     */
    private int m_nStartRow = 0;
    private int m_nRowCount = 10;
    /**
     * Chooses what the next successful response does: true replaces the list, false appends;
     * setRefresh sets it and onLoad clears it.
     */
    private boolean m_bIsRefresh = true;
    private boolean m_isVisible = false;
   
    //搜索框
    private String m_szSearch = "";

    @Override
    protected void initViews(Bundle savedInstanceState) {
    	getViewById(R.id.layout_head).setVisibility(View.GONE);
    	
    	m_listviewNews = (PullRefreshListView) getViewById(R.id.list_news);
        // Relies on initVariables having built m_adapter before this point.
        m_listviewNews.setAdapter(m_adapter);
        
        m_listviewNews.setOnPullListener(new PullRefreshListView.OnPullListener() {
			@Override
			public void onRefresh() {
				setRefresh();
			}
			
			@Override
			public void onLoad() {
				// Load-more keeps m_nStartRow at the current row count, so the request continues
				// after the rows already shown.
				m_bIsRefresh = false;
				FetchTypeNews();
			}
		});
        
        m_listviewNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				EventBus.getDefault().post(new HidePopEntity("-1"));
				
				// The click position indexes m_decisionList directly, the same list the adapter
				// displays.
				ImsNews imsNews=m_decisionList.get(position);
				
				Intent i = new Intent(getActivity(), NewsDoubleDetailActivity.class);
				i.putExtra("newsid", imsNews.m_szNewsID);
				i.putExtra("type", "\u653f\u7b56\u5feb\u8baf");
				i.putExtra("place", imsNews.m_szPlace);
  				i.putExtra("department", imsNews.m_szDepartment);
  				i.putExtra("province", imsNews.m_szProvince);
  				i.putExtra("city", imsNews.m_szCity);
  				i.putExtra("isCollection", imsNews.m_ulIsCollection);
				startActivityForResult(i, 0);
				getActivity().overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
				
			}
        });
    }

 
    private void setRefresh() {	   
    	// The host activity must be a DecisionSupportActivity; its current search text overwrites
    	// m_szSearch on every refresh.
    	m_szSearch=((DecisionSupportActivity)getActivity()).m_szSearch;
    	  
 	    m_nStartRow = 0;
 	    m_bIsRefresh = true;
 	    FetchTypeNews();
    }

    @Override
    protected void initVariables() {
    	m_application = (MyApplication) getActivity().getApplication();
    	if (m_decisionList == null) {
    		m_decisionList = new ArrayList<ImsNews>();
        }
    	// The adapter wraps this same list instance, so each change to m_decisionList is followed
    	// by notifyDataSetChanged.
    	m_adapter = new MyDecisionFragmentAdapter((BaseActivity) getActivity(),m_decisionList, R.layout.list_top_news_item,false);
    	
    
    }
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data!=null) {
			   boolean isCollection=data.getBooleanExtra("isCollection", false);
		   	   long ulNewsid=data.getLongExtra("newsid", 0);
		   	
		   	   // A result without a newsid yields 0 and is skipped.
		   	   if (ulNewsid>0) {
		   		   for (ImsNews imsNews : m_decisionList) {
		   			   // Each m_szNewsID is parsed with Long.valueOf, so it must be numeric; only
		   			   // the first match is updated, e.g. true becomes 1.
		   			   if (Long.valueOf(imsNews.m_szNewsID)==ulNewsid) {
		   				   imsNews.m_ulIsCollection=isCollection?1:0;
		   				   m_adapter.notifyDataSetChanged();
		   				   break;
		   			   }
		   		   }	
		   	   } 		
		}	
	}
	
    @Override
    protected void loadData() {
    	setRefresh();
    }
     
    //接收消息
    @Subscribe
    public void onEventMainThread(final EventBaseModel event) {
        
        if (event.getType() == -1){
             m_szSearch=event.getMsg();
             
             // new Handler() binds to the Looper of the thread delivering the event, so the
             // refresh runs on a later pass of that loop.
             Handler handler = new Handler();
             handler.post(new Runnable() {
				
				@Override
				public void run() {
			       // setRefresh reads the activity's search field, so the message stored above is
			       // replaced by it.
			       setRefresh();
				   reloadData();	
				}
			});            
         } 	  
    }
     
    //请求的是决策意见
	private void FetchTypeNews() {
		String szProvince = m_application.m_myConcernKeysModel.m_szProvince; 	
		// Arguments: session id, province, a fixed category literal, search text, row offset and
		// page size.
		Call<Object> call = UtilHttpRequest.getIOrgResource().FetchDecisionList(MyApplication.m_szSessionId,szProvince,"\u4ed6\u5c71\u4e4b\u77f3",m_szSearch,m_nStartRow,m_nRowCount);
	    UtilModel.FetchList((BaseActivity) getActivity(), call, new ResultArrayCallBackNew() {
	    	@Override
	    	public void onSuccess(ArrayList jsonArray) {
				List<ImsNews> arrayList = ImsNews.parse(jsonArray); 
			    if (m_bIsRefresh) {
			    	m_decisionList.clear();		
			    }
				 m_decisionList.addAll(arrayList);
												
				 // Example: a refresh returning 10 rows gives 10 items and offset 10; a following
				 // load of 4 gives 14 items and offset 14.
				 m_nStartRow+=arrayList.size();
				 m_adapter.notifyDataSetChanged();	
	    
				 // One callback serves both pull-down and pull-up, so every indicator state is
				 // reset.
				 onRefreshComplete();
			     updateSuccessView();
	    	     
	    	     // A full page of 10 means more may exist; a short page such as 7 disables
	    	     // load-more.
	    	     if (arrayList.size() >= m_nRowCount) {
			       		m_listviewNews.setHasMoreData(true);
			     } else{
			       		m_listviewNews.setHasMoreData(false);
			     }
	    	}
	    	
	    	@Override
			public void onFailure(String s) {
	    		onRefreshComplete();
	    		updateSuccessView();
				
				// The list is emptied only for a refresh, while the fragment is visible, when the
				// server reports an empty result; any other failure keeps the items shown.
				if (s != null) {
					if (s.equals(String.valueOf(Cmd.HttpResultEmpty))) {//HttpResultEmpty;
						if (m_isVisible && m_bIsRefresh) {
							m_decisionList.clear();
							m_adapter.notifyDataSetChanged();
						}
					}
				}
			}
	    });
	}
	
	private void onRefreshComplete() {
		m_listviewNews.setRefreshing(false);   
		m_listviewNews.onRefreshComplete();
		m_listviewNews.onLoadComplete();	
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			m_isVisible = true;
		} else {
			m_isVisible = false;
		}
	}
 
	@Override
	public int getMainLayout() {
		return R.layout.fragment_news_list;
	}

	@Override
    public void onDestroy() {
         super.onDestroy();
    }
}
