/*
 * Lists the user's requirements returned by FetchTechnologyXQ with the fixed filter "04", paged 10
 * rows at a time through a pull-to-refresh list. Pulling down reloads from row 0, pulling up
 * appends the next page. Tapping a row opens the patent, technology or service detail view with
 * status "return". When a TechnologyModel is posted on EventBus, the matching row is replaced, or
 * removed if its publish type became "01" or "02".
 */
package cn.calmelio.activity.mine.mytechnology;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.adapter.TechMyRequireReturnAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ITechnologyResource;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.TechnologyModel;
import cn.calmelio.utils.Cmd;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class MyRequireReturnListFragment extends BaseFragment {
    private PullRefreshListView m_listview;
    private Activity m_Context;
    private TechMyRequireReturnAdapter m_adapter;
    /**
     * The adapter is built over this same list, so every change to it is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<TechnologyModel> m_list = new ArrayList<>();
    /**
     * m_ulStartRow is the offset of the next page and grows by each page's size. Example: a first
     * page of 10 rows moves it to 10; a second page of 4 moves it to 14 and ends paging because 4
     * < 10.
     */
    private long m_ulStartRow = 0, m_ulRowCount = 10;
    private MyApplication m_application;

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getActivity().getApplication();
        m_Context = getActivity();
    }

    @Subscribe
    public void onEventMainThread(final TechnologyModel model){
        TechnologyModel tmodel = null;

        // Rows are matched by m_szID, and the first match is replaced with the posted model.
        for (int i=0; i<m_list.size(); i++ ) {
            TechnologyModel m = m_list.get(i);
            if (m.m_szID.equals(model.m_szID)) {
                tmodel = model;
                m_list.set(i, model);
                break;
            }
        }

        // tmodel is the instance just stored at the matched index, so remove drops that row. If no
        // id matched, tmodel is null and no model row is removed.
        if (model.m_szPublishType.equals("02") || model.m_szPublishType.equals("01")) {
            m_list.remove(tmodel);
        }


        // The adapter is notified even when nothing matched.
        m_adapter.notifyDataSetChanged();

    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_listview = getViewById(R.id.list_view);
        m_adapter = new TechMyRequireReturnAdapter(m_Context, m_list, R.layout.list_item_technology);
        m_listview.setAdapter(m_adapter);
        m_listview.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                // Resetting the offset makes the success handler clear the list before adding the
                // first page.
                m_ulStartRow = 0;
                FetchData();
            }

            @Override
            public void onLoad() {
                FetchData();
            }
        });

        m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventBus.getDefault().post(new HidePopEntity("-1"));
                TechnologyModel model = m_list.get(position);
                // The row's m_szType picks the detail screen; a type matching none of the three
                // branches does nothing.
                String szName = model.m_szType;

                if(szName.equals("我找专利")) {
                    Intent intent = new Intent(getActivity(), MyRequirePatentViewActivity.class);
                    intent.putExtra("requireid",0);
                    // Status "return" makes the detail view hide its commit button and open its
                    // editor with draft=true.
                    intent.putExtra("status","return");
                    Bundle mBundle = new Bundle();
                    mBundle.putParcelable("model", model);
                    intent.putExtras(mBundle);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                } else if(szName.equals("我找技术")){
                    Intent intent = new Intent(getActivity(), MyRequireTechViewActivity.class);
                    intent.putExtra("requireid",0);
                    intent.putExtra("status","return");
                    Bundle mBundle = new Bundle();
                    mBundle.putParcelable("model", model);
                    intent.putExtras(mBundle);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                } else if(szName.equals("我找服务")){
                    Intent intent = new Intent(getActivity(), MyRequireServiceViewActivity.class);
                    intent.putExtra("requireid",0);
                    intent.putExtra("status","return");
                    Bundle mBundle = new Bundle();
                    mBundle.putParcelable("model", model);
                    intent.putExtras(mBundle);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                }

            }

        });

    }

    @Override
    protected void loadData() {
        FetchData();
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_listview;
    }

    private void FetchData() {
        ITechnologyResource api = UtilHttpRequest.getITechnologyResource();
        Call<Object> object = api.FetchTechnologyXQ(m_ulStartRow, m_ulRowCount, m_application.m_szSessionId, "04");
        UtilModel.FetchList((BaseActivity) getActivity(), object, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                updateSuccessView();
                // The list is cleared only for a page fetched from offset 0, so a refresh replaces
                // the rows while a load appends to them.
                if (m_ulStartRow == 0) {
                    m_list.clear();
                }
                m_list.addAll(TechnologyModel.parse(jsonArray));
                m_adapter.notifyDataSetChanged();
                m_ulStartRow += jsonArray.size();
                m_listview.onComplete();
                // A short page means the server has no more rows, so further pull-up loads are
                // turned off.
                if (jsonArray.size() < m_ulRowCount) {
                    m_listview.setHasMoreData(false);
                }
            }

            @Override
            public void onFailure(String message) {
                // Only an empty-result failure on the first page clears the list; other failures
                // keep the rows already shown. Every failure still stops the pull indicator.
                if (message != null && message.equals(String.valueOf(Cmd.HttpResultEmpty)) && m_ulStartRow == 0) {
                    m_list.clear();
                    m_adapter.notifyDataSetChanged();
                }
                updateSuccessView();
                m_listview.onComplete();
            }
        });
    }

}
