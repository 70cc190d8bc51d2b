/*
 * Hub screen for the user's service section: each entry row opens another screen, and some of them
 * pass a "type" extra for the target screen to read. What is shown depends on stored settings: the
 * category loaded in initVariables and the stored "servicetype" string. Only when category is 3
 * and servicetype contains "服务机构" are the published-services row and the top-right "发布" action
 * shown. Seven rows are set to GONE unconditionally, while this code never hides the collect row.
 * The right action opens a popup with a single entry that leads to the publishing screen.
 */
package cn.calmelio.activity.homePage.server;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.calmelio.R;
import cn.calmelio.activity.mine.serverprovider.MyPublishedServerActivity;
import cn.calmelio.activity.mine.serverprovider.PublishServiceActivity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.model.BasePopUpWindowModel;
import cn.calmelio.utils.impl.SetMgr;

import java.util.ArrayList;
import java.util.List;

public class MyServerActivity extends BaseActivity {

    /**
     * Loaded from SetMgr with a default of -1 when nothing is stored. That default never equals 3,
     * so the publishing controls stay hidden.
     */
    private long category;
    private ImageView m_imageMsg;
    private RelativeLayout m_layoutMsg;
    private ImageView m_imageTacket1;
    private RelativeLayout m_layoutNeedNo;
    private ImageView m_imageServer1;
    private RelativeLayout m_layoutServerNo;
    private ImageView m_imageTacketOrder;
    private RelativeLayout m_layoutServerOrder;
    private ImageView m_imageTacket;
    private RelativeLayout m_layoutServer;
    private ImageView m_imageNeedSupply;
    private RelativeLayout m_layoutNeedSupply;
    private ImageView m_imageJoin;
    private RelativeLayout m_layoutNeed;
    private ImageView m_imageFavourite;
    private RelativeLayout m_layoutCollect;
    private ImageView m_imageUserNeed;
    private RelativeLayout m_layoutUserNeed;

    @Override
    public int getMainLayout() {
        return R.layout.activity_my_server;
    }

    @Override
    protected void initVariables() {
        category = SetMgr.GetLong("category", -1L);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("我的服务");

        // Uses the same condition as the published-services row further down, and both read the
        // stored settings again, so a change to the rule must be made in both places.
        if (category == 3 && SetMgr.GetString("servicetype", "").contains("服务机构")) {
            setShowRight1(true);
            setTvRight1("发布");
        }

        m_layoutMsg = (RelativeLayout) findViewById(R.id.layout_msg);
        m_imageMsg = (ImageView) findViewById(R.id.image_msg);
        m_layoutNeedNo = (RelativeLayout) findViewById(R.id.layout_need_no);
        m_imageTacket1 = (ImageView) findViewById(R.id.image_tacket1);
        m_layoutServerNo = (RelativeLayout) findViewById(R.id.layout_server_no);
        m_imageServer1 = (ImageView) findViewById(R.id.image_server1);
        m_layoutServerOrder = (RelativeLayout) findViewById(R.id.layout_server_order);
        m_imageTacketOrder = (ImageView) findViewById(R.id.image_tacket_order);
        m_layoutServer = (RelativeLayout) findViewById(R.id.layout_server);
        m_imageTacket = (ImageView) findViewById(R.id.image_tacket);
        m_layoutNeedSupply = (RelativeLayout) findViewById(R.id.layout_need_supply);
        m_imageNeedSupply = (ImageView) findViewById(R.id.image_need_supply);
        m_layoutNeed = (RelativeLayout) findViewById(R.id.layout_need);
        m_imageJoin = (ImageView) findViewById(R.id.image_join);
        m_layoutCollect = (RelativeLayout) findViewById(R.id.layout_collect);
        m_imageFavourite = (ImageView) findViewById(R.id.image_favourite);
        m_layoutUserNeed = (RelativeLayout) findViewById(R.id.layout_user_need);
        m_imageUserNeed = (ImageView) findViewById(R.id.image_user_need);

        // Example: category 3 with a servicetype containing "服务机构" shows the row; category 3
        // without that text, or any other category, hides it.
        if (category == 3 && SetMgr.GetString("servicetype", "").contains("服务机构")) {
            m_layoutServerNo.setVisibility(View.VISIBLE);
        } else {
            m_layoutServerNo.setVisibility(View.GONE);
        }

        // These rows are hidden whatever the settings are. Their click listeners below are still
        // attached, but a GONE view takes no clicks, so those targets cannot be reached from this
        // screen as it stands.
        m_layoutMsg.setVisibility(View.GONE);
        m_layoutNeedNo.setVisibility(View.GONE);
        m_layoutUserNeed.setVisibility(View.GONE);
        m_layoutNeedSupply.setVisibility(View.GONE);
        m_layoutNeed.setVisibility(View.GONE);
        m_layoutServer.setVisibility(View.GONE);
        m_layoutServerOrder.setVisibility(View.GONE);

        m_layoutMsg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyServerActivity.this,
                        MyServerMessageListActivity.class);
                jumpActivity(intent);
            }
        });

        m_layoutNeedNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyServerActivity.this,
                        MyServerIssueListActivity.class);
                intent.putExtra("type", "1");
                jumpActivity(intent);
            }
        });
        // Sends type "2" to MyPublishedServerActivity, which reads it from the intent.
        m_layoutServerNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyServerActivity.this,
                        MyPublishedServerActivity.class);
                intent.putExtra("type", "2");
                jumpActivity(intent);
            }
        });
        // MyServerOrderActivity is reached from three rows here, told apart only by the type extra
        // "1", "3" or "4".
        m_layoutServerOrder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyServerActivity.this,
                        MyServerOrderActivity.class);
                intent.putExtra("type", "1");
                jumpActivity(intent);
            }
        });
        m_layoutServer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyServerActivity.this,
                        MyServerReceiveActivity.class);
                intent.putExtra("type", "2");
                jumpActivity(intent);
            }
        });
        m_layoutNeedSupply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyServerActivity.this,
                        MyServerOrderActivity.class);
                intent.putExtra("type", "3");
                jumpActivity(intent);
            }
        });
        m_layoutNeed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyServerActivity.this,
                        MyServerOrderActivity.class);
                intent.putExtra("type", "4");
                jumpActivity(intent);
            }
        });
        m_layoutCollect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyServerActivity.this,
                        MyServerCollectActivity.class);
                jumpActivity(intent);
            }
        });
        m_layoutUserNeed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyServerActivity.this,
                        MyServerSendMsgListActivity.class);
                jumpActivity(intent);
            }
        });

    }

    @Override
    protected void loadData() {
        // Makes no data request and shows the success view right away, because every row on this
        // screen is static.
        updateSuccessView();
    }

    /**
     * The right action is enabled only in initViews under the service-organization condition, and
     * it opens the publish popup anchored to the tapped view.
     */
    @Override
    public void action_Right1(View v) {
        ShowPopupWindow(v);
    }

    /**
     * 右上角弹框
     */
    private void ShowPopupWindow(View v) {
        // Builds a one-entry list, so position 0 is the "发布服务" entry and the switch below ignores
        // any other position.
        List<BasePopUpWindowModel> list = new ArrayList<>();
        BasePopUpWindowModel model = new BasePopUpWindowModel();
        model.m_nId = R.mipmap.icon__find_service;
        model.m_szName = "发布服务";
        list.add(model);

        // Passes the entries and a click handler keyed by list position to the three-argument
        // ShowPopupWindow.
        ShowPopupWindow(v, list, new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                switch (position) {
                    case 0:
                        Intent intent = new Intent(MyServerActivity.this,
                                PublishServiceActivity.class);
                        jumpActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
