/*
 * Shows a grid of meeting feature tiles and opens the matching screen when one is tapped.
 * initVariables pairs m_nameM and m_imageM by index into GridItem objects and builds the adapter.
 * initViews attaches that adapter, so it must run after initVariables. A tap looks up the tile's
 * name, and onClick branches on it, using the meeting passed in the "meeting" argument for IDs,
 * counts and text.
 */
package cn.calmelio.activity.homePage.meeting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.contacts.add.SearchGroupInfosActivity;
import cn.calmelio.activity.contacts.add.SearchUserInfoActivity;
import cn.calmelio.activity.homePage.meeting.swipecards.MyContactsActivity;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.activity.mine.VoteActivity;
import cn.calmelio.activity.mine.mymeeting.MeetingTicketActivity;
import cn.calmelio.activity.mine.mymeeting.MyCardsActivity;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.model.ActionDetailsEntity;
import cn.calmelio.model.GridItem;
import cn.calmelio.utils.Cmd;

import java.util.ArrayList;
import java.util.List;

public class MeetingGridViewFragment extends BaseFragment {

    private MyGridAdapter m_adapter;
    private GridView m_GridView;
    private ActionDetailsEntity m_actionEntity;
    private MyApplication m_application;

    private List<GridItem> m_list;
    /**
     * Parallel to m_nameM: index i of both arrays forms one tile, so both need the same length and
     * order (sixteen entries each).
     */
    private int[] m_imageM = new int[]{

            R.mipmap.pic_meeting_ticket, R.mipmap.pic_meeting_draw, R.mipmap.pic_meeting_group, R.mipmap.pic_meeting_connection,
            R.mipmap.pic_meeting_idcard, R.mipmap.pic_meeting_chat, R.mipmap.pic_meeting_notify, R.mipmap.pic_meeting_vote,
            R.mipmap.pic_meeting_info, R.mipmap.pic_meeting_andsoon, R.mipmap.pic_meeting_andsoon, R.mipmap.pic_meeting_andsoon,
            R.mipmap.pic_meeting_andsoon, R.mipmap.pic_meeting_andsoon, R.mipmap.pic_meeting_andsoon, R.mipmap.pic_meeting_andsoon
    };

    private String[] m_nameM = new String[]{

            "门票", "抽奖", "群组", "人脉",
            "名片夹", "咨询", "会议通知", "问卷调查",
            "会议资料", "敬请期待", "敬请期待", "敬请期待",
            "敬请期待", "敬请期待", "敬请期待", "敬请期待"
    };

