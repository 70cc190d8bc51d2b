/*
 * Shows policy types in one list and the policies of the selected type in a second list, with
 * subscribe and cancel buttons on each policy row and a search dialog that reuses the same row
 * adapter. Data arrives as CmdPacket objects, either from HTTP responses handled by the
 * Get/Add/Delete/Search methods or from pushed packets routed through OnC2SReceivedPacket, and
 * both paths end in the same On* handlers. Those handlers fill the backing lists and call
 * notifyDataSetChanged. Each policy row works out its subscribed state again from m_IMCImpl's
 * alert marks every time it is bound, so a refresh of both policy adapters is enough to update the
 * buttons after an add or delete.
 */
package cn.calmelio.activity.mine.subscribe;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.INewsResource;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.ImsPolicy;
import cn.calmelio.model.ImsPolicyAlertMark;
import cn.calmelio.model.ImsPolicyType;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.utils.cmdpacket.CmdPacketToModel;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * The fetch callbacks append to lists and adapters created in initViews, so those fields must
 * exist before loadData starts a request.
 */
public class SubscribeProjectActivity extends BaseActivity {

    private MyApplication m_application;
    private ListView m_listPolicyType;
    private ListView m_listPolicy;
    private ListView m_listSearchPolicy;
    private EditText m_editSearch;
    private TextView m_textDialogSearch;
    private MyPolicyTypeAdatper m_adapterPolicyType;
    private MyPolicyAdatper m_adapterPolicy;
    private MyPolicyAdatper m_adapterSearchPolicy;
    /**
     * The adapters hold references to these same lists, so clearing or adding here and then
     * calling notifyDataSetChanged is how every list on screen is updated.
     */
    private List<ImsPolicyType> m_policyTypeData;
    private List<ImsPolicy> m_policyData;
    private List<ImsPolicy> m_policySearchData;
    /**
     * Index of the highlighted type row; the type adapter compares it with each row position when
     * binding.
     */
    private int m_nSelPolicyType;
    private Dialog m_dialogSearchPolicy;
    /**
     * Top of the activity's visible frame, measured each time the search dialog opens, and
     * subtracted from the display height when the dialog expands.
     */
    private int m_nStatusBarHeight;
    private Window m_dialogWindow;
    /**
     * Collapsed dialog height, 44dp converted to pixels in initViews, which leaves room for the
     * search header only.
     */
    private int m_nDialogHeader;
    @Override
    public void action_Right1Image(View v) {
        // A new Dialog is built on every tap of the search icon, so the list, label and edit-text
        // fields are looked up again from the new content view each time.
        m_dialogSearchPolicy = new Dialog(this,R.style.myDialogTheme);
        m_dialogSearchPolicy.show();
        m_dialogSearchPolicy.setContentView(R.layout.activity_subscribe_search_policy);
        m_listSearchPolicy = (ListView) m_dialogSearchPolicy.findViewById(R.id.list_policy);
        m_textDialogSearch = (TextView) m_dialogSearchPolicy.findViewById(R.id.text_right);
        m_editSearch = (EditText) m_dialogSearchPolicy.findViewById(R.id.edit_search);
        m_dialogSearchPolicy.setCanceledOnTouchOutside(true);
        // The search adapter and its list outlive each dialog, so results from an earlier search
        // are cleared here and the new dialog opens empty.
        if(m_policySearchData.size()>0)
        {
            m_policySearchData.clear();
            m_adapterSearchPolicy.notifyDataSetChanged();
        }
        m_listSearchPolicy.setAdapter(m_adapterSearchPolicy);
        m_dialogWindow = m_dialogSearchPolicy.getWindow();
        WindowManager.LayoutParams lp = m_dialogWindow.getAttributes();
        // Anchors the dialog at the top-left corner so that width and height set by DisplayAll
        // grow it from the top of the screen.
        m_dialogWindow.setGravity(Gravity.TOP|Gravity.LEFT);
        m_dialogWindow.setAttributes(lp);
        Rect frame = new Rect();
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // Read before any DisplayAll(true) call, which only happens once search results arrive.
        m_nStatusBarHeight = frame.top;
        // Starts collapsed to the header height until a search returns at least one policy.
        m_dialogWindow.setAttributes(DisplayAll(false));
        m_textDialogSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strKey = m_editSearch.getText().toString();
                // An empty key only shows a toast and sends no request.
                if(strKey.equals(""))
                {
                    toast("查询条件不能为空");
                }
                else
                {
                    // Results are appended one packet at a time, so the old ones are removed
                    // before the new request goes out.
                    m_policySearchData.clear();
                    m_adapterSearchPolicy.notifyDataSetChanged();
                    SearchPolicyList(strKey);
                }
            }
        });
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_subscribe_project;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("项目关注");
        setShowRight1Image(true);
        // The right-hand search icon opens the dialog through action_Right1Image.
        setResourceRight1Image(R.mipmap.icon_search);
        m_application = (MyApplication)getApplication();
        // Row 0 is highlighted first, which matches the automatic fetch for the first type in
        // OnFetchPolicyType.
        m_nSelPolicyType = 0;
        m_listPolicyType = (ListView)findViewById(R.id.list_policy_type);
        m_listPolicy = (ListView)findViewById(R.id.list_policy);
        m_policyTypeData = new ArrayList<>();
        m_policyData = new ArrayList<>();
        m_policySearchData = new ArrayList<>();
        m_adapterPolicyType = new MyPolicyTypeAdatper();
        // Both policy lists use the same adapter class over different lists, so subscribe and
        // cancel work the same way in the main list and in search results.
        m_adapterPolicy = new MyPolicyAdatper(m_policyData);
        m_adapterSearchPolicy = new MyPolicyAdatper(m_policySearchData);
        m_listPolicyType.setAdapter(m_adapterPolicyType);
        m_listPolicy.setAdapter(m_adapterPolicy);
        m_nDialogHeader = CMTool.dip2px(this, 44);

        m_listPolicyType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The old policies are dropped before the new type's request; the view catches up
                // when OnFetchPolicyList appends the first result and notifies.
                m_policyData.clear();
                ImsPolicyType imsPolicyType = m_policyTypeData.get(position);
                m_nSelPolicyType = position;
                // Redraws the type rows so that the red highlight moves to the clicked position.
                m_adapterPolicyType.notifyDataSetChanged();
                GetPolicyList(imsPolicyType);
            }
        });


    }

    @Override
    protected void loadData() {
        GetPolicyType();
        // Runs as soon as the request is handed to FetchList; the lists fill in later through the
        // callbacks.
        updateSuccessView();
    }

    /**
     * Routes pushed packets to the same handlers the HTTP callbacks use. Packets outside the
     * "XNS_IM" namespace and unknown commands are ignored.
     */
    public void OnC2SReceivedPacket(CmdPacket InCmdPacket)
    {
        String szXNS = InCmdPacket.GetXns();
        String szCmd = InCmdPacket.GetCmd();

        if(!szXNS.equals("XNS_IM"))
        {
            return ;
        }

        if(szCmd.equals("FETCH_POLICY_TYPE"))
        {
            OnFetchPolicyType(InCmdPacket);
        }
        else if(szCmd.equals("FETCH_POLICY_LIST"))
        {
            OnFetchPolicyList(InCmdPacket);
        }
        else if(szCmd.equals("ADD_POLICY_ALERT"))
        {
            OnAddPolicyAlert(InCmdPacket);
        }
        else if(szCmd.equals("DELETE_POLICY_ALERT"))
        {
            OnDeletePolicyAlert(InCmdPacket);
        }
        else if(szCmd.equals("FETCH_POLICY_ALERT_END"))
        {
            OnFetchPolicyAlertEnd(InCmdPacket);
        }
        else if(szCmd.equals("SEARCH_POLICY_LIST"))
        {
            OnFetchSearchPolicyList(InCmdPacket);
        }
    }

    private void GetPolicyType()
    {
        INewsResource iNewsResource = UtilHttpRequest.getINewsResource();
        // Requests the type list for the current session; each packet in the response goes through
        // OnFetchPolicyType in order.
        Call<Object> call = iNewsResource.GetPolicyType(MyApplication.m_szSessionId);

        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                List<CmdPacket> cmdPackets = CmdPacketToModel.onFetchCmdPacket(jsonArray);
                for (int i = 0; i < cmdPackets.size(); i++) {
                    OnFetchPolicyType(cmdPackets.get(i));
                }
            }

            @Override
            public void onFailure(String message) {
                // A failure, including an empty result, leaves the lists as they are.
                if (message != null && message.equals(Cmd.HttpResultEmpty))
                {

                }
            }
        });
    }

    private void GetPolicyList(ImsPolicyType imsPolicyType)
    {
        INewsResource iNewsResource = UtilHttpRequest.getINewsResource();
        // The type is identified by its central and local IDs; each returned packet becomes one
        // row through OnFetchPolicyList.
        Call<Object> call = iNewsResource.GetPolicyList(MyApplication.m_szSessionId,imsPolicyType.m_szCentralID,imsPolicyType.m_szLocalID);

        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                List<CmdPacket> cmdPackets = CmdPacketToModel.onFetchCmdPacket(jsonArray);
                for (int i = 0; i < cmdPackets.size(); i++) {
                    OnFetchPolicyList(cmdPackets.get(i));
                }
            }

            @Override
            public void onFailure(String message) {
                if (message != null && message.equals(Cmd.HttpResultEmpty))
                {

                }
            }
        });
    }

    private void DeletePolicyAlert(ImsPolicyAlertMark imsPolicyAlertMark)
    {
        INewsResource iNewsResource = UtilHttpRequest.getINewsResource();
        // The numeric policy ID is sent as a string built by concatenation with "".
        Call<Object> call = iNewsResource.DeletePolicyAlert(""+imsPolicyAlertMark.m_ImsPolicyAlert.m_ulPolicyID,MyApplication.m_szSessionId);

        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                List<CmdPacket> cmdPackets = CmdPacketToModel.onFetchCmdPacket(jsonArray);
                for (int i = 0; i < cmdPackets.size(); i++) {
                    // The packet goes to m_IMCImpl before the local handler, so whatever alert
                    // state it keeps has changed by the time the adapters redraw from
                    // GetPolicyAlertMark.
                    m_application.m_IMCImpl.OnDeletePolicyAlert(cmdPackets.get(i));
                    OnDeletePolicyAlert(cmdPackets.get(i));
                }
            }

            @Override
            public void onFailure(String message) {
                if (message != null && message.equals(Cmd.HttpResultEmpty))
                {

                }
            }
        });
    }
    private void AddPolicyAlert(ImsPolicy imsPolicy)
    {
        INewsResource iNewsResource = UtilHttpRequest.getINewsResource();
        // Sends the policy title together with its ID as a string; each response packet goes to
        // m_IMCImpl first and then triggers a redraw, the same order as in DeletePolicyAlert.
        Call<Object> call = iNewsResource.AddPolicyAlert(MyApplication.m_szSessionId,imsPolicy.m_szTitle,""+imsPolicy.m_ulPolicyID);

        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                List<CmdPacket> cmdPackets = CmdPacketToModel.onFetchCmdPacket(jsonArray);
                for (int i = 0; i < cmdPackets.size(); i++) {
                    m_application.m_IMCImpl.OnFetchPolicyAlert(cmdPackets.get(i));
                    OnAddPolicyAlert(cmdPackets.get(i));
                }
            }

            @Override
            public void onFailure(String message) {
                if (message != null && message.equals(Cmd.HttpResultEmpty))
                {

                }
            }
        });
    }
    private void SearchPolicyList(String szKey)
    {
        INewsResource iNewsResource = UtilHttpRequest.getINewsResource();
        // Each response packet goes to OnFetchSearchPolicyList, which also resizes the dialog.
        Call<Object> call = iNewsResource.GetSearchPolicyList(MyApplication.m_szSessionId,szKey);

        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                List<CmdPacket> cmdPackets = CmdPacketToModel.onFetchCmdPacket(jsonArray);
                for (int i = 0; i < cmdPackets.size(); i++) {
                    OnFetchSearchPolicyList(cmdPackets.get(i));
                }
            }

            @Override
            public void onFailure(String message) {
                if (message != null && message.equals(Cmd.HttpResultEmpty))
                {

                }
            }

        });
    }
    private void OnFetchPolicyType(CmdPacket inCmdPacket)
    {
        // Fills a fresh ImsPolicyType from the packet and appends it, so the type list grows one
        // row per packet.
        ImsPolicyType imsPolicyType = new ImsPolicyType();
        m_application.m_IMCImpl.PopCmdPacketToImsPolicyType(inCmdPacket,imsPolicyType);
        m_policyTypeData.add(imsPolicyType);
        m_adapterPolicyType.notifyDataSetChanged();
        // Only the first type loaded triggers a policy fetch: with three type packets, the request
        // goes out after the first and the other two just add rows.
        if(m_policyTypeData.size() == 1)
        {
            GetPolicyList(imsPolicyType);
        }
    }

    private void OnFetchSearchPolicyList(CmdPacket inCmdPacket)
    {
        // A "ret" of "empty" collapses the dialog to header height, clears earlier results and
        // shows a toast. Any other packet expands the dialog to full height and adds one policy.
        if(inCmdPacket.GetAttrib("ret").equals("empty"))
        {
            m_dialogWindow.setAttributes(DisplayAll(false));
            m_policySearchData.clear();
            m_adapterSearchPolicy.notifyDataSetChanged();
            toast("未查询到");

        }
        else
        {
            // With several result packets the dialog is set to full height once per packet, each
            // time to the same size.
            m_dialogWindow.setAttributes(DisplayAll(true));
            ImsPolicy imsPolicy = new ImsPolicy();
            m_application.m_IMCImpl.PopCmdPacketToImsPolicy(inCmdPacket,imsPolicy);
            m_policySearchData.add(imsPolicy);
            m_adapterSearchPolicy.notifyDataSetChanged();
        }

    }

    private void OnFetchPolicyList(CmdPacket inCmdPacket)
    {
        // Each packet becomes one appended policy; the list is cleared beforehand by the type
        // click listener.
        ImsPolicy imsPolicy = new ImsPolicy();
        m_application.m_IMCImpl.PopCmdPacketToImsPolicy(inCmdPacket,imsPolicy);
        m_policyData.add(imsPolicy);
        m_adapterPolicy.notifyDataSetChanged();
    }

    private void OnFetchPolicyAlertEnd(CmdPacket inCmdPacket)
    {
        // Both policy adapters are redrawn so every visible row reads the alert marks again.
        m_adapterPolicy.notifyDataSetChanged();
        m_adapterSearchPolicy.notifyDataSetChanged();
    }

    private void OnAddPolicyAlert(CmdPacket inCmdPacket)
    {
        // No packet fields are read here; the redraw alone brings the subscribe and cancel buttons
        // in line with the current alert marks.
        m_adapterPolicy.notifyDataSetChanged();
        m_adapterSearchPolicy.notifyDataSetChanged();
    }

    private void OnDeletePolicyAlert(CmdPacket inCmdPacket)
    {
        // "err_db" shows a failure toast, "ok" redraws both policy lists, and any other value does
        // nothing.
        if(inCmdPacket.GetAttrib("ret").equals("err_db"))
        {
            toast("取消订阅失败");
            return;
        }
        else if(inCmdPacket.GetAttrib("ret").equals("ok"))
        {
            m_adapterPolicy.notifyDataSetChanged();
            m_adapterSearchPolicy.notifyDataSetChanged();
        }
    }

    /**
     * Keeps the list it is given by reference, so the owner's changes show up after
     * notifyDataSetChanged.
     */
    private class MyPolicyAdatper extends BaseAdapter
    {
        private List<ImsPolicy> m_policyList;
        public MyPolicyAdatper(List<ImsPolicy> policyList)
        {
            m_policyList = policyList;

        }
        @Override
        public int getCount() {
            return m_policyList.size();
        }

        @Override
        public Object getItem(int position) {
            return m_policyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ID; the position is used instead.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImsPolicy imsPolicy = m_policyList.get(position);
            final PolicyViewHolder holder;
            // Recycled rows carry their PolicyViewHolder in the view tag, so findViewById runs
            // only when a row view is first inflated.
            if(convertView == null)
            {
                holder = new PolicyViewHolder();
                convertView = LayoutInflater.from(SubscribeProjectActivity.this).inflate(R.layout.view_policy_list, null);
                holder.m_textTitle = (TextView)convertView.findViewById(R.id.text_news);
                holder.m_btnSubscribe = (Button)convertView.findViewById(R.id.btn_subscribe);
                holder.m_btnCancel = (Button)convertView.findViewById(R.id.btn_cancel);
                convertView.setTag(holder);
            }
            else {
                holder = (PolicyViewHolder)convertView.getTag();
            }
            holder.m_textTitle.setText(imsPolicy.m_szTitle);
           // The bound policy rides on the button's tag because the click listener reads it back
           // from the clicked view rather than from this position.
           holder.m_btnSubscribe.setTag(imsPolicy);
            // A policy counts as subscribed if an alert mark exists for its id
            boolean bExist = false;
            // Every bind scans all alert marks; if several marks share the policy ID, the last one
            // scanned becomes the cancel button's tag.
            for(ImsPolicyAlertMark imsPolicyAlert:m_application.m_IMCImpl.GetPolicyAlertMark())
            {
                if(imsPolicyAlert.m_ImsPolicyAlert.m_ulPolicyID == imsPolicy.m_ulPolicyID)
                {
                    bExist = true;
                   // In a recycled row with no match this tag keeps the previous row's mark, but
                   // the cancel button is hidden in that case.
                   holder.m_btnCancel.setTag(imsPolicyAlert);
                }
            }
            // Subscribed rows use color tvc9 and show only Cancel; the others use tvc3 and show
            // only Subscribe.
            if(bExist)
            {
                holder.m_textTitle.setTextColor(SubscribeProjectActivity.this.getResources().getColor(R.color.tvc9));
                holder.m_btnCancel.setVisibility(View.VISIBLE);
                holder.m_btnSubscribe.setVisibility(View.GONE);
            }
            else
            {
                holder.m_textTitle.setTextColor(SubscribeProjectActivity.this.getResources().getColor(R.color.tvc3));
                holder.m_btnCancel.setVisibility(View.GONE);
                holder.m_btnSubscribe.setVisibility(View.VISIBLE);
            }

            // Listeners are set again on every bind and look up their target through the view tag,
            // so recycled rows act on the policy they currently show.
            holder.m_btnSubscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImsPolicy imsPolicy = (ImsPolicy)v.getTag();
                    AddPolicyAlert(imsPolicy);

                }
            });
            holder.m_btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImsPolicyAlertMark imsPolicyAlertMark = (ImsPolicyAlertMark)v.getTag();
                    DeletePolicyAlert(imsPolicyAlertMark);

                }
            });
            return  convertView;
        }

        private class PolicyViewHolder
        {
            public TextView m_textTitle;
            public Button m_btnSubscribe;
            public Button m_btnCancel;
        }
    }

    /**
     * Reads the outer m_policyTypeData directly instead of holding its own list.
     */
    private class MyPolicyTypeAdatper extends BaseAdapter
    {

        @Override
        public int getCount() {
            return m_policyTypeData.size();
        }

        @Override
        public Object getItem(int position) {
            return m_policyTypeData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImsPolicyType imsPolicyType = m_policyTypeData.get(position);
            final PolicyTypeHolder holder;
            if(convertView == null)
            {
                holder = new PolicyTypeHolder();
                convertView = LayoutInflater.from(SubscribeProjectActivity.this).inflate(R.layout.view_policy_type_list, null);
                holder.m_textName = (TextView)convertView.findViewById(R.id.text_name);
                convertView.setTag(holder);
            }
            else {
                holder = (PolicyTypeHolder)convertView.getTag();
            }
            holder.m_textName.setText(imsPolicyType.m_szTypeName);
            // The row at m_nSelPolicyType is drawn in red and every other row in tvc3, so a
            // refresh after a selection change moves the highlight.
            if(position == m_nSelPolicyType)
            {
               holder.m_textName.setTextColor(getResources().getColor(R.color.red));
            }
            else
            {
                holder.m_textName.setTextColor(getResources().getColor(R.color.tvc3));
            }
            return  convertView;
        }

        private class PolicyTypeHolder
        {
            public TextView m_textName;
        }
    }
    // Full screen below the status bar when bHeight is set, otherwise only the search header height
    public WindowManager.LayoutParams DisplayAll(boolean bHeight) {
        // Edits the dialog window's own attributes object and returns it for the caller to pass to
        // setAttributes, so m_dialogSearchPolicy must already exist.
        Window dialogWindow = m_dialogSearchPolicy.getWindow();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // The width always spans the display width.
        p.width = d.getWidth();
        if(bHeight)
        {
            // For example, a display height of 1920 with m_nStatusBarHeight of 72 gives a dialog
            // height of 1848.
            p.height = d.getHeight() - m_nStatusBarHeight;
        }
        else
        {
            p.height = m_nDialogHeader;
        }

        return p;
    }

}
