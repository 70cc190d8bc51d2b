/*
 * Lists the projects the user follows, with each project's name and match count, read straight
 * from the application's shared policy-alert list. onResume refreshes the rows, and only when that
 * list is empty it fetches from the server. Each returned packet goes to
 * m_IMCImpl.OnFetchPolicyAlert before the adapter refreshes again. Tapping a row opens
 * SubscribeProjectListActivity with that project's id, match count and name.
 */
package cn.calmelio.activity.mine.subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.ImsPolicyAlert;
import cn.calmelio.model.ImsPolicyAlertMark;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.utils.cmdpacket.CmdPacketToModel;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 项目关注：用户订阅的项目（政策）及新匹配条数，点一项看该项目的新闻
 */
public class SubscribeProjectFragment extends BaseFragment {

    /**
     * The list object held by m_IMCImpl itself: the adapter and the click handler index into it
     * directly, so changes made elsewhere show after notifyDataSetChanged.
     */
    private List<ImsPolicyAlertMark> m_policyAlertList;
    private MyPolicyAlertAdapter m_adapter;
    private ListView m_listProject;
    private MyApplication m_application;

    @Override
    public int getMainLayout() {
        return R.layout.fragment_subscribe_project;
    }

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getActivity().getApplication();
        m_policyAlertList = m_application.m_IMCImpl.GetPolicyAlertMark();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_listProject = (ListView) getViewById(R.id.list_project);
        m_adapter = new MyPolicyAlertAdapter();
        m_listProject.setAdapter(m_adapter);
        m_listProject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row position is the index into m_policyAlertList, because getItem and
                // getItemId map positions one to one.
                ImsPolicyAlert alert = m_policyAlertList.get(position).m_ImsPolicyAlert;
                Intent intent = new Intent(getActivity(), SubscribeProjectListActivity.class);
                intent.putExtra("policyid", alert.m_ulPolicyID);
                intent.putExtra("matchnum", alert.m_ulMatchNum);
                intent.putExtra("title", alert.m_szPolicyName);
                jumpActivity(intent);
            }
        });
    }

    /**
     * Empty on purpose; the fetch is done in onResume so it can rerun whenever the list is empty.
     */
    @Override
    protected void loadData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // 订阅界面增删后回到这里，列表跟着存储刷新
        m_adapter.notifyDataSetChanged();
        // An empty list triggers a fetch on every resume; if the server has no projects, each
        // return to this page asks again.
        if (m_policyAlertList.size() == 0) {
            GetMyPolicyAlert();
        }
    }

    private void GetMyPolicyAlert() {
        Call<Object> call = UtilHttpRequest.getINewsResource().FetchProjectAlert(MyApplication.m_szSessionId);
        UtilModel.FetchList((BaseActivity) getActivity(), call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                // Turns the response array into command packets and hands each in turn to
                // m_IMCImpl.
                List<CmdPacket> listCmd = CmdPacketToModel.onFetchCmdPacket(jsonArray);
                for (CmdPacket cmdPacket : listCmd) {
                    m_application.m_IMCImpl.OnFetchPolicyAlert(cmdPacket);
                }
                // Refreshes once, after every packet has been applied.
                m_adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String message) {
                // Only the empty-result message is shown to the user; other failures pass
                // silently.
                if (Cmd.HttpResultEmpty.equals(message)) {
                    toast("暂无关注的项目");
                }
            }
        });
    }

    /**
     * Reads m_policyAlertList live on every call, so notifyDataSetChanged is enough after the list
     * changes in place.
     */
    private class MyPolicyAlertAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return m_policyAlertList.size();
        }

        @Override
        public Object getItem(int position) {
            return m_policyAlertList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated with a null parent, so layout_ attributes on the item's root are not
                // applied.
                convertView = getActivity().getLayoutInflater().inflate(R.layout.subscribe_project_item, null);
            }
            ImsPolicyAlert alert = m_policyAlertList.get(position).m_ImsPolicyAlert;
            ((TextView) convertView.findViewById(R.id.text_class)).setText(alert.m_szPolicyName);
            TextView textNum = (TextView) convertView.findViewById(R.id.text_num);
            // Concatenating with "" turns the count into text; passing the bare int to setText
            // would be taken as a resource id.
            textNum.setText("" + alert.m_ulMatchNum);
            // Set on every bind because rows are recycled; for example, a count of 0 hides the
            // badge and 3 shows "3".
            textNum.setVisibility(alert.m_ulMatchNum > 0 ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