    @Override
    protected void initVariables() {

        m_application = (MyApplication) getActivity().getApplication();
        // Every branch of onClick reads this meeting, so the fragment needs a "meeting" parcelable
        // in its arguments.
        m_actionEntity = getArguments().getParcelable("meeting");

        m_list = new ArrayList<>();

        //数据源的数据填充
        for (int i = 0; i < m_nameM.length; i++) {

            GridItem textImageM = new GridItem(m_nameM[i], m_imageM[i]);
            m_list.add(textImageM);
        }
        m_adapter = new MyGridAdapter(getActivity(), m_list);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        m_GridView = (GridView) getViewById(R.id.gridview_meeting);
        m_GridView.setAdapter(m_adapter);

        m_GridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {

                // Dispatch goes by the tile's shown label, so changing a label in m_nameM changes
                // which branch of onClick runs.
                String name = m_list.get(position).getName().toString().trim();

                onClick(name);
            }
        });
    }

    /**
     * Each of the eight shown tiles has a branch here. Any other name, such as the placeholder
     * entries, matches nothing and does nothing.
     */
    private void onClick(String name) {

        if (name.equals("门票")) {

            Intent intent = new Intent(getActivity(), MeetingTicketActivity.class);
            // The meeting ID is held as a string, so it must be numeric here because
            // Long.parseLong throws on anything else.
            intent.putExtra("meetingid", Long.parseLong(m_actionEntity.m_ulMeetingID));
            intent.putExtra("meeting", false);
            jumpActivity(intent);
        } else if (name.equals("会议通知")) {

            Intent intent = new Intent(getActivity(), MeetingDetailWebActivity.class);
            // Sends the meeting brief as HTML for the web view; a null brief is passed on as null.
            intent.putExtra("content", m_actionEntity.m_szBrief == null ? null : m_actionEntity.m_szBrief.trim());
            jumpActivity(intent);
        } else if (name.equals("咨询")) {

            // This entry needs a logged-in user. Otherwise it opens the login screen with "mark"
            // set to "login".
            if (!m_application.IsLogin()) {

                //未登陆，跳转登录
                Intent intent = new Intent(getActivity(), LoginActvity.class);
                intent.putExtra("mark", "login");
                jumpActivity(intent);
            } else {

                // When the meeting creator is the local user a toast is shown. Otherwise the
                // creator's profile page is opened.
                if (m_actionEntity.m_ulCreatorID == m_application.GetLocalUserID()) {

                    toast("不能与自己聊天");
                } else {

                    Intent intent = new Intent(getActivity(), SearchUserInfoActivity.class);
                    intent.putExtra("userid", m_actionEntity.m_ulCreatorID);
                    jumpActivity(intent);
                }
            }
        } else if (name.equals("群组")) {

            // A group ID above zero means the meeting has a group, which is then opened on its
            // profile page by ID.
            if (m_actionEntity.m_ulGroupID > 0) {

                Intent intent = new Intent(getActivity(), SearchGroupInfosActivity.class);
                intent.putExtra("groupid", m_actionEntity.m_ulGroupID);
                jumpActivity(intent);
            } else {

                toast("暂未创建群组！");
            }
        } else if (name.equals("抽奖")) {

            if (m_actionEntity.m_ulActivityCount > 0) {

                Intent intent = new Intent(getActivity(), VoteActivity.class);
                // For meeting 88 the URL is Cmd.HttpMeetingActivity followed by "88?ssid=" and the
                // session ID, and the page is opened only when the activity count is above zero.
                intent.putExtra("weburl", Cmd.HttpMeetingActivity + m_actionEntity.m_ulMeetingID + "?ssid=" + MyApplication.m_szSessionId);
                intent.putExtra("title", "活动列表");
                jumpActivity(intent);
            } else {

                toast("暂无活动！");
            }
        } else if (name.equals("人脉")) {

            Intent intent = new Intent(getActivity(), MyContactsActivity.class);
            intent.putExtra("meetingid", Long.parseLong(m_actionEntity.m_ulMeetingID));
            jumpActivity(intent);
        } else if (name.equals("名片夹")) {

            Intent intent = new Intent(getActivity(), MyCardsActivity.class);
            intent.putExtra("meetingid", Long.parseLong(m_actionEntity.m_ulMeetingID));
            jumpActivity(intent);
        } else if (name.equals("问卷调查")) {

            Intent intent = new Intent(getActivity(), VoteActivity.class);
            // Here the session and meeting IDs are both query parameters on Cmd.HttpMeetingVote.
            intent.putExtra("weburl", Cmd.HttpMeetingVote + "?ssid=" + MyApplication.m_szSessionId + "&meetingid=" + m_actionEntity.m_ulMeetingID);
            intent.putExtra("title", "问卷调查");
            jumpActivity(intent);
        }
    }

    @Override
    protected void loadData() {

        updateSuccessView();
    }

    @Override
    public int getMainLayout() {
        return R.layout.fragment_meeting_gridview;
    }

    public class MyGridAdapter extends BaseAdapter {
        /**
         * 填充数据的list
         */
        private List<GridItem> list;
        /**
         * 上下文
         */
        private Context context;
        /**
         * 用来导入布局
         */
        private LayoutInflater layoutInflater;

        public MyGridAdapter(Context context, List<GridItem> list) {
            this.list = list;
            this.context = context;
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The count is fixed at 8, so only the first eight of the sixteen list entries are
            // shown, and getItem and getView see only positions 0 to 7.
            return 8;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            ViewHolder viewHolder = null;
            // A new cell is inflated only when no recycled view is supplied. Otherwise the cached
            // ViewHolder is reused and just rebound.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_gridview_meeting, null);

                viewHolder = new ViewHolder();

                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.img_mine);
                viewHolder.name = (TextView) convertView.findViewById(R.id.text_mine);

                //view.setTag 给view添加一个格外的数据
                // view.getTag 获取的就是这个格外的数据
                convertView.setTag(viewHolder);
            } else {

                viewHolder = (ViewHolder) convertView.getTag();
            }
            //赋值 此数据
            viewHolder.name.setText(list.get(position).getName());
            viewHolder.imageView.setImageResource(list.get(position).getImage());
            return convertView;
        }

        public class ViewHolder {
            private ImageView imageView;
            private TextView name;
        }
    }
}
