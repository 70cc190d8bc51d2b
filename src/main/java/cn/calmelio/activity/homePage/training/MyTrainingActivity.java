package cn.calmelio.activity.homePage.training;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ITrainingResource;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.TrainingTicketEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 我的培训: the trainings the logged-in user signed up for (the session's own sign-ups), with
 * their review status; pull down reloads, pull up loads the next page.
 */
public class MyTrainingActivity extends BaseActivity {
    private PullRefreshListView m_listview;
    private MyAdapter m_adapter;
    private List<TrainingTicketEntity> m_listData;
    private int m_nStartRow = 0;
    private int m_nRowCount = 10;

    @Override
    public int getMainLayout() {
        return R.layout.activity_my_training;
    }

    @Override
    protected void initVariables() {
        m_listData = new ArrayList<TrainingTicketEntity>();
        m_adapter = new MyAdapter(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("我的培训");
        m_listview = (PullRefreshListView) getViewById(R.id.list_view);
        m_listview.setAdapter(m_adapter);
        m_listview.setOnPullListener(new PullRefreshListView.OnPullListener() {

            @Override
            public void onRefresh() {
                m_nStartRow = 0;
                FetchTraining();
            }

            @Override
            public void onLoad() {
                FetchTraining();
            }
        });
    }

    @Override
    protected void loadData() {
        m_nStartRow = 0;
        FetchTraining();
    }

    private void FetchTraining() {
        ITrainingResource iTrainingResource = UtilHttpRequest.getITrainingResource();
        Call<Object> call = iTrainingResource.FetchTicketList(m_nStartRow, m_nRowCount, "",
                MyApplication.m_szSessionId, "");
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {

            @Override
            public void onSuccess(ArrayList jsonArray) {
                List<TrainingTicketEntity> list = TrainingTicketEntity.parse(jsonArray);
                if (m_nStartRow == 0)
                    m_listData.clear();
                m_listData.addAll(list);
                m_nStartRow += list.size();
                m_listview.setHasMoreData(list.size() >= m_nRowCount);
                onRefreshComplete();
                m_adapter.notifyDataSetChanged();
                updateSuccessView();
            }

            @Override
            public void onFailure(String code) {
                onRefreshComplete();
                updateSuccessView();
                if (code != null && code.equals(Cmd.HttpResultEmpty)) {
                    if (m_nStartRow == 0)
                        m_listData.clear();
                    m_listview.setHasMoreData(false);
                    m_adapter.notifyDataSetChanged();
                    if (m_listData.isEmpty())
                        toast("暂无培训");
                }
            }
        });
    }

    private void onRefreshComplete() {
        m_listview.setRefreshing(false);
        m_listview.onRefreshComplete();
        m_listview.onLoadComplete();
    }

    private class MyAdapter extends BaseAdapter {
        private LayoutInflater m_inflater;

        MyAdapter(Context context) {
            m_inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return m_listData.size();
        }

        @Override
        public Object getItem(int position) {
            return m_listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = m_inflater.inflate(R.layout.list_item_my_training, null);
            TrainingTicketEntity entity = m_listData.get(position);
            ((TextView) ViewHolder.get(convertView, R.id.text_title)).setText(entity.m_szTitle);
            ((TextView) ViewHolder.get(convertView, R.id.text_time)).setText(
                    entity.m_ulStartTime > 0 ? CMTool.getAllTime(entity.m_ulStartTime) : "");
            String szState = "";
            if ("0".equals(entity.m_szAuditStatus))
                szState = "审核中";
            else if ("1".equals(entity.m_szAuditStatus))
                szState = "审核成功";
            else if ("2".equals(entity.m_szAuditStatus))
                szState = "审核失败";
            ((TextView) ViewHolder.get(convertView, R.id.text_state)).setText(szState);
            return convertView;
        }
    }
}
