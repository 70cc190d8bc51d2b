package cn.calmelio.activity.mine.serverprovider;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.homePage.server.ServerDetailActivity;
import cn.calmelio.activity.homePage.training.OnlinePlayActivity;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.IMyGold;
import cn.calmelio.listener.ResultObjectCallBackNew;
import cn.calmelio.model.ApplyExchange;
import cn.calmelio.model.MyOrderReceivedDetail;
import cn.calmelio.model.ServerListEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.viewModel.UtilModel;

import retrofit2.Call;

/**
 * Seller-side detail screen for one received order: loads it by the "baseId" extra and lets the
 * provider accept, refuse or mark service complete, depending on the order status.
 */
public class MyOrderReceivedDetailActivity extends BaseActivity {

    private TextView mTextnumber, mTextneedpay, mTextstate, mTextbenefittype, mTextmoney;
    private TextView mTexttype, mTexttitle, mTextremark, mTexttotalmoney, mTexttime;
    private ImageView mIvpic;
    private LinearLayout mLayoutserver;
    private String mBaseId;
    private MyOrderReceivedDetail mDetail;
    private TextView m_tvAccept;
    private TextView m_tvRefuse;
    private MyApplication m_application;
    private LinearLayout m_lLBtn;
    private LinearLayout m_lLContact;

    @Override
    public int getMainLayout() {
        return R.layout.activity_my_order_received_detail;
    }


