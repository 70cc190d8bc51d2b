/*
 * Shows the local user's business cards as a paged, pull-to-refresh list and opens a card's detail
 * screen when one is tapped. loadData first asks the server whether the user has a card. If the
 * "ret" value is "CardHave" it requests the card list; otherwise it opens the personal info
 * screen. Paging uses three fields: m_nStartRow is the row offset, m_nRowCount is the page size
 * and m_isRefresh decides whether the next successful page replaces or extends m_data. MyAdapter
 * reads m_data directly, so every change to it is followed by notifyDataSetChanged.
 */
package cn.calmelio.activity.mine.mymeeting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.mine.PersonalInfoaActivity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.IMeetingResource;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.EventBaseModel;
import cn.calmelio.model.ImsUserInfo;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class MyCardsActivity extends BaseActivity {

    /**
     * Row offset sent with each list request. setRefresh resets it to 0, and each successful page
     * advances it by the number of rows received.
     */
    private int m_nStartRow = 0;
    /**
     * Page size sent with each request. setMore compares a page's size against it to decide
     * whether pull-to-load stays enabled.
     */
    private int m_nRowCount = 16;
    /**
     * When true, the next successful page clears m_data before its rows are added. It starts true,
     * so the first load replaces any earlier content.
     */
    private boolean m_isRefresh=true;
    /**
     * Meeting id from the "meetingid" extra, or 0 when the extra is absent; it is sent with every
     * list request.
     */
    private long m_ulMeetingId;
    private boolean next;
    private PullRefreshListView m_listMeetingTicket;
    /**
     * Backing list shared with MyAdapter and the item click listener, both of which index it by
     * list position.
     */
    private List<ImsUserInfo> m_data;
    private MyAdapter m_adapter;
    private MyApplication m_application;

    @Override
    public int getMainLayout() {return R.layout.activity_meeting_member_more;}

    @Override
    protected void initVariables() {

        if (m_data == null) {
            m_data = new ArrayList<>();
        }
        m_ulMeetingId = this.getIntent().getLongExtra("meetingid", 0);

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        m_listMeetingTicket = (PullRefreshListView) getViewById(R.id.list_meeting_ticket);

        setTitle("我的名片夹");
        m_application = (MyApplication) getApplication();
        m_adapter = new MyAdapter(this);
        m_listMeetingTicket.setAdapter(m_adapter);
        // A pull-down restarts from row 0 and replaces the list; a pull-up appends the page at the
        // current offset.
        m_listMeetingTicket.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                setRefresh();
            }

            @Override
            public void onLoad() {
                // Cleared so that the coming page is appended rather than replacing the rows
                // already shown.
                m_isRefresh = false;
                // The next page starts at the offset already advanced per received row in the
                // success handler.
                loadData();
            }
        });

        m_listMeetingTicket.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tapped card goes to UserCardActivity as a Parcelable under the key
                // "cn.calmelio.ImsUserInfo", built from the two concatenated literals.
                ImsUserInfo m_imsUserInfo =  m_data.get(position);

                Intent intent=new Intent(MyCardsActivity.this, UserCardActivity.class);

                Bundle bundle=new Bundle();
                bundle.putParcelable("cn.calmelio" +
                        ".ImsUserInfo", m_imsUserInfo);
                intent.putExtras(bundle);
                // The "stranger" marker and the card's user id travel as separate extras alongside
                // the parcelled card.
                intent.putExtra("stranger","stranger");
                intent.putExtra("userid",m_imsUserInfo.m_ulUserID);

                MyCardsActivity.this.startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

            }
        });


    }


    public void OnC2SReceivedPacket(CmdPacket InCmdPacket) {

        String szXNS = InCmdPacket.GetXns();
        String szCmd = InCmdPacket.GetCmd();
        if (szXNS.equals("XNS_IM")) {
            if (szCmd.equals("FETCH_BUSINES_CARD_LIST")) {

            }
        }

    }

    /**
     * The first load goes through the card check in FetchCard, not straight to the list request.
     */
    @Override
    protected void loadData() {
        FetchCard();
    }


    private void toInfo(){
        jumpActivity(new Intent(this, PersonalInfoaActivity.class));
    }


    /**
     * EventBus handler. "ok" re-requests the list using the current m_nStartRow and m_isRefresh
     * values, and "finish" closes this screen. Each message string is tested on its own.
     */
    @Subscribe
    public void onEventMainThread(EventBaseModel model){
        if ("ok".equals(model.getMsg())){
            GetMeetingCardList();
        }
        if ("finish".equals(model.getMsg())){
            finish();
        }
    }


    /**
     * Asks whether the local user owns a card. Only the exact "ret" value "CardHave" leads to the
     * list, and any other value sends the user to fill in personal info.
     */
    private void FetchCard(){
        Call<Object> call =
                UtilHttpRequest.getIMeetingResource().FetchCard(m_application.GetLocalUserID());

        UtilModel.FetchMap(this,call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                try {
                    // If the map has no "ret" key, equals throws; the catch turns that into the
                    // server-error toast, and no navigation happens.
                    if (map.get("ret").equals("CardHave")){
                        GetMeetingCardList();
                    }else {
                        toInfo();
                    }
                }catch (Exception e){
                    toast("服务器异常，请重试！");

                }
            }

            @Override
            public void onFailure(String message) {

                // A failed card check shows the error view, and no list request is made.
                updateErrorView();
            }
        });

    }



    /**
     * Starts a full reload. The offset returns to 0 and the flag makes the success handler clear
     * the old rows first.
     */
    private void setRefresh(){
        m_nStartRow = 0;
        m_isRefresh = true;
        GetMeetingCardList();
    }

    // 更新下拉刷新状态, 隐藏上拉和下拉加载
    private void onRefreshComplete() {
        m_listMeetingTicket.setRefreshing(false);
        m_listMeetingTicket.onRefreshComplete();
        m_listMeetingTicket.onLoadComplete();
    }


    /**
     * Requests one page of cards starting at m_nStartRow with m_nRowCount rows, using the session
     * id and meeting id. It merges the result into m_data and updates the pull-to-load state.
     */
    private void GetMeetingCardList(){

        IMeetingResource iMeetingResource= UtilHttpRequest.getIMeetingResource();
        Call<Object> call= iMeetingResource.FechMyCardList(m_nStartRow,m_nRowCount,MyApplication.m_szSessionId,
                m_ulMeetingId);

        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {

                List<ImsUserInfo> list = ImsUserInfo.parse(jsonArray);
                // The flag is consumed here, so a later pull-up appends instead of clearing again.
                if(m_isRefresh){
                    m_isRefresh=false;
                    m_data.clear();
                }
                // The refresh and load indicators are stopped before setMore decides whether more
                // pages can be pulled.
                onRefreshComplete();
                setMore(list);

                // Worked example with a page size of 16: a first page of 16 rows moves the offset
                // to 16 and keeps pull-to-load on. A next page of 5 rows moves it to 21 and
                // switches pull-to-load off.
                if (!StringUtils.isEmpty(list)) {
                    m_data.addAll(list);
                    m_nStartRow += list.size();
                }

                m_adapter.notifyDataSetChanged();

                updateSuccessView();


            }

            @Override
            public void onFailure(String message) {

                // Any failure still ends the indicators and shows the content view with whatever
                // rows are already loaded.
                onRefreshComplete();
                updateSuccessView();
                // Only the server's empty-result code, compared as a string, is treated as "no
                // more data"; other failure messages leave paging unchanged.
                if (message != null && message.equals(String.valueOf(Cmd.HttpResultEmpty))) {
                    // An empty result on a refresh empties the list. An empty result on a pull-up
                    // keeps the rows already shown.
                    if (m_isRefresh) {
                        m_data.clear();
                        m_adapter.notifyDataSetChanged();
                    }
                    m_listMeetingTicket.setHasMoreData(false);
                    m_listMeetingTicket.setPullLoadEnabled(false);
                }
            }
        });

    }

    /**
     * A null page keeps hasMoreData on and leaves pull-to-load as it was. A full page, with a size
     * at or above m_nRowCount, enables further loading, and a shorter page disables it.
     */
    private void setMore(List mResult){

        if (mResult == null) {
            m_listMeetingTicket.setHasMoreData(true);
        } else {
            int pageTotal = mResult.size();
            if (pageTotal >= m_nRowCount) {
                m_listMeetingTicket.setHasMoreData(true);
                m_listMeetingTicket.setPullLoadEnabled(true);
            } else {
                m_listMeetingTicket.setHasMoreData(false);
                m_listMeetingTicket.setPullLoadEnabled(false);
            }
        }
    }


    /**
     * The row count comes straight from m_data, and each row fills a card layout from the
     * ImsUserInfo at that position.
     */
    public class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return m_data.size();
        }

        /**
         * getItem and getItemId return fixed values. Rows are read from m_data by position, as the
         * click listener also does.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        /**
         * Caches the eight text views of one row so that a recycled row skips the findViewById
         * lookups.
         */
        private final class ViewHolder {
            public TextView m_textCardName;
            public TextView m_textCardMobile;
            public TextView m_textCardCompany;
            public TextView m_textCardPosition;
            public TextView m_textCardCompanyAddress;
            public TextView m_textName;
            public TextView m_textCompany;
            public TextView m_textPosition;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // A new row is inflated only when no recycled view is offered; a recycled view brings
            // back its holder through the tag.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = mInflater.inflate(R.layout.my_card_item, null);

                holder.m_textCardName = (TextView) convertView.findViewById(R.id.card_name);
                holder.m_textCardMobile = (TextView) convertView.findViewById(R.id.card_mobile);
                holder.m_textCardCompany = (TextView) convertView.findViewById(R.id.card_company);
                holder.m_textCardPosition = (TextView) convertView.findViewById(R.id.card_position);
                holder.m_textCardCompanyAddress = (TextView) convertView.findViewById(R.id.card_address);
                holder.m_textName = (TextView) convertView.findViewById(R.id.text_name);
                holder.m_textCompany = (TextView) convertView.findViewById(R.id.text_company);
                holder.m_textPosition = (TextView) convertView.findViewById(R.id.text_position);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Name, company and position each fill two views, one in the card part of the row and
            // one in the plain text part.
            ImsUserInfo m_imsUserInfo = m_data.get(position);
            holder.m_textCardName.setText(m_imsUserInfo.m_szRealName);
            holder.m_textCardMobile.setText(m_imsUserInfo.m_szMobile);
            holder.m_textName.setText(m_imsUserInfo.m_szRealName);
            holder.m_textCardCompany.setText(m_imsUserInfo.m_szCompany);
            holder.m_textCardPosition.setText(m_imsUserInfo.m_szPosition);
            holder.m_textCardCompanyAddress.setText(m_imsUserInfo.m_szCompanyAdd);
            holder.m_textCompany.setText(m_imsUserInfo.m_szCompany);
            holder.m_textPosition.setText(m_imsUserInfo.m_szPosition);

            return convertView;
        }
    }
}
