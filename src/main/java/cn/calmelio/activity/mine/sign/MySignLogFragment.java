/*
 * Shows the session's sign records as a pull-to-refresh list, loaded from the server one page at a
 * time. m_nStartRow is the offset of the next page: refreshList resets it to 0, a pull-up load
 * keeps it, and each successful response advances it by the number of rows received. A response
 * replaces the list on a refresh and appends to it on a load. Tapping a row opens its image full
 * screen, and an EventBus event of type 1 with message "success" triggers a refresh.
 */
package cn.calmelio.activity.mine.sign;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.adapter.MySignAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ISignResource;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.EventBaseModel;
import cn.calmelio.model.SignModel;
import cn.calmelio.utils.Cmd;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class MySignLogFragment extends BaseFragment{
    private PullRefreshListView m_listview;
    private MySignAdapter m_adapter;
    private Activity m_Context;
    private MyApplication m_application;
    private ArrayList<SignModel> m_lists;
    /**
     * Offset sent to the server; it also tells the callback whether a response is a first page (0)
     * or a later page.
     */
    private int m_nStartRow = 0;
    /**
     * Page size; a response with fewer rows than this means there are no more pages.
     */
    private int m_nRowCount = 10;

    @Override
    public int getMainLayout() {
        return R.layout.activity_listview;
    }

    @Override
    protected void initVariables() {
        m_application=(MyApplication) getActivity().getApplication();
        m_Context = this.getActivity();
        m_lists = new ArrayList<SignModel>();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_listview=getViewById(R.id.list_view);
        m_adapter=new MySignAdapter(m_Context,m_lists,R.layout.list_item_sign);
        m_listview.setAdapter(m_adapter);
        m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(getActivity(),SignBigImageViewActivity.class);
                // Passes the row's image address under the "image" extra that
                // SignBigImageViewActivity reads.
                intent.putExtra("image",m_lists.get(position).m_szImage);
                jumpActivity(intent);
            }
        });
        m_listview.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }

            @Override
            public void onLoad() {
                FetchList();
            }
        });
    }
    @Override
    protected void loadData() {
       refreshList();
    }
    private void refreshList()
    {

        m_nStartRow = 0;
        // The old rows stay on screen until the response arrives; they are cleared in the
        // callback, not here.
        FetchList();

    }
    private void FetchList()
    {

        ISignResource iSignResource = UtilHttpRequest.getISignResource();
        Call<Object> call = iSignResource.FetchSignList(m_application.m_szSessionId, m_nStartRow, m_nRowCount);
        UtilModel.FetchList((BaseActivity)getActivity(), call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                List<SignModel> list = SignModel.parse(jsonArray);
                // Stops both the pull-down and the pull-up indicator, whichever gesture started
                // the request.
                RefreshComplete();
                if (m_nStartRow == 0)
                    m_lists.clear();

                // Example: a full page of 10 keeps loading enabled and moves the offset from 0 to
                // 10; a later page of 4 disables loading and moves the offset to 14.
                if (list.size()>=m_nRowCount)
                    m_listview.setHasMoreData(true);
                else
                    m_listview.setHasMoreData(false);

                m_lists.addAll(list);
                m_nStartRow = m_nStartRow + list.size();
                m_adapter.notifyDataSetChanged();
                updateSuccessView();
            }
            @Override
            public void onFailure(String string) {
                RefreshComplete();
                // Only an empty-result reply counts as a loaded state; on any other failure the
                // indicators stop and the current rows stay as they are.
                if (string != null && string.equals(String.valueOf(Cmd.HttpResultEmpty))) {
                    updateSuccessView();
                    // An empty first page clears the old rows, while an empty later page keeps
                    // what was already loaded.
                    if (m_nStartRow == 0) {
                        m_lists.clear();
                        m_adapter.notifyDataSetChanged();
                    }
                }
            }
        });

    }
    private void RefreshComplete()
    {
        m_listview.setRefreshing(false);
        m_listview.onRefreshComplete();
        m_listview.onLoadComplete();
    }
    @Subscribe
    public void onEventMainThread(EventBaseModel model) {
        // Both the type and the message are tested on every event, because & does not
        // short-circuit.
        if (model.getType() == 1 & model.getMsg().equals("success")) {
            refreshList();
        }
    }
}
