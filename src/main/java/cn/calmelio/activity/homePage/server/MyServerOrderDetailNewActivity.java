/*
 * Shows one service order passed in through the intent and offers only the actions its current
 * status allows. initVariables reads the order entity and a type flag, and initViews binds the
 * views and calls SetData. SetData matches the order, pay and comment status strings against a
 * fixed set of cases and sets the state label, the footer buttons and their click handlers.
 * Confirming a dialog calls PutStatus, which sends a new status triple to the server. On an "ok"
 * reply the same triple is written into the local entity and SetData runs again, so the screen
 * moves to the next case without reloading. Type "1" gets buyer-side actions, and any other type
 * gets mostly read-only seller-side labels.
 */
package cn.calmelio.activity.homePage.server;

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
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.IServerResource;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.ServerListEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.viewModel.UtilModel;

import java.util.Map;

import retrofit2.Call;

public class MyServerOrderDetailNewActivity extends BaseActivity {
    private MyApplication m_application;
    /**
     * The order on screen. Every view and every status check reads from it, and PutStatus rewrites
     * its three status fields in place, so it must be set before initViews runs.
     */
    private ServerListEntity m_entityDetail;
    /**
     * Only the exact string "1" selects the buyer branch in SetData and the contact target. Any
     * other value, including null when the extra is missing, takes the else branches.
     */
    private String m_type = "";
    private String m_level = "";

    private TextView m_textNumber, m_textState, m_textCompany, m_textTitle, m_textType, m_textMoney, m_textTotalMoney;
    private TextView m_textBenefitType, m_textNeedPay, m_textTime, m_textRemain, m_textCancle, m_textPay;

    private LinearLayout m_layoutContanct, m_layoutFoot;
    private RelativeLayout m_layoutOrg;
    private ImageView m_imageHead;

    /**
     * Set in initVariables to the current instance and not reset anywhere in this class, so it
     * keeps the last instance that was initialized.
     */
    public static MyServerOrderDetailNewActivity m_activity;

    @Override
    public int getMainLayout() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
        // If the intent has no "item" extra this is null, and SetData then throws on its first
        // field read.
        m_entityDetail = getIntent().getParcelableExtra("item");
        // getStringExtra returns null when the key is absent. That is harmless here because every
        // test on m_type is written as "1".equals(m_type).
        m_type = getIntent().getStringExtra("type");
        m_level = getIntent().getStringExtra("level");
        m_activity = this;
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
        m_textRemain = (TextView) getViewById(R.id.text_remain);
        m_textCancle = (TextView) getViewById(R.id.text_cancle);
        m_textPay = (TextView) getViewById(R.id.text_pay);
        m_layoutFoot = (LinearLayout) getViewById(R.id.layout_foot);
        m_layoutOrg = (RelativeLayout) getViewById(R.id.layout_org);


