/*
 * Builds a fixed catalogue of sixteen meeting features from two parallel arrays and shows only its
 * tail in a grid. initVariables pairs each label with the icon at the same index into m_list and
 * wraps that list in MyGridAdapter, which initViews then attaches to the grid along with a click
 * handler. The adapter and the click handler both shift grid positions by eight into m_list, so
 * the first eight entries are built but never displayed. Tapping the meeting-material cell opens
 * MeetingInfoActivity with the meeting id from the fragment's "meeting" argument, and tapping the
 * next cell only shows a toast.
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

import cn.calmelio.R;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.model.ActionDetailsEntity;
import cn.calmelio.model.GridItem;

import java.util.ArrayList;
import java.util.List;

public class MeetingGridViewsFragment extends BaseFragment {

    private GridView m_GridView;
    private List<GridItem> m_list;
    private MyGridAdapter m_adapter;
    private ActionDetailsEntity m_actionEntity;
    /**
     * Icons indexed in step with m_nameM; initVariables reads both arrays with the same index up
     * to m_nameM.length, so this array must be at least as long as the labels.
     */
    private int[] m_imageM = {
            R.mipmap.pic_meeting_ticket,
            R.mipmap.pic_meeting_draw,
            R.mipmap.pic_meeting_group,
            R.mipmap.pic_meeting_connection,
            R.mipmap.pic_meeting_idcard,
            R.mipmap.pic_meeting_chat,
            R.mipmap.pic_meeting_notify,
            R.mipmap.pic_meeting_vote,
            R.mipmap.pic_meeting_info,
            R.mipmap.pic_meeting_andsoon,
            R.mipmap.pic_meeting_andsoon,
            R.mipmap.pic_meeting_andsoon,
            R.mipmap.pic_meeting_andsoon,
            R.mipmap.pic_meeting_andsoon,
            R.mipmap.pic_meeting_andsoon,
            R.mipmap.pic_meeting_andsoon,
    };
    /**
     * Labels for the sixteen cells; the last six are empty strings, which getView renders as blank
     * white cells with no icon.
     */
    private String[] m_nameM = {
            "门票", "抽奖", "群组", "人脉", "名片夹",
            "咨询", "会议通知", "问卷调查", "会议资料",
            "敬请期待","","","","","",""
    };

    @Override
    public int getMainLayout() {
        return R.layout.fragment_meeting_gridview;
    }

    @Override
    protected void initVariables() {
        m_list = new ArrayList<>();
        // The parcelable must be supplied under the key "meeting"; its m_ulMeetingID is later
        // passed to Long.parseLong, so it must hold a decimal number or the click handler throws
        // NumberFormatException.
        m_actionEntity = (ActionDetailsEntity) getArguments().getParcelable("meeting");

        for (int i = 0; i < m_nameM.length; i++) {

            GridItem gridItem = new GridItem(m_nameM[i], m_imageM[i]);
            m_list.add(gridItem);
        }
        // initViews hands this adapter to the grid, so it depends on this method having run first.
        m_adapter = new MyGridAdapter(getActivity(), m_list);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_GridView = (GridView) getViewById(R.id.gridview_meeting);
        m_GridView.setAdapter(m_adapter);
        m_GridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // the grid only shows the items from index 8 on
                String name = m_list.get(i + 8).getName().toString().trim();
                // Cells are matched by label text, not by position: grid cell 0 maps to m_list
                // index 8, the entry labelled "会议资料".
                if (name.equals("会议资料")) {
                    Intent meetingInfoIntent = new Intent(getActivity(), MeetingInfoActivity.class);
                    meetingInfoIntent.putExtra("meetingid", Long.parseLong(m_actionEntity.m_ulMeetingID));
                    jumpActivity(meetingInfoIntent);

                } else if (name.equals("敬请期待")) {
                    toast("敬请期待！");
                }
            }
        });
    }

    @Override
    protected void loadData() {
        updateSuccessView();
    }

    public class MyGridAdapter extends BaseAdapter {
        private List<GridItem> list;
        private LayoutInflater layoutInflater;
        private Context context;

        public MyGridAdapter(Context context, List<GridItem> list) {
            this.list = list;
            this.context = context;
            layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {

            // The first eight entries are skipped: with sixteen items the grid shows eight cells,
            // m_list indices 8 through 15.
            return list.size() - 8;
        }

        public Object getItem(int i) {
            return list.get(i + 8);
        }

        public long getItemId(int i) {

            // The id is the absolute index in m_list, so cell 0 reports id 8.
            return i +8;
        }

        public View getView(int i, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                // 获取item布局文件的视图
                convertView = layoutInflater.inflate(
                        R.layout.item_gridview_meeting, null);

                // 获取控件对象
                viewHolder = new ViewHolder();
                viewHolder.imageView = convertView.findViewById(R.id.img_mine);
                viewHolder.name = convertView.findViewById(R.id.text_mine);

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // 设置资源
            if (list.get(i + 8).getName().equals("")) {
                viewHolder.name.setText("");
                viewHolder.imageView.setImageResource(R.color.transparent);
                convertView.setBackgroundColor(getResources().getColor(R.color.white));
            } else {
                viewHolder.name.setText(list.get(i + 8).getName());
                viewHolder.imageView.setImageResource(list.get(i + 8).getImage());
            }
            return convertView;
        }

        public class ViewHolder {
            private TextView name;
            private ImageView imageView;
        }
    }
}
