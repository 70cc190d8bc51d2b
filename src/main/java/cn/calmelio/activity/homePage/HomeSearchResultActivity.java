/*
 * Shows a paged list of home search results for the keyword and type passed in the Intent, and
 * opens a matching detail screen when a row is tapped. initVariables reads the extras and builds
 * the adapter over m_list, which initViews then attaches to the list view, so initVariables has to
 * run first. loadData and every pull-up load call FetchHomeSearchResult, which appends the parsed
 * rows to m_list, highlights the keyword in their names, advances m_nStartRow and refreshes the
 * adapter. A tap hands that row's model to jumpDetailsActivity, which picks the target screen from
 * its Type and Field strings.
 */
package cn.calmelio.activity.homePage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.calmelio.R;
import cn.calmelio.activity.homePage.action.ActionDetailsActivity;
import cn.calmelio.activity.homePage.action.RoadShowDetailsActivity;
import cn.calmelio.activity.homePage.entrepreneurship.SpaceActivity;
import cn.calmelio.activity.homePage.findProject.FindProjectDetailActivity;
import cn.calmelio.activity.homePage.findmoney.LoanDetailsActivity;
import cn.calmelio.activity.homePage.policy.NewsDoubleDetailActivity;
import cn.calmelio.activity.homePage.policy.NewsInterpretationDetailActivity;
import cn.calmelio.activity.homePage.policy.PolicyDetailActivity;
import cn.calmelio.activity.homePage.poverty.PovertyAlleviationActivity;
import cn.calmelio.activity.homePage.server.ServerDetailActivity;
import cn.calmelio.activity.homePage.server.ServerSpaceActivity;
import cn.calmelio.activity.homePage.technology.ExpertViewActivity;
import cn.calmelio.activity.homePage.technology.TechnologyRequireDetailActivity;
import cn.calmelio.activity.homePage.technology.TechnologySupplyDetailActivity;
import cn.calmelio.activity.homePage.training.OfflineTrainingDetailsActivity;
import cn.calmelio.activity.homePage.training.OnlinePlayActivity;
import cn.calmelio.activity.homePage.training.TeacherRecruitNewDetailActivity;
import cn.calmelio.activity.homePage.training.TeacherTrainDetailActivity;
import cn.calmelio.adapter.HomeSearchResultListAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultObjectCallBack;
import cn.calmelio.model.HomeSearchResultDataModel;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 首页搜索结果界面
 */
public class HomeSearchResultActivity extends BaseActivity {

	private PullRefreshListView m_listView;
	private HomeSearchResultListAdapter m_adapter;
	private List<HomeSearchResultDataModel> m_list;
	private String m_strKey = "";			//关键字
	private String m_strType = "";		//首页类型（Type）
	/**
	 * Sent as the start parameter of each request and raised by one after each successful load,
	 * not by m_nRowCount, so the second request sends 2.
	 */
	private int m_nStartRow = 1;		//开始行
	/**
	 * Page size sent to the server; a page with at least this many raw rows is taken to mean more
	 * pages exist.
	 */
	private int m_nRowCount = 10;		//数据行

	/**
	 * Type strings matched by index in jumpDetailsActivity; indexes 0 to 9 each have a branch, and
	 * any other type, this array's last entry included, falls to the final else.
	 */
	private String[] m_strTypeName = new String[] {"zhengce","ceping","peixun","changdi","jinrong","fuwu","xiangmu","huodong","zhuanjia","jishu","yizhan"};
	/**
	 * Each of these arrays lists the Field values handled under one type, matched by index in
	 * jumpDetailsActivity, so reordering an array changes which screen a Field opens.
	 */
	private String[] m_strZcField = new String[] {"ShenBao","Policy","ZcRead","AHSC","CYJH"};
	private String[] m_strPxField = new String[] {"PxOrganization","PxCourse","PxTraining","PxShizi","PxRecruitment"};
	private String[] m_strCdField = new String[] {"CdSpace"};
	private String[] m_strJrField = new String[] {"JrOrganization","JrLoan"};
	private String[] m_strFwField = new String[] {"FwOrganization","FwService"};
	private String[] m_strJsField = new String[] {"JsSupply","JsDemand"};
	private String[] m_strExpertField = new String[] {"Expert"};
	private String[] m_strXmField = new String[] {"XmStartup"};
	private String[] m_strHdField = new String[] {"RoadShow","Meeting"};

