/*
 * Shows a paged list of technology demand items fetched from the server, filtered by industry,
 * type, area and an optional keyword. The filter values live in fields, are saved together as one
 * dash-separated string under the "Requrie" preference key, and getLoacal restores them when the
 * views are built. A filter change or pull-to-refresh resets the row offset before calling
 * FetchTechnol, while pulling up appends the next page. A sequence counter drops responses from
 * requests that a newer one has replaced. Tapping a row opens the detail screen, and its result
 * and view-count events update rows in place.
 */
package cn.calmelio.activity.homePage.technology;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.adapter.TechRequireAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ImsTechnologyInfo;
import cn.calmelio.popupwindow.PopupWindowArea;
import cn.calmelio.popupwindow.PopupWindowRegionRequrie;
import cn.calmelio.popupwindow.PopupWindowTypeTlg;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.TechnologyViewModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class TechnologyRequrieFragment extends BaseFragment{

	/**
	 * Offset of the next row to request. It is reset to 0 for a fresh list and advanced by the
	 * number of rows each successful page returns.
	 */
	private int m_nStartRow=0;
	/**
	 * Page size. A page shorter than this tells the list view that no more data remains.
	 */
	private int m_nRowCount=10;
	private PullRefreshListView m_List;
	private boolean m_bRunning=false;
	private MyApplication m_application;
	private TechRequireAdapter m_adapter;
	private List<ImsTechnologyInfo> m_dataRequire;
	/**
	 * An empty string in this filter field and the ones below means no filter, and the empty value
	 * is what gets stored and sent.
	 */
	private String m_szExperttype="";
	private String m_szRegion="";
	private LinearLayout m_layoutRegion;
	private TextView m_textRegion;
	private LinearLayout m_layoutType,m_layoutArea;
	private TextView m_textType,m_textArea;
	private String m_szProvince="";
	private String m_szCity="";
	private String m_szDistrict="";
	/**
	 * Search keyword. When set, the filter header is hidden and matches in item titles are
	 * highlighted.
	 */
	public String m_szKey="";
	private boolean m_bVisible=false;//是否可见
	/**
	 * Incremented on each request. Callbacks whose captured value no longer matches are ignored.
	 */
	private int m_nRequestSeq=0;
	@Override
	protected void initViews(final Bundle savedInstanceState) {
		// A keyword already set when the views are built hides the filter header, so this screen
		// then acts as a search result list.
		if(m_szKey.length()>0){
			this.getViewById(R.id.layout_head).setVisibility(View.GONE);
		}
		m_List=(PullRefreshListView)getViewById(R.id.list_news);
		m_layoutRegion=(LinearLayout)getViewById(R.id.layout_region);
		m_textRegion=(TextView)getViewById(R.id.text_region);
		m_layoutType=(LinearLayout)getViewById(R.id.layout_type);
		m_textType=(TextView)getViewById(R.id.text_type);
		m_layoutArea=(LinearLayout)getViewById(R.id.layout_area);
		m_textArea=(TextView)getViewById(R.id.text_area);
		// Restoring the saved filters must follow the view lookups above, because getLoacal writes
		// into these TextViews.
		getLoacal();
		// On first use nothing is stored yet, so the area filter defaults to a province and the
		// current filters are saved at once. Later launches restore from storage instead.
		if(TextUtils.isEmpty(SetMgr.GetString("Requrie", "")))
		{
			m_textArea.setText("安徽省");
			m_szProvince="安徽省";
		    //存储
		    SetMgr.PutString("Requrie", m_szRegion+" - -"+m_szProvince+" -"+ m_szCity+" -"  + m_szDistrict+" -"+m_szExperttype+" ");
		}
		m_List.setAdapter(m_adapter);
		m_List.setOnPullListener(new PullRefreshListView.OnPullListener() {
			@Override
			public void onRefresh() {
				RefreshNewsList();
			}
			@Override
			public void onLoad() {
				FetchTechnol();
			}
		});
		m_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Posts a HidePopEntity before leaving, for any subscriber to act on, then opens
				// the detail screen with request code 0.
				EventBus.getDefault().post(new HidePopEntity("-1"));
				ImsTechnologyInfo imsTechnologyInfo = m_dataRequire.get(position);
				Intent intent = new Intent(getActivity(),TechnologyRequireDetailActivity.class);
				intent.putExtra("technologyid",imsTechnologyInfo.m_szTechnologyID);
				intent.putExtra("technologytype","require");
				intent.putExtra("isCollection",imsTechnologyInfo.m_ulIsCollection);
				startActivityForResult(intent,0);
				getActivity().overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
		});
		m_layoutRegion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The anonymous subclass overrides SelectType to capture the chosen industry,
				// persist it and reload, then still calls the popup's own SelectType.
				PopupWindowRegionRequrie popup = new PopupWindowRegionRequrie(getActivity(), v, v.getWidth(), null,m_szRegion) {
					@Override
					public void SelectType(String szType,String szDepartment, String szPlace,String szProvince,String szCity,String szDistrinct) {
						m_szRegion=szPlace;
						m_textRegion.setText(m_szRegion);
						// Choosing "全部" clears the filter and restores the placeholder label
						// rather than showing "全部".
						if("全部".equals(m_szRegion)){
							m_szRegion="";
							m_textRegion.setText("行业");
						}
						//存储
			            SetMgr.PutString("Requrie", m_szRegion+" - -"+m_szProvince+" -"+ m_szCity+" -"  + m_szDistrict+" -"+m_szExperttype+" ");
						RefreshNewsList();
						super.SelectType(szType, szDepartment, szPlace,szProvince,szCity,szDistrinct);
					}
				};
				popup.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.transparent));
				popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
					}
				});
				int yoff = m_layoutRegion.getHeight();
				// Only on API level 24 is the popup placed at explicit screen coordinates, one
				// pixel below the anchor's bottom edge. On every other level it drops down from
				// the anchor with a 1px offset.
				if (Build.VERSION.SDK_INT == 24) {
					int[] location = new int[2];
					m_layoutRegion.getLocationOnScreen(location);
					int x = location[0];
					int y = location[1];
					popup.showAtLocation(m_layoutRegion, Gravity.NO_GRAVITY, 0, y + yoff + 1);
				} else {
					popup.showAsDropDown(m_layoutRegion, 0, 1);
				}
			}
		});
		m_layoutType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupWindowTypeTlg popup = new PopupWindowTypeTlg(getActivity(), v, v.getWidth(), null,m_szExperttype) {
					@Override
					public void SelectType(String szType,String szDepartment, String szPlace,String szProvince,String szCity,String szDistrinct) {
						m_szExperttype=szPlace;
						m_textType.setText(m_szExperttype);
						// As with industry, "全部" maps to no type filter and the "类型" placeholder.
						if("全部".equals(m_szExperttype)){
							m_szExperttype="";
							m_textType.setText("类型");
						}
						//存储
			            SetMgr.PutString("Requrie", m_szRegion+" - -"+m_szProvince+" -"+ m_szCity+" -"  + m_szDistrict+" -"+m_szExperttype+" ");
						RefreshNewsList();
						super.SelectType(szType, szDepartment, szPlace,szProvince,szCity,szDistrinct);
					}
				};
				popup.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.transparent));
				popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
					}
				});
				int yoff = m_layoutType.getHeight();
				if (Build.VERSION.SDK_INT == 24) {
					int[] location = new int[2];
					m_layoutType.getLocationOnScreen(location);
					int x = location[0];
					int y = location[1];
					popup.showAtLocation(m_layoutType, Gravity.NO_GRAVITY, 0, y + yoff + 1);
				} else {
					popup.showAsDropDown(m_layoutType, 0, 1);
				}
			}
		});
		m_layoutArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupWindowArea popup = new PopupWindowArea(getActivity(), v, v.getWidth(), null,"Requrie",false) {
					@Override
					public void SelectType(String szType,String szDepartment, String szPlace,String szProvince,String szCity,String szDistrinct) {
						// The area choice cascades. If the province is "全部", all three levels are
						// cleared. If the city is "全部", city and district are cleared. The label
						// then shows the most specific remaining level, so choosing a province
						// with city "全部" ends with only the province set and shown.
						m_szProvince=szProvince;
						m_szCity=szCity;
						m_szDistrict=szDistrinct;
						if("全部".equals(m_szProvince)){
							m_szProvince="";
							m_szCity="";
							m_szDistrict="";
							m_textArea.setText("地域");
						}
						if("全部".equals(m_szCity)){
							m_szCity="";
							m_szDistrict="";
						}
						if("全部".equals(m_szDistrict)){
							m_szDistrict="";
						}
						if(!StringUtils.isEmpty(m_szProvince)&&!"全部".equals(m_szProvince)){
							m_textArea.setText(m_szProvince);
						}
						if(!StringUtils.isEmpty(m_szCity)&&!"全部".equals(m_szCity)){
							m_textArea.setText(m_szCity);
						}
						if(!StringUtils.isEmpty(m_szDistrict)&&!"全部".equals(m_szDistrict)){
							m_textArea.setText(m_szDistrict);
						}
						//存储
			            SetMgr.PutString("Requrie", m_szRegion+" - -"+m_szProvince+" -"+ m_szCity+" -"  + m_szDistrict+" -"+m_szExperttype+" ");
						RefreshNewsList();
						super.SelectType(szType, szDepartment, szPlace,szProvince,szCity,szDistrinct);
					}
				};
				popup.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.transparent));
				popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
					}
				});
				int yoff = m_layoutArea.getHeight();
				if (Build.VERSION.SDK_INT == 24) {
					int[] location = new int[2];
					m_layoutArea.getLocationOnScreen(location);
					int x = location[0];
					int y = location[1];
					popup.showAtLocation(m_layoutArea, Gravity.NO_GRAVITY, 0, y + yoff + 1);
				} else {
					popup.showAsDropDown(m_layoutArea, 0, 1);
				}
			}
		});
	}
	
	@Override
	protected void initVariables() {
		m_application = (MyApplication) getActivity().getApplication();
		if(m_dataRequire==null){
			m_dataRequire=new ArrayList<ImsTechnologyInfo>();
		}
		// The adapter holds the same list instance, so changes to m_dataRequire appear after
		// notifyDataSetChanged.
		m_adapter = new TechRequireAdapter(getActivity(), m_dataRequire, R.layout.list_technology_item, false, null);
	}
	
	@Subscribe
	public void onEventMainThread(ImsTechnologyInfo model) {
		for(int i=0;i<m_dataRequire.size();i++){
			ImsTechnologyInfo dataItem = m_dataRequire.get(i);
			if(dataItem.m_szTechnologyID.equals(model.m_szTechnologyID)){
				dataItem.m_ulViewCount = dataItem.m_ulViewCount+1;
				m_adapter.notifyDataSetChanged();
				break;
			}
		}
	}
	
	
	@Override
	protected void loadData() {
		RefreshNewsList();
	}
	/**
	 * One completion path serves both pull-to-refresh and load-more, so both indicators are
	 * stopped.
	 */
	private void RefreshComplete() {
		m_List.setRefreshing(false);
		m_List.onRefreshComplete();
		m_List.onLoadComplete();
	}
	//获取技术需求列表（分页读取，每页10行）
	private void FetchTechnol() {
		// Captures this request's sequence number. For example, if load-more is still pending as
		// seq 3 when a filter change starts seq 4, the late seq-3 reply returns early and cannot
		// mix old rows into the new list.
		final int nSeq=++m_nRequestSeq;
		Call<Object> call = UtilHttpRequest.getITechnologyResource().FetchTechnologyDemand(m_nStartRow, m_nRowCount, m_szRegion, m_application.m_szSessionId,m_szExperttype,m_szProvince,m_szCity,m_szDistrict,m_szKey,"");
		TechnologyViewModel.FetchTechnol((BaseActivity) getActivity(), call, new ResultArrayCallBack(){
			@Override
			public void onSuccess(List list) {
				if(nSeq!=m_nRequestSeq){
					return;
				}
				RefreshComplete();
				// A page at offset 0 replaces the list, and later pages are appended.
				if(m_nStartRow==0){
					m_dataRequire.clear();
				}
				// For example, a 10-row page keeps load-more enabled, while 7 rows mark the end of
				// the data.
				if(list.size()>=m_nRowCount){
					m_List.setHasMoreData(true);
				}else{
					m_List.setHasMoreData(false);
				}
				// Each occurrence of the keyword in a title is replaced by CMTool.SetRedText's
				// form of it before the row is stored, so the adapter displays the altered title.
				if(!StringUtils.isEmpty(m_szKey)){
					for(int i=0;i<list.size();i++){
						((ImsTechnologyInfo)list.get(i)).m_szTitle=((ImsTechnologyInfo)list.get(i)).m_szTitle.replace(m_szKey, CMTool.SetRedText(m_szKey));
					}
				}
				m_dataRequire.addAll(list);
				m_nStartRow+=list.size();
				m_adapter.notifyDataSetChanged();
				updateSuccessView();
			}

			@Override
			public void onFailure(String szError) {
				if(nSeq!=m_nRequestSeq){
					return;
				}
				updateSuccessView();
				RefreshComplete();
				// Only the server's empty-result code is handled here. Any other error leaves the
				// current rows in place.
				if(szError!=null&&szError.equals(String.valueOf(Cmd.HttpResultEmpty))){
					//当前页不可见不要清除，否则影响其他页面数据
					if(m_bVisible&&m_nStartRow==0){
						m_dataRequire.clear();
						m_adapter.notifyDataSetChanged();
					}
					RefreshComplete();
				}
			}
		});
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Records visibility so that onFailure clears rows on an empty result only while this page
		// is on screen.
		if(isVisibleToUser){
			m_bVisible=true;
		}else{
			m_bVisible=false;
		}
	}
	@Override
	public int getMainLayout() {
		return R.layout.fragment_technology_list;
	}
	private void RefreshNewsList()
	{
		// Every full reload goes through here so paging restarts at the first row.
		m_nStartRow=0;
		FetchTechnol();
	}
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail screen reports its collection state back, and the matching loaded row's flag
        // is set to 1 or 0 to match.
        if (data != null) {
	    	boolean isCollection = data.getBooleanExtra("isCollection",false);
	    	String szId = data.getStringExtra("TechnologyID");
	    	if(szId.length()>0){
	    		for(ImsTechnologyInfo item: m_dataRequire){
		        	if(item.m_szTechnologyID.equals(szId)){
		        		item.m_ulIsCollection = isCollection?1:0;
		        		m_adapter.notifyDataSetChanged();
		        		break;
		        	}
		        }
	    	}
        }
    }
	private void getLoacal()
	{
	    String[] lstStr;    //存放拆分后的字符串
	    String str = SetMgr.GetString("Requrie","");
	    if(str==null || str.equals(""))
	        return;
	    // The stored format is region, a blank slot, province, city, district, type, joined by "-"
	    // with padding spaces. For example, "X - -P - - -T " splits into 6 parts, and indexes 0,
	    // 2, 3, 4 and 5 are trimmed to X, P, "", "" and T.
	    lstStr = str.split("-");
	    m_szRegion= lstStr[0].trim();
	    m_szProvince= lstStr[2].trim();
	    m_szCity=lstStr[3].trim();
	    m_szDistrict= lstStr[4].trim();
	    m_szExperttype= lstStr[5].trim();
	    if(!StringUtils.isEmpty(m_szRegion)){
	    	m_textRegion.setText(m_szRegion);
	    }
	    if(!StringUtils.isEmpty(m_szExperttype)){
	    	m_textType.setText(m_szExperttype);
	    }
	    // The area label is set from the broadest to the narrowest level, so the most specific
	    // non-empty level wins.
	    if(!StringUtils.isEmpty(m_szProvince)){
	    	m_textArea.setText(m_szProvince);
	    }
	    if(!StringUtils.isEmpty(m_szCity)){
	    	m_textArea.setText(m_szCity);
	    }
	    if(!StringUtils.isEmpty(m_szDistrict)){
	    	m_textArea.setText(m_szDistrict);
	    }
	}
}
