/*
 * Hub screen for the user's meeting features, in which each menu row opens its own screen. The
 * ticket row and the joined-meetings row both open MeetingTicketActivity and differ only in the
 * boolean "meeting" extra. The right title action opens the meeting posting screen. Nothing is
 * fetched on load, so the content view is shown at once.
 */
package cn.calmelio.activity.mine.mymeeting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import cn.calmelio.R;
import cn.calmelio.activity.homePage.meeting.swipecards.MyContactsActivity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.model.BasePopUpWindowModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的会议
 */
public class MyMeetingActivity extends BaseActivity{

    /**
     * The menu rows are kept only so that initViews can attach their click listeners.
     */
    private RelativeLayout m_layoutMeetingTacket;
    private RelativeLayout m_layoutMeetingJoin;
    private RelativeLayout m_layoutMeetingManage;
    private RelativeLayout m_layoutMeetingFavourite;
    private RelativeLayout m_layoutIdcard;

    @Override
    public int getMainLayout() {
        return R.layout.activity_mine_meeting;
    }

    /**
     * Nothing needs preparing before the views are built.
     */
    @Override
    protected void initVariables() {



    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        setTitle("我的会议通");
        setShowRight1(true);
        setTvRight1("发布");

        //会议门票
        m_layoutMeetingTacket = (RelativeLayout) findViewById(R.id.layout_meeting_tacket);
        //参加的会议
        m_layoutMeetingJoin = (RelativeLayout) findViewById(R.id.layout_meeting_join);
        //会议管理
        m_layoutMeetingManage = (RelativeLayout) findViewById(R.id.layout_meeting_manage);
        //会议关注
        m_layoutMeetingFavourite = (RelativeLayout) findViewById(R.id.layout_meeting_favourite);
        //我的名片
        m_layoutIdcard = (RelativeLayout) findViewById(R.id.layout_idcard);

        //会议门票
        m_layoutMeetingTacket.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // With "meeting" set to false, MeetingTicketActivity is opened for the
                        // ticket list.
                        Intent intent = new Intent(MyMeetingActivity.this,MeetingTicketActivity.class);
                        intent.putExtra("meeting", false);
                        jumpActivity(intent);
                    }
                }
        );

        //参加的会议
        m_layoutMeetingJoin.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // With "meeting" set to true, the same screen is opened for joined
                        // meetings.
                        Intent intent = new Intent(MyMeetingActivity.this,MeetingTicketActivity.class);
                        intent.putExtra("meeting",true);
                        jumpActivity(intent);
                    }
                }
        );

        //会议管理
        m_layoutMeetingManage.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        jumpActivity(new Intent(MyMeetingActivity.this, MyMeetingManagerActivity.class));
                    }
                }
        );

        //会议关注
        m_layoutMeetingFavourite.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        jumpActivity(new Intent(MyMeetingActivity.this, MeetingFavouriteActivity.class));
                    }
                }
        );


        //我的名片
        m_layoutIdcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                jumpActivity(new Intent(MyMeetingActivity.this,MyCardsActivity.class));

            }
        });


        // The contacts row is looked up inline because no field keeps it.
        findViewById(R.id.layout_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(MyMeetingActivity.this, MyContactsActivity.class);
                // Meeting id 0 is passed to the contacts screen; the literal is an int, so the
                // extra is stored as an int.
                intent.putExtra("meetingid", 0);
                jumpActivity(intent);

            }
        });
    }

    /**
     * The menu has no data to fetch, so the content view is shown straight away.
     */
    @Override
    protected void loadData() {
        updateSuccessView();
    }


    /**
     * Goes straight to the posting screen, the same target as the popup's only entry.
     */
    @Override
    public void action_Right1(View v) {



        Intent intent = new Intent(MyMeetingActivity.this, MyMeetingPostMeetingActivity.class);
        jumpActivity(intent);

    }

    /**
     * Builds a one-entry popup list, with an icon resource id and the label "发布会议", and shows it
     * through the three-argument ShowPopupWindow overload.
     */
    private void ShowPopupWindow(View v) {

        List<BasePopUpWindowModel> list = new ArrayList<>();
        BasePopUpWindowModel model = new BasePopUpWindowModel();
        model.m_nId = R.mipmap.icon__have_service;
        model.m_szName = "发布会议";
        list.add(model);

        // 右上角弹窗
        ShowPopupWindow(v, list, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                Intent intent = null;
                // Position 0 is the list's only entry, the posting screen; any other position does
                // nothing.
                switch (position) {
                    case 0:
                        intent = new Intent(MyMeetingActivity.this, MyMeetingPostMeetingActivity.class);
                        jumpActivity(intent);
                        break;
                }
            }

        });
    }


}
