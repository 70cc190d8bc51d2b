/*
 * Shows one gold-coin order, fetched by the id passed in the launching intent, and lets the user
 * act on it according to its status. initVariables reads the id, initViews binds the views and the
 * fixed click handlers, and loadData starts FetchDetail, whose success path stores the entity and
 * calls SetData. SetData fills the fields and rewires the footer buttons for the current
 * orderStatus. Some of those buttons open a confirmation dialog that calls PutStatus. On success
 * PutStatus closes any open pay-type screens, posts "refreshOrderList" on the default EventBus,
 * updates the local status and renders again.
 */
package cn.calmelio.activity.mine.gold;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.homePage.server.EvaluateServerActivity;
import cn.calmelio.activity.homePage.server.ServerDetailActivity;
import cn.calmelio.activity.homePage.server.ServerPayTypeActivity;
import cn.calmelio.activity.homePage.server.ServerSeeEvaluate;
import cn.calmelio.activity.homePage.server.ServerSpaceActivity;
import cn.calmelio.activity.homePage.training.OnlinePayTypeActivity;
import cn.calmelio.activity.homePage.training.OnlinePlayActivity;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.IMyGold;
import cn.calmelio.listener.ResultObjectCallBackNew;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.ImsGoldEntity;
import cn.calmelio.model.ServerListEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.viewModel.UtilModel;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * Both the header links and the footer buttons read m_entityDetail, so every handler acts on
 * whatever entity was stored last.
 */
public class MyOrderDetailActivity extends BaseActivity {

    /**
     * m_textCancle and m_textPay form the footer pair; SetData changes their text, colour,
     * visibility and listener for each status.
     */
    private TextView m_textNumber, m_textState, m_textCompany, m_textTitle, m_textType, m_textMoney, m_textTotalMoney, m_textBenefitType, m_textNeedPay, m_textTime, m_textRemark, m_textCancle, m_textPay;
    private ImageView m_imageHead;
    private MyApplication m_application;
    private LinearLayout m_layoutFoot, m_layoutContanct, m_layoutServer;
    /**
     * Starts as an empty instance so the handlers wired in initViews can read fields before the
     * fetch returns. It is replaced wholesale when FetchDetail succeeds.
     */
    private ImsGoldEntity m_entityDetail;
    /**
     * Order id from the "id" intent extra; FetchDetail sends it as the lookup key.
     */
    private String m_szId = "";
    private RelativeLayout m_layoutOrg;

