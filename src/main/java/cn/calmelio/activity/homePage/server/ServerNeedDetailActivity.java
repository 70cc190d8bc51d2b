/*
 * Shows one service need and lets another user contact its owner or take it. initVariables picks
 * the id to query: the row's uid unless the screen was opened as a favourite. loadData fetches the
 * detail by that id, and setData copies it into the text views. m_entity is shared state: it
 * starts as the passed row, is replaced by the fetched detail, and both click handlers read it, so
 * contact and take do nothing until some entity is known. A failed fetch still shows the passed
 * row and closes the screen only when there is none.
 */
package cn.calmelio.activity.homePage.server;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.ServerNeedListEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 需求详情. Opened with the list row ("item", a ServerNeedListEntity) or, from my needs, with its
 * "id" plus "isCollect"; "isGone" hides the contact/take bar (one's own need) and shows
 * 申请的服务, the services of the providers who took it. The detail is asked
 * for by id and shown; "我要接单" places a demand order for it.
 */
public class ServerNeedDetailActivity extends BaseActivity {

    /**
     * The need being shown; null until a row is passed in or the fetch returns one. Contact reads
     * its user id, and taking reads its user id and uid.
     */
    private ServerNeedListEntity m_entity;
    /**
     * Id sent to the detail query and passed on to the applied-services list.
     */
    private String m_id = "";
    private boolean m_isGone = false;
    private boolean m_isCollect = false;
    private TextView m_textName, m_textType, m_textPrice, m_textTime, m_textCompany, m_textUser;
    private TextView m_textTell, m_textMobile, m_textEmail, m_textCount, m_textDetail;
    private LinearLayout m_layoutFoot, m_layoutContact, m_layoutOrder;

    @Override
    public int getMainLayout() {
        return R.layout.activity_server_need_detail;
    }

    @Override
    protected void initVariables() {
        m_entity = getIntent().getParcelableExtra("item");
        // May be null when only "item" is passed; in that case the row's uid fills it below,
        // unless isCollect is set.
        m_id = getIntent().getStringExtra("id");
        m_isGone = getIntent().getBooleanExtra("isGone", false);
        m_isCollect = getIntent().getBooleanExtra("isCollect", false);
        // With isCollect the passed "id" is kept even when a row is also present; otherwise the
        // row's uid wins over any passed id.
        if (!m_isCollect && m_entity != null) {
            m_id = m_entity.m_szUid;
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("需求详情");
        m_textName = getViewById(R.id.text_name);
        m_textType = getViewById(R.id.text_type);
        m_textPrice = getViewById(R.id.text_price);
        m_textTime = getViewById(R.id.text_time);
        m_textCompany = getViewById(R.id.text_company);
        m_textUser = getViewById(R.id.text_user);
        m_textTell = getViewById(R.id.text_tell);
        m_textMobile = getViewById(R.id.text_mobile);
        m_textEmail = getViewById(R.id.text_email);
        m_textCount = getViewById(R.id.text_count);
        m_textDetail = getViewById(R.id.text_detail);
        m_layoutFoot = getViewById(R.id.layout_foot);
        m_layoutContact = getViewById(R.id.layout_contact);
        m_layoutOrder = getViewById(R.id.layout_order);
        if (m_isGone) {
            m_layoutFoot.setVisibility(View.GONE);
            // one's own need: the services of the providers who took it (申请的服务列表)
            findViewById(R.id.layout_apply).setVisibility(View.VISIBLE);
        }
        // The listener is set even when the apply layout stays hidden, so it can only fire once
        // isGone has made the layout visible.
        findViewById(R.id.layout_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ServerNeedDetailActivity.this, MyServerRepplyServerListActivity.class);
                intent.putExtra("id", m_id);
                jumpActivity(intent);
            }
        });
        m_layoutContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not logged in goes to the login screen instead of reaching the
                // contact.
                if (!((MyApplication) getApplication()).IsLogin()) {
                    jumpActivity(new Intent(ServerNeedDetailActivity.this, LoginActvity.class));
                } else if (m_entity != null) {
                    CMTool.jumpContact(ServerNeedDetailActivity.this, m_entity.m_ulUserid);
                }
            }
        });
        m_layoutOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!((MyApplication) getApplication()).IsLogin()) {
                    jumpActivity(new Intent(ServerNeedDetailActivity.this, LoginActvity.class));
                } else if (m_entity != null) {
                    // Taking one's own need is refused on the device: the logged-in user id equals
                    // the need's user id.
                    if (((MyApplication) getApplication()).GetLocalUserID() == m_entity.m_ulUserid) {
                        toast("不能承接自己的需求");
                    } else {
                        AddDemandOrder();
                    }
                }
            }
        });
    }

    @Override
    protected void loadData() {
        FetchFwtdemandId();
    }

    /**
     * 查需求详情
     */
    public void FetchFwtdemandId() {
        Call<Object> call = UtilHttpRequest.getIServerResource().FetchFwtdemandId(m_id, MyApplication.m_szSessionId);
        // The first parsed element replaces m_entity. An empty result keeps the row passed in, and
        // setData then shows that row, or nothing at all.
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                List<ServerNeedListEntity> list = ServerNeedListEntity.parse(jsonArray);
                if (!StringUtils.isEmpty(list)) {
                    m_entity = list.get(0);
                }
                setData();
                updateSuccessView();
            }

            @Override
            public void onFailure(String szError) {
                // On failure the passed row is still shown if there is one; with no row, the need
                // is reported missing and the screen closes.
                updateSuccessView();
                if (m_entity != null) {
                    setData();
                } else {
                    toast("该需求不存在");
                    finish();
                }
            }
        });
    }

    /**
     * Does nothing while m_entity is null, so an empty fetch with no passed row leaves the views
     * blank.
     */
    private void setData() {
        if (m_entity == null) {
            return;
        }
        m_textName.setText(m_entity.m_szTitle);
        // The type shows "kind1：kind2", or just kind1 when the second level is empty.
        if (StringUtils.isEmpty(m_entity.m_szKind2)) {
            m_textType.setText(m_entity.m_szKind1);
        } else {
            m_textType.setText(m_entity.m_szKind1 + "：" + m_entity.m_szKind2);
        }
        m_textPrice.setText("￥" + m_entity.m_szPrice);
        // Rest time is in milliseconds and is divided by one day (86,400,000 ms) with integer
        // division. For example, 129,600,000 ms gives 1, shown as "1天后截止". Anything between one
        // day either side of zero, such as -3,600,000, truncates to 0 and shows "今天截止". Only a
        // full day or more in the past gives a negative count and shows "已截止".
        long day = m_entity.m_ulResttime / (24 * 60 * 60 * 1000);
        if (0 == day) {
            m_textTime.setText("今天截止");
        } else if (day < 0) {
            m_textTime.setText("已截止");
        } else {
            m_textTime.setText(day + "天后截止");
        }
        // An empty field shows its label with nothing after it; the view count falls back to "0".
        m_textCompany.setText("需求方：" + (StringUtils.isEmpty(m_entity.m_szEnterprisename) ? "" : m_entity.m_szEnterprisename));
        m_textUser.setText("联系人：" + (StringUtils.isEmpty(m_entity.m_szUsername) ? "" : m_entity.m_szUsername));
        m_textTell.setText("电话：" + (StringUtils.isEmpty(m_entity.m_szTell) ? "" : m_entity.m_szTell));
        m_textMobile.setText("手机：" + (StringUtils.isEmpty(m_entity.m_szMobile) ? "" : m_entity.m_szMobile));
        m_textEmail.setText("邮箱：" + (StringUtils.isEmpty(m_entity.m_szEmail) ? "" : m_entity.m_szEmail));
        m_textCount.setText("浏览量：" + (StringUtils.isEmpty(m_entity.m_szClickcount) ? "0" : m_entity.m_szClickcount));
        m_textDetail.setText(StringUtils.isEmpty(m_entity.m_szContent) ? "" : m_entity.m_szContent);
    }

    /**
     * 接单：向需求方下需求订单
     */
    private void AddDemandOrder() {
        // Sends the need owner's user id as a string and the need's uid. The code only gets here
        // when the user is logged in, is not the owner, and m_entity is set.
        Call<Object> call = UtilHttpRequest.getIServerResource().AddDemandOrder(MyApplication.m_szSessionId,
                String.valueOf(m_entity.m_ulUserid), m_entity.m_szUid);
        UtilModel.FetchMap(this, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                // Only a "ret" of "ok" counts as taken; any other reply, or a null map, is shown
                // as a failure.
                if (map != null && "ok".equals(map.get("ret"))) {
                    toast("接单成功");
                } else {
                    toast("接单失败");
                }
            }

            @Override
            public void onFailure(String szError) {
                toast("接单失败");
            }
        });
    }
}