	@Override
	public int getMainLayout() {
		return R.layout.activity_home_search_result;
	}

	@Override
	protected void initVariables() {
		m_strKey = getIntent().getStringExtra("key");
		m_strType = getIntent().getStringExtra("type");
		m_list = new ArrayList<HomeSearchResultDataModel>();
		m_adapter = new HomeSearchResultListAdapter(this, m_list, R.layout.list_home_search_result_item);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setTitle("搜索结果");
		m_listView = (PullRefreshListView) getViewById(R.id.list_search_result);
		// Only pull-up loading is used; onRefresh below is left empty because pull-down is turned
		// off here.
		m_listView.setPullRefreshEnable(false);				//禁止下拉刷新	
		m_listView.setAdapter(m_adapter);

		// 设置监听器
		m_listView.setOnPullListener(new PullRefreshListView.OnPullListener() {

			@Override
			public void onRefresh() {
			
			}

			@Override
			public void onLoad() {
				// Each pull-up load fetches the next page with the current m_nStartRow and appends
				// it to the rows already shown.
				FetchHomeSearchResult();
			}
		});

		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows with no Type or Field cannot be routed, so a tap on them does nothing.
				HomeSearchResultDataModel model = m_list.get(position);
				if( model.getType() == null || model.getField() == null ){
					return;
				}
				jumpDetailsActivity(model);
			}
		});
	}

	@Override
	protected void loadData() {
		FetchHomeSearchResult();
	}
	/**
	 * 获取首页搜索结果
	 */
	private void FetchHomeSearchResult(){
		// Same request for first load and paging; only m_nStartRow changes between calls.
		Call<Object> call = UtilHttpRequest.getIHomeResource().FetchHomeSearchResult(m_strType,m_strKey,m_nStartRow,m_nRowCount);
		UtilModel.FetchMapObject(this, call, new ResultObjectCallBack() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Map<String, Object> result) {
				result.get("token");
				result.get("status");
				result.get("message");
				try{
					// The payload is nested: result.datas holds paging data and its own datas list
					// of row maps; a missing or wrongly typed level throws and lands in the catch,
					// which shows the error view.
					Map<String,Object> mapDatas = (Map<String, Object>) result.get("datas");
					mapDatas.get("dataStart");
					mapDatas.get("dataCount");
					mapDatas.get("pageSize");
					mapDatas.get("dataSize");
					mapDatas.get("pageCount");
					mapDatas.get("pageIndex");
					ArrayList<Object> jsonArray = (java.util.ArrayList<Object>) mapDatas.get("datas");
					// Remembers where the new page starts in m_list so the highlight loop below
					// touches only the rows added now.
					int nNewStart = m_list.size();
					Map<String,String> datas = null;
					for(int i=0;i<jsonArray.size();i++){
						datas = (Map<String, String>) jsonArray.get(i);
						// Rows of these kinds are dropped before reaching the list, so the page
						// can show fewer than m_nRowCount rows.
						if( datas.get("Type").equals("ceping") || datas.get("Type").equals("jinrong") || datas.get("Field").equals("JrLoan") ){	//测评、金融、创业贷款（不处理）
							continue;
						}
		                HomeSearchResultDataModel model = new HomeSearchResultDataModel();
		                model.setBaseId(datas.get("BaseId"));
		                model.setName(datas.get("Name"));
		                model.setContent(datas.get("Content"));
		                model.setUrl(datas.get("Url"));
		                model.setImagePath(datas.get("ImagePath"));
		                model.setType(datas.get("Type"));
		                model.setField(datas.get("Field"));
		                model.setUpdateTime(datas.get("UpdateTime"));
		                m_list.add(model);
					}
					//高亮显示关键字
					if( !StringUtils.isEmpty(m_strKey) ){
						// This loop walks only the entries added from the new page, so earlier
						// names are not wrapped again.
						for( int i=nNewStart; i<m_list.size(); i++ ){
							if( StringUtils.isEmpty(m_list.get(i).getName()) ){
								continue;
							}
							// Every occurrence of the keyword in the name is replaced with the
							// output of CMTool.SetRedText for it; the match is case-sensitive, as
							// String.replace is.
							m_list.get(i).setName(m_list.get(i).getName().replace(m_strKey, CMTool.SetRedText(m_strKey)));
						}
					}
					m_nStartRow++;
					updateSuccessView();
					onRefreshComplete();
					// Uses the raw page size before filtering: if 10 rows arrive and 3 are
					// dropped, only 7 are added but more data is still reported, since 10 >= 10.
					if (jsonArray.size() >= m_nRowCount) {
						m_listView.setHasMoreData(true);
					} else {
						m_listView.setHasMoreData(false);
					}
					m_adapter.notifyDataSetChanged();
				} catch (Exception ex) {
					ex.printStackTrace();
					// Any parse or cast failure replaces the list with the error view, and
					// m_nStartRow is not advanced, so a retry asks for the same page.
					updateErrorView();
				}
			}

			@Override
			public void onFailure(String erroMessage) {
				System.out.println(erroMessage);
				updateErrorView();
			}
		});
	}
	/**
	 * 列表刷新完成
	 */
	private void onRefreshComplete() {
		// Clears both the refreshing and the loading state so the list footer stops its indicator
		// after each response.
		m_listView.setRefreshing(false);
		m_listView.onRefreshComplete();
		m_listView.onLoadComplete();
	}
	/**
	 * 跳转详情界面
	 * @param model
	 */
	private void jumpDetailsActivity(HomeSearchResultDataModel model){
		// Each branch sends BaseId under the extra key its target screen reads, such as newsid,
		// uid, id, spaceid, actionid, userid or technologyid; a Field not listed under a matched
		// Type opens nothing.
		if( model.getType().equals(m_strTypeName[0]) ){		//政策
			Intent intent;
			// Field values ShenBao and Policy open the same policy detail screen, as do AHSC and
			// CYJH with the double detail screen.
			if( model.getField().equals(m_strZcField[0]) ){			//申报
				intent = new Intent(this, PolicyDetailActivity.class);
				intent.putExtra("newsid", model.getBaseId());
				jumpActivity(intent);
			} else if( model.getField().equals(m_strZcField[1]) ){	//政策
				intent = new Intent(this, PolicyDetailActivity.class);
				intent.putExtra("newsid", model.getBaseId());
				jumpActivity(intent);
			} else if( model.getField().equals(m_strZcField[2]) ){		//政策解读
				intent = new Intent(this, NewsInterpretationDetailActivity.class);
				intent.putExtra("newsid", model.getBaseId());
				jumpActivity(intent);
			} else if( model.getField().equals(m_strZcField[3]) ){		//安徽省创
				intent = new Intent(this, NewsDoubleDetailActivity.class);
				intent.putExtra("newsid", model.getBaseId());
				jumpActivity(intent);
			} else if( model.getField().equals(m_strZcField[4]) ){		//双创计划
				intent = new Intent(this, NewsDoubleDetailActivity.class);
				intent.putExtra("newsid", model.getBaseId());
				jumpActivity(intent);
			}
		} else if( model.getType().equals(m_strTypeName[1]) ){		//测评（不处理）

		} else if( model.getType().equals(m_strTypeName[2]) ){		//培训
			Intent intent;
			if( model.getField().equals(m_strPxField[0]) ){			//培训机构
				// Organisation rows under training, finance and service types all open
				// ServerSpaceActivity keyed by uid.
				intent = new Intent(this, ServerSpaceActivity.class);
				intent.putExtra("uid", model.getBaseId());
				jumpActivity(intent);
			} else if( model.getField().equals(m_strPxField[1]) ){	//在线课程
				intent = new Intent(this, OnlinePlayActivity.class);
				intent.putExtra("id", model.getBaseId());
				jumpActivity(intent);
			} else if( model.getField().equals(m_strPxField[2]) ){		//线下培训
				intent = new Intent(this, OfflineTrainingDetailsActivity.class);
				intent.putExtra("id", model.getBaseId());
				jumpActivity(intent);
			} else if( model.getField().equals(m_strPxField[3]) ){		//师资服务
				intent = new Intent(this, TeacherTrainDetailActivity.class);
				intent.putExtra("id", model.getBaseId());
				jumpActivity(intent);
			} else if( model.getField().equals(m_strPxField[4]) ){		//讲师招聘
				intent = new Intent(this, TeacherRecruitNewDetailActivity.class);
				intent.putExtra("id", model.getBaseId());
				jumpActivity(intent);
			}
		} else if( model.getType().equals(m_strTypeName[3]) ){		//场地
			Intent intent;
			if( model.getField().equals(m_strCdField[0]) ){			//场地服务
				intent = new Intent(this, SpaceActivity.class);
				intent.putExtra("spaceid", model.getBaseId());
				jumpActivity(intent);
			}
		} else if( model.getType().equals(m_strTypeName[4]) ){		//金融服务
			Intent intent;
			if( model.getField().equals(m_strJrField[0]) ){			//金融机构
				intent = new Intent(this, ServerSpaceActivity.class);
				intent.putExtra("uid", model.getBaseId());
				jumpActivity(intent);
			} else if( model.getField().equals(m_strJrField[1]) ){	//创业贷款
				intent = new Intent(this, LoanDetailsActivity.class);
				intent.putExtra("id", model.getBaseId());
				jumpActivity(intent);
			}
		} else if( model.getType().equals(m_strTypeName[5]) ){		//平台服务
			Intent intent;
			if( model.getField().equals(m_strFwField[0]) ){			//服务机构
				intent = new Intent(this, ServerSpaceActivity.class);
				intent.putExtra("uid", model.getBaseId());
				jumpActivity(intent);
			} else if( model.getField().equals(m_strFwField[1]) ){	//平台服务
				intent = new Intent(this, ServerDetailActivity.class);	//平台服务
				// Marks the launch as coming from home search, alongside the id.
				intent.putExtra("isHomeSearch", true);
				intent.putExtra("id", model.getBaseId());
				jumpActivity(intent);
			}
		} else if( model.getType().equals(m_strTypeName[6]) ){		//项目
			Intent intent;
			if( model.getField().equals(m_strXmField[0]) ){			//创业项目
				intent = new Intent(this, FindProjectDetailActivity.class);
				intent.putExtra("id", model.getBaseId());
				jumpActivity(intent);
			}
		} else if( model.getType().equals(m_strTypeName[7]) ){		//活动
			Intent intent;
			if( model.getField().equals(m_strHdField[0]) ){			//路演活动
				intent = new Intent(this, RoadShowDetailsActivity.class);
				intent.putExtra("id", model.getBaseId());
				jumpActivity(intent);
			}else if(model.getField().equals(m_strHdField[1])){	//会议活动
				intent = new Intent(this, ActionDetailsActivity.class);
				intent.putExtra("actionid", model.getBaseId());
				jumpActivity(intent);
			} 
		} else if( model.getType().equals(m_strTypeName[8]) ){		//专家
			Intent intent;
			if( model.getField().equals(m_strExpertField[0]) ){			//专家
				intent = new Intent(this, ExpertViewActivity.class);
				intent.putExtra("userid", model.getBaseId());
				jumpActivity(intent);
			}
		} else if( model.getType().equals(m_strTypeName[9]) ){		//技术
			Intent intent;
			if( model.getField().equals(m_strJsField[0]) ){			//供应
				intent = new Intent(this, TechnologySupplyDetailActivity.class);
				// Supply and demand rows share the technologyid key and differ by the
				// technologytype string and target screen.
				intent.putExtra("technologyid", model.getBaseId());
				intent.putExtra("technologytype", "supply");
				jumpActivity(intent);
			} else if( model.getField().equals(m_strJsField[1]) ){	//需求
				intent = new Intent(this, TechnologyRequireDetailActivity.class);
				intent.putExtra("technologyid", model.getBaseId());
				intent.putExtra("technologytype", "require");
				jumpActivity(intent);
			}
		} else{											//驿站等其他类型
			// Rows of any unmatched type open PovertyAlleviationActivity with the search keyword
			// rather than the row's BaseId.
			Intent intent = new Intent(this, PovertyAlleviationActivity.class);
			intent.putExtra("key", m_strKey);
			jumpActivity(intent);
		}
	}

}
