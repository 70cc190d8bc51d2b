/*
 * Presents a user's contacts as a swipeable card deck, either for one meeting or across all
 * meetings. loadData first asks the server whether the local user has a card. On "CardHave",
 * contacts are fetched in pages of m_nRowCount into m_data; otherwise the personal-info screen
 * opens. Swiping right sends a card-exchange friend request unless the contact is already a
 * friend. Swiped cards are parked in m_oldData and fed back into the deck, so it loops. An
 * EventBus "ok" event triggers another fetch, and "finish" closes the screen.
 */
package cn.calmelio.activity.homePage.meeting.swipecards;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.contacts.user.UserInfoActivity;
import cn.calmelio.activity.mine.PersonalInfoaActivity;
import cn.calmelio.adapter.CardAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.EventBaseModel;
import cn.calmelio.model.ImsUserInfo;
import cn.calmelio.view.flingswipe.SwipeFlingAdapterView;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class MyContactsActivity extends BaseActivity {
    private List<ImsUserInfo> m_data;
    /**
     * Cards already swiped away, held until the deck runs low and they are appended back to
     * m_data.
     */
    private List<ImsUserInfo> m_oldData;

    private List<List<String>> list = new ArrayList<>();
    private SwipeFlingAdapterView flingContainer;
    private ImageView left,right;

    private MyApplication m_application;
    private CardAdapter adapter;
    /**
     * m_nStartRow is the paging offset and advances by the number of cards each page actually
     * returns. m_nRowCount is the page size.
     */
    private int m_nStartRow = 0,m_nRowCount = 10;
    /**
     * m_isHas turns false once a page comes back short. m_isCanLoad is set after each successful
     * fetch and cleared when an auto-load starts, so only one deck-triggered request is pending at
     * a time.
     */
    private boolean m_isHas = true,m_isCanLoad = false;
    private LinearLayout m_layoutEmpty;
    private RelativeLayout m_layoutButton;
    /**
     * An id of 0 means no meeting was given, which selects the all-contacts request.
     */
    private long m_ulMeetingID = 0;
    @Override
    public int getMainLayout() {
        return R.layout.activity_my_contacts;
    }

    @Override
    protected void initVariables() {
        m_application = (MyApplication)getApplication();
        m_data = new ArrayList<>();
        m_oldData = new ArrayList<>();
        m_ulMeetingID = getIntent().getLongExtra("meetingid",0);
        // The adapter is given m_data itself, so every edit to that list followed by
        // notifyDataSetChanged changes what the deck shows.
        adapter = new CardAdapter(this,m_data);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("我的人脉");
        left = (ImageView) findViewById(R.id.left);
        right = (ImageView) findViewById(R.id.right);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                left();
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                right();
            }
        });
        m_layoutEmpty = getViewById(R.id.empty);
        m_layoutButton = getViewById(R.id.layout_button);
        m_layoutEmpty.setVisibility(View.GONE);
        m_layoutButton.setVisibility(View.VISIBLE);
        flingContainer = (SwipeFlingAdapterView) findViewById(R.id.frame);
        //set the listener and the adapter
        flingContainer.setAdapter(adapter);
        flingContainer.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
            @Override
            public void removeFirstObjectInAdapter() {
                // move the top card to the back; refill from removed cards when fewer than 3 remain
                if(m_data.size()>0){
                    // Example with cards A, B, C: swiping A leaves [B, C]. That is fewer than 3,
                    // so the list becomes [B, C, A] and m_oldData is emptied. With 10 cards, the
                    // first 7 swipes only park cards, and the 8th brings all 8 parked cards back.
                    m_oldData.add(m_data.get(0));
                    m_data.remove(0);
                    if(m_data.size()<3){
                        m_data.addAll(m_oldData);
                        m_oldData.clear();
                    }
                    adapter.notifyDataSetChanged();
                }
            }
            @Override
            public void onLeftCardExit(Object dataObject) {
            }
            @Override
            public void onRightCardExit(Object dataObject) {
                ImsUserInfo mUserInfo = (ImsUserInfo)dataObject;
                // Only a right swipe acts. The request message is built from the local user's
                // nickname.
                if(m_application.m_IMCImpl.IsMyFriend(mUserInfo.m_ulUserID)){
                    toast("您与对方已交换成功名片");
                }else {
                    m_application.m_IMCImpl.AddFriend(mUserInfo.m_ulUserID, String.format("我是%s，想和您交换名片。", m_application.GetLocalUserInfo().m_szNickName));

                }
            }
            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {
                //adapter即将为空时，自动加载更多
                if( m_isCanLoad && m_isHas ){
                    // The next page is requested only when no load is pending and the last page
                    // was full.
                    FetchContacts();
                    m_isCanLoad = false;
                }
            }
            @Override
            public void onScroll(float scrollProgressPercent) {
                try {
                    View view = flingContainer.getSelectedView();
                    // A negative progress fades in the right indicator and a positive one fades in
                    // the left. For example, -0.4 gives the right indicator alpha 0.4 and the left
                    // alpha 0. Any exception while finding the views is printed and ignored.
                    view.findViewById(R.id.item_swipe_right_indicator).setAlpha(scrollProgressPercent < 0 ? -scrollProgressPercent : 0);
                    view.findViewById(R.id.item_swipe_left_indicator).setAlpha(scrollProgressPercent > 0 ? scrollProgressPercent : 0);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });
        // Optionally add an OnItemClickListener
        flingContainer.setOnItemClickListener(new SwipeFlingAdapterView.OnItemClickListener() {
            @Override
            public void onItemClicked(int itemPosition, Object dataObject) {
                Intent mIntent = new Intent(MyContactsActivity.this,UserInfoActivity.class);
                Bundle mBundle = new Bundle();
                // itemPosition indexes m_data, the same list the adapter displays.
                mBundle.putParcelable("cn.calmelio.ImsUserInfo",m_data.get(itemPosition));
                mIntent.putExtras(mBundle);
                jumpActivity(mIntent);
            }
        });
        findViewById(R.id.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(MyContactsActivity.this,UserInfoActivity.class);
                Bundle mBundle = new Bundle();
                // The info button always opens the card currently on top of the deck.
                mBundle.putParcelable("cn.calmelio.ImsUserInfo",m_data.get(0));
                mIntent.putExtras(mBundle);
                jumpActivity(mIntent);
            }
        });
    }

    @Override
    protected void loadData() {
        FetchCard();
    }

    /**
     * 获取名片（会议名片或全部名片）
     */
    private void FetchContacts(){
        Call<Object> call = null;
        // A meeting id of 0 lists all contacts, and any other value lists contacts for that
        // meeting. Both use the same offset and page size.
        if(m_ulMeetingID == 0){
            call = UtilHttpRequest.getIMeetingResource().GetMyAllContactsList(m_nStartRow,
                    m_nRowCount,
                    m_application.m_szSessionId);
        }else {
            call = UtilHttpRequest.getIMeetingResource().GetMyContactsList(m_ulMeetingID,m_nStartRow,
                    m_nRowCount,
                    m_application.m_szSessionId);
        }
        UtilModel.FetchList(MyContactsActivity.this,
                call,
                new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                // Example with a page size of 10: if 4 cards arrive, m_nStartRow goes from 0 to 4
                // and m_isHas becomes false, so no more pages load. If the very first page is
                // empty, the empty layout replaces the swipe buttons.
                m_isCanLoad = true;
                List<ImsUserInfo> mList = ImsUserInfo.parse(jsonArray);
                m_data.addAll(mList);
                m_nStartRow+=mList.size();
                if(mList.size()<m_nRowCount){
                    m_isHas = false;
                }
                if(m_data.size()==0){
                    m_layoutEmpty.setVisibility(View.VISIBLE);
                    m_layoutButton.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
                updateSuccessView();
            }
            @Override
            public void onFailure(String message) {
                // A failed fetch shows the error view only when no cards are loaded; cards already
                // shown stay in place.
                if(m_data.size()==0){
                    updateErrorView();
                }
            }
        });
    }

    private void toInfo(){
        Intent mIntent = new Intent(MyContactsActivity.this,PersonalInfoaActivity.class);
        jumpActivity(mIntent);
    }
    @Subscribe
    public void onEventMainThread(EventBaseModel event){
        if("ok".equals(event.getMsg())){
            FetchContacts();
        }
        if("finish".equals(event.getMsg())){
            finish();
        }
    }
    /**
     * 检查用户是否有名片
     */
    private void FetchCard(){
        Call<Object> call = UtilHttpRequest.getIMeetingResource().FetchCard(m_application.GetLocalUserID());
        UtilModel.FetchMap(this, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                try {
                    // If "ret" is absent, calling equals throws, and the catch shows a
                    // server-error toast instead of navigating anywhere.
                    if (map.get("ret").equals("CardHave")) {
                        FetchContacts();
                    } else {
                        toInfo();
                    }
                }catch (Exception ex){
                    toast("服务器异常，请重试！");
                }
            }

            @Override
            public void onFailure(String message) {
                // A failed card check shows the error view, and no contacts are requested.
                updateErrorView();
            }
        });
    }
    public void right() {
        // The buttons trigger the same fling as a manual swipe, but only while the deck holds at
        // least one card.
        if(m_data.size()>0)
            flingContainer.getTopCardListener().selectRight();
    }
    public void left() {
        if(m_data.size()>0)
            flingContainer.getTopCardListener().selectLeft();
    }
}