    @Override
    protected void initVariables() {
        // May be null if the caller omits the extra; it is then sent as-is in the detail request
        // and shown in the placeholder order number.
        mBaseId = getIntent().getStringExtra("baseId");
        this.m_application = (MyApplication) getApplication();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("订单详情");

        LinearLayout layout_foot = (LinearLayout) findViewById(R.id.layout_foot);
        TextView text_cancle = (TextView) findViewById(R.id.text_cancle);
        TextView text_pay = (TextView) findViewById(R.id.text_pay);
        TextView text_remain = (TextView) findViewById(R.id.text_remain);
        mTexttime = (TextView) findViewById(R.id.text_time);
        mTextneedpay = (TextView) findViewById(R.id.text_need_pay);
        mTextbenefittype = (TextView) findViewById(R.id.text_benefit_type);
        mTexttotalmoney = (TextView) findViewById(R.id.text_total_money);
        mTextremark = (TextView) findViewById(R.id.text_remark);
        mLayoutserver = (LinearLayout) findViewById(R.id.layout_server);
        LinearLayout layout_type = (LinearLayout) findViewById(R.id.layout_type);
        mTextmoney = (TextView) findViewById(R.id.text_money);
        mTexttype = (TextView) findViewById(R.id.text_type);
        mTexttitle = (TextView) findViewById(R.id.text_title);
        mIvpic = (ImageView) findViewById(R.id.iv_pic);
        mTextstate = (TextView) findViewById(R.id.text_state);
        mTextnumber = (TextView) findViewById(R.id.text_number);
        m_tvAccept = (TextView) findViewById(R.id.tv_accept);
        m_tvRefuse = (TextView) findViewById(R.id.tv_refuse);
        this.m_lLBtn = (LinearLayout) findViewById(R.id.ll_btn);
        m_lLContact = (LinearLayout) findViewById(R.id.ll_contanct);
        m_lLContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The contact tap needs a session; when logged out it only opens login and never
                // reads mDetail.
                if (!m_application.IsLogin()){
                    Log.d("OkHttp", "onClick: LoginActvity");
                    jumpActivity(new Intent(MyOrderReceivedDetailActivity.this, LoginActvity.class));
                }else {
                    Log.d("OkHttp", "onClick: 点了么");
                    // mDetail is null until the detail request succeeds, and getCreateid() must be
                    // a numeric string, so a tap before loading or a non-numeric id throws here.
                    CMTool.jumpContact(MyOrderReceivedDetailActivity.this,Long.parseLong(mDetail.getCreateid()));
                }

            }
        });
        // Placeholder until loading ends; refreshView replaces it with the server's order number.
        mTextnumber.setText("订单编号:　" + mBaseId);
        mLayoutserver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only "PxCourse" and "FwService" orders open a page; "CpService" and unknown
                // types ignore the tap. mDetail must already be loaded.
                if ("PxCourse".equals(mDetail.getModuleType())) {
                    Intent intent = new Intent(MyOrderReceivedDetailActivity.this, OnlinePlayActivity.class);
                    intent.putExtra("id", mDetail.getServiceId());
                    jumpActivity(intent);
                } else if ("FwService".equals(mDetail.getModuleType())) {
                    ServerListEntity m_entity = new ServerListEntity();
                    m_entity.m_szUid = mDetail.getServiceId();
                    Intent intent = new Intent(MyOrderReceivedDetailActivity.this, ServerDetailActivity.class);
                    intent.putExtra("item", m_entity);
                    jumpActivity(intent);
                }
            }
        });

    }

    @Override
    protected void loadData() {
        getReceiveOrderDetail();
    }


    /**
     * 获取收到的订单详情
     */
    private void getReceiveOrderDetail() {
        IMyGold iMyGold = UtilHttpRequest.getIMyGoldUrl();
        Call<MyOrderReceivedDetail> call = iMyGold.FetchMyReceiveOrderDetail("YOUR_APP_KEY", MyApplication.m_szSessionId, "FyAndroid",mBaseId);
        // Both outcomes dismiss the progress dialog and switch to the loaded view; on failure the
        // placeholder fields stay as they are.
        UtilModel.FetchObject(MyOrderReceivedDetailActivity.this, call, new ResultObjectCallBackNew() {
            @Override
            public void onSuccess(Object object) {
                mDetail = (MyOrderReceivedDetail) object;
                // Views are filled before the dialog is dismissed, so the screen never shows
                // half-bound data once the dialog is gone.
                refreshView();
                CMTool.progressDialogDismiss();
                updateSuccessView();
            }


            @Override
            public void onFailure(String errMsg) {
                CMTool.progressDialogDismiss();
                updateSuccessView();
            }
        });

    }


    /**
     * Binds every field of mDetail to the views. It runs again after each successful status
     * change, so each branch must reset the button visibility it relies on.
     */
    private void refreshView() {
        mTextnumber.setText("订单编号:" + mDetail.getOrderNumber());
        String modulType=mDetail.getModuleType();
        // Status 0 shows 0 coins due; 1 to 8 show the order money; any other code leaves the
        // previous text.
        switch (mDetail.getOrderStatus()) {
            case 0:
                mTextneedpay.setText(0 + "金币");
                break;
            case 1:
                mTextneedpay.setText(mDetail.getMoney() + "金币");
                break;
            case 2:
                mTextneedpay.setText(mDetail.getMoney() + "金币");
                break;
            case 3:
                mTextneedpay.setText(mDetail.getMoney() + "金币");
                break;
            case 4:
                mTextneedpay.setText(mDetail.getMoney() + "金币");
                break;
            case 5:
                mTextneedpay.setText(mDetail.getMoney() + "金币");
                break;
            case 6:
                mTextneedpay.setText(mDetail.getMoney() + "金币");
                break;
            case 7:
                mTextneedpay.setText(mDetail.getMoney() + "金币");
                break;
            case 8:
                mTextneedpay.setText(mDetail.getMoney() + "金币");
                break;
        }
        switch (mDetail.getOrderStatus()) {
            case 0:
                mTextstate.setText("待付款");
                this.m_lLBtn.setVisibility(View.GONE);
                break;
            case 1:
                // A module type outside these three leaves both buttons as before, yet the bar is
                // still made visible below. A null module type throws here.
                switch(modulType){
                    case "CpService":
                        mTextstate.setText("待评价（买家评价后可兑现）");
                        this.m_tvAccept.setVisibility(View.GONE);
                        this.m_tvRefuse.setVisibility(View.GONE);
                        break;
                    case "FwService":
                        mTextstate.setText("待接单");
                        this.m_tvAccept.setVisibility(View.VISIBLE);
                        this.m_tvRefuse.setVisibility(View.VISIBLE);
                        break;
                    case "PxCourse":
                        mTextstate.setText("待评价（买家评价后可兑现）");
                        this.m_tvAccept.setVisibility(View.GONE);
                        this.m_tvRefuse.setVisibility(View.GONE);
                        break;
                }
                // The accept and refuse listeners are attached even when the buttons are hidden
                // for CpService and PxCourse.
                this.m_lLBtn.setVisibility(View.VISIBLE);
                this.m_tvAccept.setText("接受服务");
                this.m_tvRefuse.setText("拒绝服务");
                this.m_tvAccept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PutStatus(mDetail.getBaseId(),"FwConfirmedService");
                    }
                });
                this.m_tvRefuse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PutStatus(mDetail.getBaseId(),"FwCancelOrder");
                    }
                });
                break;
            case 2:
                mTextstate.setText("交易完成");
                this.m_lLBtn.setVisibility(View.VISIBLE);
                this.m_tvAccept.setVisibility(View.VISIBLE);
                // Re-hiding refuse matters: after a reload from status 1 the refuse button would
                // otherwise stay visible with its old listener.
                this.m_tvRefuse.setVisibility(View.GONE);
                this.m_tvAccept.setText("查看评价");
                this.m_tvAccept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyOrderReceivedDetailActivity.this, EvaluateActivity.class);
                        intent.putExtra("MyOrderReceivedDetail", mDetail);
                        jumpActivity(intent);
                    }
                });
                break;
            case 3:
                mTextstate.setText("交易关闭");
                this.m_lLBtn.setVisibility(View.GONE);
                break;
            case 4:
                // Statuses 4 and 8 both send "FwConfirmedCompService", so the provider can
                // resubmit completion after the buyer rejects it.
                mTextstate.setText("待发起完成服务申请");
                this.m_lLBtn.setVisibility(View.VISIBLE);
                this.m_tvAccept.setVisibility(View.VISIBLE);
                this.m_tvRefuse.setVisibility(View.GONE);
                this.m_tvAccept.setText("确认完成");
                this.m_tvRefuse.setVisibility(View.GONE);
                this.m_tvAccept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PutStatus(mDetail.getBaseId(),"FwConfirmedCompService");
                    }
                });
                break;
            case 5:
                mTextstate.setText("待评价（买家评价后可兑现）");
                this.m_lLBtn.setVisibility(View.GONE);
                break;
            case 6:
                mTextstate.setText("拒绝服务");
                this.m_lLBtn.setVisibility(View.GONE);
                break;
            case 7:
                mTextstate.setText("待买家确认");
                this.m_lLBtn.setVisibility(View.GONE);
                break;
            case 8:
                mTextstate.setText("买家驳回服务完成申请");
                this.m_lLBtn.setVisibility(View.VISIBLE);
                this.m_tvAccept.setVisibility(View.VISIBLE);
                this.m_tvRefuse.setVisibility(View.GONE);
                this.m_tvAccept.setText("确认完成");
                this.m_tvRefuse.setVisibility(View.GONE);
                this.m_tvAccept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PutStatus(mDetail.getBaseId(),"FwConfirmedCompService");
                    }
                });
                break;
        }
        mTexttitle.setText(mDetail.getStrFwName());
        // Maps the module type to a label; an unknown type gives -1, which leaves the previous
        // type text unchanged.
        byte typecode = 0;
        switch (modulType) {
            case "CpService":
                typecode = 0;
                break;
            case "FwService":
                typecode = 1;
                break;
            case "PxCourse":
                typecode = 2;
                break;
            default:
                typecode = -1;
                break;
        }
        switch (typecode) {
            case 0:
                mTexttype.setText("测评服务");
                break;
            case 1:
                mTexttype.setText("代理服务");
                break;
            case 2:
                mTexttype.setText("在线课堂");
                break;


        }

        mTextmoney.setText(mDetail.getMoney() + "金币");
        ImageLoaderUtil.defaultImage(mIvpic, mDetail.getStrFwImageUrl());
        // A null remark is shown as "无".
        mTextremark.setText(mDetail.getRemark() == null ? "无" : mDetail.getRemark());
        mTexttotalmoney.setText(mDetail.getMoney() + "金币");
        mTexttime.setText(mDetail.getBaseCreateTime());
        // Overwrites the raw time set above. getLongTimes is divided by 1000 before formatting, so
        // getAllTime is given seconds, e.g. 1500000000000 becomes 1500000000.
        mTexttime.setText(CMTool.getAllTime(CMTool.getLongTimes(mDetail.getBaseCreateTime()) / 1000));
    }



    /**
     * 修改订单状态
     */
    private void PutStatus(String baseId, String status) {
        // The dialog is not cancelable, so each callback must dismiss it.
        CMTool.progressDialogShow(this, "请稍候...", false);
        IMyGold iMyGold = UtilHttpRequest.getIMyGoldWeb();
        Call<ApplyExchange> call = iMyGold.PutProviderStatus(baseId, status, MyApplication.m_szSessionId, "YOUR_APP_KEY", "FyAndroid");
        UtilModel.FetchObject(MyOrderReceivedDetailActivity.this, call, new ResultObjectCallBackNew() {
            @Override
            public void onSuccess(Object object) {
                CMTool.progressDialogDismiss();
                ApplyExchange entity = (ApplyExchange) object;
                // Only status "1" reloads the detail so the buttons match the new order state; the
                // server info is shown as a toast either way. A null status throws.
                if (entity.getStatus().equals("1")) {
                    getReceiveOrderDetail();
                }
                toast(entity.getInfo());
            }

            @Override
            public void onFailure(String errMsg) {
                // A failed update leaves the screen unchanged with no message beyond what
                // FetchObject may show.
                CMTool.progressDialogDismiss();
            }
        });
    }

}