        // SetData must come after all the getViewById calls above, because it writes into every
        // bound view.
        SetData();
        m_layoutContanct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Contacting needs a logged-in user. Otherwise the tap opens the login screen and
                // does nothing more.
                if (!(m_application.IsLogin())) {
                    jumpActivity(new Intent(MyServerOrderDetailNewActivity.this, LoginActvity.class));
                } else {
                    // With type "1" the contact target is the order's m_ulUserid. With any other
                    // type it is m_ulCreateId.
                    if ("1".equals(m_type)) {
                        CMTool.jumpContact(MyServerOrderDetailNewActivity.this, m_entityDetail.m_ulUserid);
                    } else {
                        CMTool.jumpContact(MyServerOrderDetailNewActivity.this, m_entityDetail.m_ulCreateId);
                    }
                }
            }
        });

        // Opens ServerSpaceActivity with m_szAgencyid under "uid". Unlike the contact row, this
        // tap does no login check.
        m_layoutOrg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(MyServerOrderDetailNewActivity.this, ServerSpaceActivity.class);
                it.putExtra("uid", m_entityDetail.m_szAgencyid);
                jumpActivity(it);
            }
        });

    }

    /**
     * 设置数据
     */
    private void SetData() {
        m_textNumber.setText("订单号：" + m_entityDetail.m_szOrderNo);
        m_textCompany.setText(m_entityDetail.m_szAgencyBaseName);
        ImageLoaderUtil.defaultImage(m_imageHead, m_entityDetail.m_szProductPic);
        m_textTitle.setText(m_entityDetail.m_szProductName);

        // Example: Kind1 "A" and Kind2 "B" show "A：B". Kind2 null or "" shows just "A".
        if (m_entityDetail.m_szKind2 != null && !m_entityDetail.m_szKind2.equals("")) {
            m_textType.setText(m_entityDetail.m_szKind1 + "：" + m_entityDetail.m_szKind2);
        } else {
            m_textType.setText(m_entityDetail.m_szKind1);
        }

        m_textBenefitType.setText(m_entityDetail.m_szPreferInfo);
        // Amounts are stored in hundredths and divided by 100.0 for display. For example, 12345
        // shows "￥ 123.45", and 1500 shows "￥ 15.0" because String.valueOf(double) keeps one
        // decimal. Total and need-to-pay both come from m_dAmount, so they always show the same
        // figure.
        m_textMoney.setText("￥ " + String.valueOf(m_entityDetail.m_szPrice / 100.0));
        m_textTotalMoney.setText("￥ " + String.valueOf(m_entityDetail.m_dAmount / 100.0));
        m_textNeedPay.setText("￥ " + String.valueOf(m_entityDetail.m_dAmount / 100.0));
        m_textTime.setText(CMTool.getAllTime(m_entityDetail.m_ulCreateDate));

        // Each case tests all three status strings with the non-short-circuit &, so every equals
        // call runs and each status field must be non-null. A triple that matches no case changes
        // no label, visibility or listener. This matters when SetData reruns after a status
        // change, because the views keep whatever the previous case set.
        if ("1".equals(m_type)) {
            // Case (1,1,0), unpaid: the footer shows both the pay button and the cancel button.
            if (m_entityDetail.m_szOrderStatus.equals("1") & m_entityDetail.m_szPayStatus.equals("1") & m_entityDetail.m_szCommentStatus.equals("0")) {
                m_textState.setText("待付款");
                m_layoutFoot.setVisibility(View.VISIBLE);
                m_textPay.setVisibility(View.VISIBLE);
                m_textPay.setBackgroundResource(R.drawable.shape_confirm_btn);
                m_textPay.setTextColor(Color.parseColor("#FFFFFFFF"));
                m_textCancle.setVisibility(View.VISIBLE);
                m_textPay.setText("去支付");
                m_textCancle.setText("取消订单");
                m_textPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The payment screen gets the whole entity under "item" and the sum in gold under "money".
                        Intent it = new Intent(MyServerOrderDetailNewActivity.this, ServerPayTypeActivity.class);
                        it.putExtra("item", m_entityDetail);
                        // The (long) cast drops any fraction. For example, an amount of 12399
                        // passes "123".
                        it.putExtra("money", String.valueOf((long) (m_entityDetail.m_dAmount / 100)));
                        jumpActivity(it);
                    }
                });
                m_textCancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MyServerOrderDetailNewActivity.this);
                        builder.setTitle("确定取消付款？");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling sends the triple (4,1,0). After an "ok" reply,
                                // SetData lands in the closed "4"/"1" case.
                                PutStatus(m_entityDetail.m_szBaseId, "4", "1", "0");
                            }
                        });
                        builder.setNegativeButton("取消", null);
                        builder.show();
                    }
                });
            } else if (m_entityDetail.m_szOrderStatus.equals("2") & m_entityDetail.m_szPayStatus.equals("2") & m_entityDetail.m_szCommentStatus.equals("0")) {
                m_textState.setText("待确认服务");
                m_textPay.setVisibility(View.VISIBLE);
                m_layoutFoot.setVisibility(View.VISIBLE);
                m_textPay.setBackgroundResource(R.drawable.shape_confirm_btn);
                m_textPay.setTextColor(Color.parseColor("#FFFFFFFF"));
                m_textCancle.setVisibility(View.GONE);
                m_textPay.setText("确认服务");
                m_textCancle.setText("申请退款");
                m_textPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MyServerOrderDetailNewActivity.this);
                        builder.setTitle("确认已收到服务？");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming the service sends (3,5,0), which leads to the
                                // awaiting-review case.
                                PutStatus(m_entityDetail.m_szBaseId, "3", "5", "0");
                            }
                        });
                        builder.setNegativeButton("取消", null);
                        builder.show();
                    }
                });
                m_textCancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(MyServerOrderDetailNewActivity.this);
                        builder.setTitle("确定申请退款？");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A refund request sends (2,3,0), which leads to the
                                // refund-requested case.
                                PutStatus(m_entityDetail.m_szBaseId, "2", "3", "0");
                            }
                        });
                        builder.setNegativeButton("取消", null);
                        builder.show();
                    }
                });
            } else if (m_entityDetail.m_szOrderStatus.equals("2") & m_entityDetail.m_szPayStatus.equals("3") & m_entityDetail.m_szCommentStatus.equals("0")) {
                m_textState.setText("已申请退款");
                m_textPay.setText("已收到退款");
                m_textPay.setVisibility(View.VISIBLE);
                m_layoutFoot.setVisibility(View.VISIBLE);
                m_textPay.setBackgroundResource(R.drawable.shape_cancel_btn);
                m_textPay.setTextColor(Color.parseColor("#3d4245"));
                m_textCancle.setVisibility(View.GONE);
                m_textPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MyServerOrderDetailNewActivity.this);
                        builder.setTitle("确认已收到退款？");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming the refund sends (4,4,0), which leads to the closed
                                // "4"/"4" case with the footer hidden.
                                PutStatus(m_entityDetail.m_szBaseId, "4", "4", "0");
                            }
                        });
                        builder.setNegativeButton("取消", null);
                        builder.show();

                    }
                });
            } else if (m_entityDetail.m_szOrderStatus.equals("3")) {
                if (m_entityDetail.m_szOrderStatus.equals("3") & m_entityDetail.m_szPayStatus.equals("5") & m_entityDetail.m_szCommentStatus.equals("0")) {
                    m_textState.setText("待评价");
                    m_textPay.setText("评价订单");
                    m_textPay.setVisibility(View.VISIBLE);
                    m_layoutFoot.setVisibility(View.VISIBLE);
                    m_textPay.setBackgroundResource(R.drawable.shape_confirm_btn);
                    m_textPay.setTextColor(Color.parseColor("#FFFFFFFF"));
                    m_textCancle.setVisibility(View.GONE);
                    m_textPay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent it = new Intent(MyServerOrderDetailNewActivity.this, EvaluateServerActivity.class);
                            // The review screen receives the result of toGoldOrder(), not the
                            // entity itself.
                            it.putExtra("item", m_entityDetail.toGoldOrder());
                            jumpActivity(it);
                        }
                    });
                } else if (m_entityDetail.m_szOrderStatus.equals("3") & m_entityDetail.m_szPayStatus.equals("5") & m_entityDetail.m_szCommentStatus.equals("1")) {
                    m_textState.setText("交易完成");
                    m_textPay.setText("查看评价");
                    m_textPay.setVisibility(View.VISIBLE);
                    m_textPay.setBackgroundResource(R.drawable.shape_cancel_btn);
                    m_textPay.setTextColor(Color.parseColor("#3d4245"));
                    m_textCancle.setVisibility(View.GONE);
                    m_layoutFoot.setVisibility(View.VISIBLE);
                    m_textPay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Viewing a review passes the order as its gold order to ServerSeeEvaluate.
                            Intent it = new Intent(MyServerOrderDetailNewActivity.this, ServerSeeEvaluate.class);
                            it.putExtra("item", m_entityDetail.toGoldOrder());
                            jumpActivity(it);
                        }
                    });
                } else {
                    m_textState.setText("交易完成");
                    m_textPay.setVisibility(View.GONE);
                    m_layoutFoot.setVisibility(View.GONE);
                    m_textPay.setBackgroundResource(R.drawable.shape_cancel_btn);
                    m_textPay.setTextColor(Color.parseColor("#3d4245"));
                    m_textCancle.setVisibility(View.GONE);
                    // The empty listener replaces any handler left from an earlier SetData run.
                    // Without it, a button restyled here could still fire the previous action.
                    m_textPay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
            } else if (m_entityDetail.m_szOrderStatus.equals("4")) {
                // Status "4" with a pay status other than "1" or "4" matches neither inner case
                // and changes nothing. Both cases hide the footer, so the button texts they set
                // are never seen.
                if (m_entityDetail.m_szOrderStatus.equals("4") & m_entityDetail.m_szPayStatus.equals("1") & m_entityDetail.m_szCommentStatus.equals("0")) {
                    m_textState.setText("交易关闭");
                    m_textPay.setText("买家已取消订单");
                    m_textPay.setBackgroundResource(R.drawable.shape_cancel_btn);
                    m_textPay.setTextColor(Color.parseColor("#3d4245"));
                    m_textPay.setVisibility(View.GONE);
                    m_layoutFoot.setVisibility(View.GONE);
                    m_textCancle.setVisibility(View.GONE);
                } else if (m_entityDetail.m_szOrderStatus.equals("4") & m_entityDetail.m_szPayStatus.equals("4") & m_entityDetail.m_szCommentStatus.equals("0")) {
                    m_textState.setText("交易关闭");
                    m_textPay.setText("退款成功");
                    m_textPay.setBackgroundResource(R.drawable.shape_cancel_btn);
                    m_textPay.setTextColor(Color.parseColor("#3d4245"));
                    m_textPay.setVisibility(View.GONE);
                    m_layoutFoot.setVisibility(View.GONE);
                    m_textCancle.setVisibility(View.GONE);
                }
            }
        } else {
            // On the non-"1" side every case hides the footer except (3,5,1). The empty listeners
            // replace handlers from any earlier run.
            if (m_entityDetail.m_szOrderStatus.equals("1") & m_entityDetail.m_szPayStatus.equals("1") & m_entityDetail.m_szCommentStatus.equals("0")) {
                m_textState.setText("等待买家付款");
                m_textPay.setText("提醒买家付款");
                m_textPay.setVisibility(View.GONE);
                m_textCancle.setVisibility(View.GONE);
                m_layoutFoot.setVisibility(View.GONE);
                m_textPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            } else if (m_entityDetail.m_szOrderStatus.equals("2") & m_entityDetail.m_szPayStatus.equals("2") & m_entityDetail.m_szCommentStatus.equals("0")) {
                m_textState.setText("等待买家确认");
                m_textPay.setText("提醒确认服务");
                m_textPay.setVisibility(View.GONE);
                m_textCancle.setVisibility(View.GONE);
                m_layoutFoot.setVisibility(View.GONE);
                m_textPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            } else if (m_entityDetail.m_szOrderStatus.equals("2") & m_entityDetail.m_szPayStatus.equals("3") & m_entityDetail.m_szCommentStatus.equals("0")) {
                m_textState.setText("待退款");
                m_textPay.setVisibility(View.GONE);
                m_textCancle.setVisibility(View.GONE);
                m_layoutFoot.setVisibility(View.GONE);
                // Both buttons get texts and empty listeners, but the footer and both buttons are
                // hidden, so this case only shows the state label.
                m_textPay.setText("拒绝退款");
                m_textCancle.setText("同意退款");
                m_textPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                m_textCancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            } else if (m_entityDetail.m_szOrderStatus.equals("3")) {
                if (m_entityDetail.m_szOrderStatus.equals("3") & m_entityDetail.m_szPayStatus.equals("5") & m_entityDetail.m_szCommentStatus.equals("0")) {
                    m_textState.setText("等待买家评价");
                    m_textPay.setText("提醒买家评价");
                    m_textPay.setVisibility(View.GONE);
                    m_layoutFoot.setVisibility(View.GONE);
                    m_textCancle.setVisibility(View.GONE);
                    m_textPay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                } else if (m_entityDetail.m_szOrderStatus.equals("3") & m_entityDetail.m_szPayStatus.equals("5") & m_entityDetail.m_szCommentStatus.equals("1")) {
                    // Unlike the buyer-side completed case, this case does not set the button
                    // background or text colour. The button keeps whatever the layout or a
                    // previous SetData run gave it.
                    m_textState.setText("交易完成");
                    m_textPay.setText("查看评价");
                    m_textPay.setVisibility(View.VISIBLE);
                    m_layoutFoot.setVisibility(View.VISIBLE);
                    m_textCancle.setVisibility(View.GONE);
                    m_textPay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent it = new Intent(MyServerOrderDetailNewActivity.this, ServerSeeEvaluate.class);
                            it.putExtra("item", m_entityDetail.toGoldOrder());
                            jumpActivity(it);
                        }
                    });
                } else {
                    m_textState.setText("交易完成");
                    m_textPay.setVisibility(View.GONE);
                    m_layoutFoot.setVisibility(View.GONE);
                    m_textCancle.setVisibility(View.GONE);
                    m_textPay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
            } else if (m_entityDetail.m_szOrderStatus.equals("4")) {
                // Any pay and comment status under order status "4" lands here. The footer is
                // hidden, so the delete text is never visible.
                m_textState.setText("交易关闭");
                m_textPay.setText("删除订单");
                m_textPay.setVisibility(View.GONE);
                m_layoutFoot.setVisibility(View.GONE);
                m_textCancle.setVisibility(View.GONE);
                m_textPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        }
    }

    @Override
    protected void loadData() {
        // All data arrived with the intent, so nothing is fetched and the screen goes straight to
        // its loaded view.
        updateSuccessView();
    }

    /**
     * 修改订单状态
     */
    private void PutStatus(String baseId, final String orderStatus, final String payStatus, final String commentStatus) {
        // Shows the progress dialog before the request. Both callbacks below dismiss it.
        CMTool.progressDialogShow(this, "请稍候...", false);

        IServerResource iServerResource = UtilHttpRequest.getIServerResource();
        // The request carries the three status strings and the session id held statically in
        // MyApplication. The server's reply is judged only by its "ret" entry.
        Call<Object> call = iServerResource.PutStatus(baseId, orderStatus, payStatus, commentStatus, MyApplication.m_szSessionId);
        UtilModel.FetchMap(this, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                if (map != null) {
                    String result = map.get("ret");
                    CMTool.progressDialogDismiss();
                    // Only the value "ok" counts as success. Any other value, including null when
                    // "ret" is absent, goes to the failure toasts.
                    if ("ok".equals(result)) {
                        // On success, the triple that was sent is copied into the local entity and
                        // then SetData redraws. For example, after sending (2,3,0) the entity
                        // becomes (2,3,0) and SetData shows the refund-requested case. A triple
                        // outside these four still triggers SetData but leaves the entity
                        // unchanged.
                        if (orderStatus.equals("4") && "1".equals(payStatus) && "0".equals(commentStatus)) {
                            toast("取消成功");
                            m_entityDetail.m_szOrderStatus = "4";
                            m_entityDetail.m_szPayStatus = "1";
                            m_entityDetail.m_szCommentStatus = "0";
                        } else if (orderStatus.equals("2") && "3".equals(payStatus) && "0".equals(commentStatus)) {
                            toast("申请成功");
                            m_entityDetail.m_szOrderStatus = "2";
                            m_entityDetail.m_szPayStatus = "3";
                            m_entityDetail.m_szCommentStatus = "0";
                        } else if (orderStatus.equals("3") && "5".equals(payStatus) && "0".equals(commentStatus)) {
                            toast("确认成功");
                            m_entityDetail.m_szOrderStatus = "3";
                            m_entityDetail.m_szPayStatus = "5";
                            m_entityDetail.m_szCommentStatus = "0";
                        } else if (orderStatus.equals("4") && "4".equals(payStatus) && "0".equals(commentStatus)) {
                            toast("确认成功");
                            m_entityDetail.m_szOrderStatus = "4";
                            m_entityDetail.m_szPayStatus = "4";
                            m_entityDetail.m_szCommentStatus = "0";
                        }
                        SetData();
                    } else {
                        // Failure toasts are chosen by the same four triples. The entity and the
                        // screen stay as they were, so the user can retry from the same buttons.
                        if (orderStatus.equals("4") && "1".equals(payStatus) && "0".equals(commentStatus)) {
                            toast("取消失败");
                        } else if (orderStatus.equals("2") && "3".equals(payStatus) && "0".equals(commentStatus)) {
                            toast("申请失败");
                        } else if (orderStatus.equals("3") && "5".equals(payStatus) && "0".equals(commentStatus)) {
                            toast("确认失败");
                        } else if (orderStatus.equals("4") && "4".equals(payStatus) && "0".equals(commentStatus)) {
                            toast("确认失败");
                        }
                    }
                }
            }

            @Override
            public void onFailure(String string) {
                // A request failure only closes the progress dialog. It shows no message and
                // leaves the order and the screen unchanged.
                CMTool.progressDialogDismiss();
            }
        });
    }
}