    @Override
    public int getMainLayout() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
        m_entityDetail = new ImsGoldEntity();
        // May be null when the extra is absent; it is passed to the request unchanged.
        m_szId = getIntent().getStringExtra("id");

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("订单详情");
        m_textNumber = (TextView) getViewById(R.id.text_number);
        m_textState = (TextView) getViewById(R.id.text_state);
        m_textCompany = (TextView) getViewById(R.id.text_company);
        m_textTitle = (TextView) getViewById(R.id.text_title);
        m_imageHead = (ImageView) getViewById(R.id.iv_pic);
        m_textType = (TextView) getViewById(R.id.text_type);
        m_textMoney = (TextView) getViewById(R.id.text_money);
        m_layoutContanct = (LinearLayout) getViewById(R.id.layout_contanct);
        m_textTotalMoney = (TextView) getViewById(R.id.text_total_money);
        m_textBenefitType = (TextView) getViewById(R.id.text_benefit_type);
        m_textNeedPay = (TextView) getViewById(R.id.text_need_pay);
        m_textTime = (TextView) getViewById(R.id.text_time);
        m_textRemark = (TextView) getViewById(R.id.text_remark);
        m_textCancle = (TextView) getViewById(R.id.text_cancle);
        m_textPay = (TextView) getViewById(R.id.text_pay);
        m_layoutFoot = (LinearLayout) getViewById(R.id.layout_foot);
        m_layoutOrg = (RelativeLayout) getViewById(R.id.layout_org);
        m_layoutServer = (LinearLayout) getViewById(R.id.layout_server);
        // Contacting the other party needs a session, so a logged-out user is sent to the login
        // screen instead of the contact screen.
        m_layoutContanct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!m_application.IsLogin()) {
                    jumpActivity(new Intent(MyOrderDetailActivity.this, LoginActvity.class));
                } else {
                    CMTool.jumpContact(MyOrderDetailActivity.this, m_entityDetail.userId);
                }
            }
        });
        m_layoutOrg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the agency's space using strAgencyID, which is null until a fetch has
                // succeeded.
                Intent intent = new Intent(MyOrderDetailActivity.this, ServerSpaceActivity.class);
                intent.putExtra("uid", m_entityDetail.strAgencyID);
                jumpActivity(intent);
            }
        });
        // Tapping the service row routes by moduleType: PxCourse opens the course player and
        // FwService opens the service detail. CpService and any other type do nothing.
        m_layoutServer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("PxCourse".equals(m_entityDetail.moduleType)) {
                    Intent intent = new Intent(MyOrderDetailActivity.this, OnlinePlayActivity.class);
                    intent.putExtra("id", m_entityDetail.serviceId);
                    jumpActivity(intent);
                } else if ("FwService".equals(m_entityDetail.moduleType)) {
                    // ServerDetailActivity takes a ServerListEntity under "item"; only its uid is
                    // filled here, taken from serviceId.
                    ServerListEntity m_entity = new ServerListEntity();
                    m_entity.m_szUid = m_entityDetail.serviceId;
                    Intent intent = new Intent(MyOrderDetailActivity.this, ServerDetailActivity.class);
                    intent.putExtra("item", m_entity);
                    jumpActivity(intent);
                }
            }
        });
    }

    /**
     * The request result reaches one of two callbacks. On failure SetData is skipped, so the views
     * keep their layout defaults, but updateSuccessView still runs so the screen leaves its
     * loading state.
     */
    private void FetchDetail() {
        IMyGold iMyGold = UtilHttpRequest.getIMyGoldUrl();
        Call<ImsGoldEntity> call = iMyGold.FetchCyqorderDetail(m_szId, MyApplication.m_szSessionId, "YOUR_APP_KEY", "FyAndroid");
        UtilModel.FetchObject(MyOrderDetailActivity.this, call, new ResultObjectCallBackNew() {

            @Override
            public void onSuccess(Object object) {
                // SetData must run after this assignment, because every branch and listener in it
                // reads m_entityDetail.
                m_entityDetail = (ImsGoldEntity) object;
                SetData();
                updateSuccessView();
            }

            @Override
            public void onFailure(String message) {
                updateSuccessView();

            }
        });
    }

    /**
     * Runs after the first fetch and again after each successful PutStatus. Re-running is safe for
     * the listeners, since setOnClickListener replaces the previous one. Visibility is set only
     * inside the matching status branch, so a status with no branch keeps the previous render.
     */
    private void SetData() {
        // An empty order number still shows the label, so the row never renders blank.
        if (StringUtils.isEmpty(m_entityDetail.orderNumber)) {
            m_textNumber.setText("订单号：");
        } else {
            m_textNumber.setText("订单号：" + m_entityDetail.orderNumber);
        }

        m_textCompany.setText(m_entityDetail.strAgencyName);
        ImageLoaderUtil.defaultImage(m_imageHead, m_entityDetail.strFwImageUrl);
        m_textTitle.setText(m_entityDetail.strFwName);
        if (StringUtils.isEmpty(m_entityDetail.remark)) {
            m_textRemark.setText("无");
        } else {
            m_textRemark.setText(m_entityDetail.remark);
        }
        // Only three module types have labels; any other value clears the type text.
        if ("PxCourse".equals(m_entityDetail.moduleType)) {
            m_textType.setText("在线课堂");
        } else if ("FwService".equals(m_entityDetail.moduleType)) {
            m_textType.setText("代理服务");
        } else if ("CpService".equals(m_entityDetail.moduleType)) {
            m_textType.setText("在线测评");
        } else {
            m_textType.setText("");
        }

        // No discount is ever applied, so price, total and amount due all show the same money
        // value, e.g. 30 gives "30金币" three times.
        m_textBenefitType.setText("无优惠");
        m_textMoney.setText(m_entityDetail.money + "金币");
        m_textTotalMoney.setText(m_entityDetail.money + "金币");
        m_textNeedPay.setText(m_entityDetail.money + "金币");
        // The result of getLongTimes is divided by 1000 before getAllTime formats it, e.g.
        // 1500000000000 becomes 1500000000.
        m_textTime.setText(CMTool.getAllTime(CMTool.getLongTimes(m_entityDetail.baseCreateTime) / 1000));

        //待付款
        if ("0".equals(m_entityDetail.orderStatus)) {
            // Status "0" shows both buttons: pay opens MyOrderPayTypeActivity with the whole
            // entity, and cancel asks for confirmation first.
            m_textState.setText("待付款");
            m_layoutFoot.setVisibility(View.VISIBLE);
            m_textPay.setVisibility(View.VISIBLE);
            m_textPay.setBackgroundResource(R.drawable.shape_confirm_btn);
            m_textPay.setTextColor(Color.parseColor("#FFFFFFFF"));
            m_textCancle.setVisibility(View.VISIBLE);
            m_textPay.setText("立即付款");
            m_textCancle.setText("取消订单");
            m_textPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MyOrderDetailActivity.this, MyOrderPayTypeActivity.class);
                    intent.putExtra("item", m_entityDetail);
                    jumpActivity(intent);
                }
            });
            m_textCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MyOrderDetailActivity.this);
                    builder.setTitle("确定取消订单？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Sends the "CancelOrder" action; on success with no Info text,
                            // PutStatus sets the local status to "3", which renders as closed.
                            PutStatus(m_entityDetail.baseId, "CancelOrder");
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.show();
                }
            });
        } else if ("1".equals(m_entityDetail.orderStatus)) {
            // For status "1" the screen depends on module type. PxCourse and CpService offer
            // evaluation, and FwService hides both buttons as waiting for acceptance. Other types
            // change nothing.
            if ("PxCourse".equals(m_entityDetail.moduleType)) {
                m_textState.setText("待评价");
                m_textPay.setText("评价订单");
                m_textPay.setVisibility(View.VISIBLE);
                m_layoutFoot.setVisibility(View.VISIBLE);
                m_textPay.setBackgroundResource(R.drawable.shape_confirm_btn);
                m_textPay.setTextColor(Color.parseColor("#FFFFFFFF"));
                m_textCancle.setVisibility(View.GONE);
                m_textPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(MyOrderDetailActivity.this, EvaluateServerActivity.class);
                        intent.putExtra("item", m_entityDetail);
                        jumpActivity(intent);
                    }
                });
            } else if ("FwService".equals(m_entityDetail.moduleType)) {
                m_textState.setText("待接单");
                m_textPay.setText("待接单");
                // The styling and text are set even though the button is hidden next, so they only
                // matter if a later branch shows the button without restyling it.
                m_textPay.setBackgroundResource(R.drawable.shape_cancel_btn);
                m_textPay.setTextColor(Color.parseColor("#3d4245"));
                m_textPay.setVisibility(View.GONE);
                m_textCancle.setVisibility(View.GONE);
            } else if ("CpService".equals(m_entityDetail.moduleType)) {
                m_textState.setText("待评价");
                m_textPay.setText("评价订单");
                m_textPay.setVisibility(View.VISIBLE);
                m_layoutFoot.setVisibility(View.VISIBLE);
                m_textPay.setBackgroundResource(R.drawable.shape_confirm_btn);
                m_textPay.setTextColor(Color.parseColor("#FFFFFFFF"));
                m_textCancle.setVisibility(View.GONE);
                m_textPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(MyOrderDetailActivity.this, EvaluateServerActivity.class);
                        intent.putExtra("item", m_entityDetail);
                        jumpActivity(intent);
                    }
                });
            }
        }
        //交易完成
        else if (m_entityDetail.orderStatus.equals("2")) {
            // Status "2" shows a grey "查看评价" button that opens the evaluation view in detail mode.
            m_textState.setText("交易完成");
            m_textPay.setText("查看评价");
            m_textPay.setVisibility(View.VISIBLE);
            m_textPay.setBackgroundResource(R.drawable.shape_cancel_btn);
            m_textPay.setTextColor(Color.parseColor("#3d4245"));
            m_textCancle.setVisibility(View.GONE);
            m_layoutFoot.setVisibility(View.VISIBLE);
            m_textPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MyOrderDetailActivity.this, ServerSeeEvaluate.class);
                    intent.putExtra("isdetail", true);
                    intent.putExtra("item", m_entityDetail);
                    jumpActivity(intent);
                }
            });
        } else if (m_entityDetail.orderStatus.equals("3")) {
            // Status "3" is closed and hides the whole footer, leaving no actions.
            m_textState.setText("交易关闭");
            m_textPay.setVisibility(View.GONE);
            m_layoutFoot.setVisibility(View.GONE);
            m_textCancle.setVisibility(View.GONE);
        } else if (m_entityDetail.orderStatus.equals("4")) {
            // Status "4" hides both buttons but leaves the footer's visibility as an earlier
            // render left it.
            m_textState.setText("待发起完成服务申请");
            m_textPay.setVisibility(View.GONE);
            m_textCancle.setVisibility(View.GONE);
        }

        //待评价
        else if (m_entityDetail.orderStatus.equals("5")) {
            // Status "5" offers evaluation for every module type, unlike status "1".
            m_textState.setText("待评价");
            m_textPay.setText("评价订单");
            m_textPay.setVisibility(View.VISIBLE);
            m_layoutFoot.setVisibility(View.VISIBLE);
            m_textPay.setBackgroundResource(R.drawable.shape_confirm_btn);
            m_textPay.setTextColor(Color.parseColor("#FFFFFFFF"));
            m_textCancle.setVisibility(View.GONE);

            m_textPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MyOrderDetailActivity.this, EvaluateServerActivity.class);
                    intent.putExtra("item", m_entityDetail);
                    jumpActivity(intent);
                }
            });
        }
        //拒绝服务
        else if (m_entityDetail.orderStatus.equals("6")) {
            m_textState.setText("拒绝服务");
            m_textPay.setVisibility(View.GONE);
            m_layoutFoot.setVisibility(View.GONE);
            m_textCancle.setVisibility(View.GONE);
        }

        //待买家确认完成服务订单
        else if (m_entityDetail.orderStatus.equals("7")) {
            // Status "7" lets the buyer accept the service as completed or reject it. Each choice
            // goes through a confirmation dialog before PutStatus.
            m_textState.setText("待买家确认");
            m_textPay.setVisibility(View.VISIBLE);
            m_layoutFoot.setVisibility(View.VISIBLE);
            m_textPay.setBackgroundResource(R.drawable.shape_confirm_btn);
            m_textPay.setTextColor(Color.parseColor("#FFFFFFFF"));
            m_textCancle.setVisibility(View.VISIBLE);
            m_textPay.setText("服务完成");
            m_textCancle.setText("未完成");

            m_textPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MyOrderDetailActivity.this);
                    builder.setTitle("确认服务已完成？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // On success with no Info text, PutStatus turns "QyConfirmedService"
                            // into local status "5", so the screen then offers evaluation.
                            PutStatus(m_entityDetail.baseId, "QyConfirmedService");
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.show();
                }
            });
            m_textCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MyOrderDetailActivity.this);
                    builder.setTitle("确认服务未完成？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // On success with no Info text, PutStatus turns "QyCancelCompService"
                            // into local status "4".
                            PutStatus(m_entityDetail.baseId, "QyCancelCompService");
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.show();
                }
            });
        }
        //买家驳回服务完成申请
        else if (m_entityDetail.orderStatus.equals("8")) {
            // Status "8", like "4", hides the buttons without touching the footer's visibility.
            m_textState.setText("买家驳回服务完成申请");
            m_textPay.setVisibility(View.GONE);
            m_textCancle.setVisibility(View.GONE);
        }
    }

    @Override
    protected void loadData() {
        FetchDetail();
    }

    /**
     * Sends a status action for the order and blocks input with a non-cancelable progress dialog
     * until the response map is read or the request fails.
     */
    private void PutStatus(String id, final String orderStatus) {
        CMTool.progressDialogShow(MyOrderDetailActivity.this, "请稍候...", false);
        IMyGold iMyGold = UtilHttpRequest.getIMyGoldWeb();
        Call<Object> call = iMyGold.PutStatus(id, orderStatus, MyApplication.m_szSessionId, "YOUR_APP_KEY", "FyAndroid");
        UtilModel.FetchMap(MyOrderDetailActivity.this, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                // The map carries "Status" and "Info". A Status of "1" counts as success, and any
                // other value is treated as failure.
                if (map != null) {
                    String result = map.get("Status");
                    String info = map.get("Info");
                    CMTool.progressDialogDismiss();
                    if (result.equals("1")) {
                        // Payment screens for this order may still be open through static
                        // references. Each one is finished and its reference cleared so a later
                        // call does not finish it twice.
                        if (MyOrderPayTypeActivity.m_activityMyOrderPayType != null) {
                            MyOrderPayTypeActivity.m_activityMyOrderPayType.finish();
                            MyOrderPayTypeActivity.m_activityMyOrderPayType = null;
                        }
                        if (ServerPayTypeActivity.m_activityServerPayType != null) {
                            ServerPayTypeActivity.m_activityServerPayType.finish();
                            ServerPayTypeActivity.m_activityServerPayType = null;
                        }
                        if (OnlinePayTypeActivity.m_activityOnlinePayType != null) {
                            OnlinePayTypeActivity.m_activityOnlinePayType.finish();
                            OnlinePayTypeActivity.m_activityOnlinePayType = null;
                        }
                        // Any subscriber listening for this string reacts to it, including
                        // onEventMainThread below when this activity is subscribed.
                        EventBus.getDefault().post("refreshOrderList");
                        // A server Info text replaces the fixed toast, and in that case the local
                        // status is not changed. SetData still runs and renders the old status
                        // again.
                        if (StringUtils.isEmpty(info)) {
                            // Maps each sent action to the status the screen should show next,
                            // e.g. "CancelOrder" becomes "3" and "QyConfirmedService" becomes "5".
                            if (orderStatus.equals("CancelOrder")) {
                                toast("取消成功");
                                m_entityDetail.orderStatus = "3";
                            } else if (orderStatus.equals("2")) {
                                toast("申请成功");
                                m_entityDetail.orderStatus = "2";
                            } else if (orderStatus.equals("QyConfirmedService")) {
                                toast("确认成功");
                                m_entityDetail.orderStatus = "5";
                            } else if (orderStatus.equals("QyCancelCompService")) {
                                toast("确认成功");
                                m_entityDetail.orderStatus = "4";
                            }
                        } else {
                            toast(info);
                        }
                        SetData();
                    } else {
                        // On failure the local entity stays as it was and no re-render happens.
                        // Only a toast is shown, again preferring Info when present.
                        if (StringUtils.isEmpty(info)) {
                            if (orderStatus.equals("CancelOrder")) {
                                toast("取消失败");
                            } else if (orderStatus.equals("2")) {
                                toast("申请失败");
                            } else if (orderStatus.equals("QyConfirmedService")) {
                                toast("确认失败");
                            } else if (orderStatus.equals("QyCancelCompService")) {
                                toast("确认失败");
                            }
                        } else {
                            toast(info);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                CMTool.progressDialogDismiss();
            }
        });
    }

    /**
     * Finishes this screen on "refreshOrderList". That includes the post made by its own
     * successful PutStatus, so a completed action also closes the detail view.
     */
    @Subscribe
    public void onEventMainThread(String message) {
        if (message.equals("refreshOrderList")) {
            finish();
        }
    }

}
