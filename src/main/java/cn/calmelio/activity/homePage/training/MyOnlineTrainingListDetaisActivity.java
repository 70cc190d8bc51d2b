/*
 * Shows one online-training order passed in as the "item" extra and lets the user act on it
 * according to its status. initVariables reads the order and the "type" flag, and initViews wires
 * the contact and agency rows. SetData fills every view and picks a branch from the order, pay and
 * comment status strings, which sets the state label, the footer buttons and their listeners. Some
 * buttons open the pay, evaluate or see-evaluation screens with the same order. Others confirm in
 * a dialog and then call PutStatus, which sends target statuses to the server and, on success,
 * copies them into the order and reruns SetData to redraw.
 */
package cn.calmelio.activity.homePage.training;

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
import cn.calmelio.activity.homePage.server.ServerSpaceActivity;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.IServerResource;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.MyOnlineTrainingListEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.viewModel.UtilModel;

import java.util.Map;

import retrofit2.Call;

public class MyOnlineTrainingListDetaisActivity extends BaseActivity {
	private TextView m_textNumber;
	private TextView m_textState;
	private TextView m_textCompany;
	private TextView m_textTitle;
	private ImageView m_imageHead;
	private TextView m_textType;
	private TextView m_textMoney;
	private LinearLayout m_layoutContanct;
	private TextView m_textTotalMoney;
	private TextView m_textBenefitType;
	private TextView m_textNeedPay;
	private TextView m_textTime;
	private TextView m_textRemain;
	private TextView m_textCancle;
	private TextView m_textPay;
	/**
	 * The order shown on screen. It is read once from the intent, changed in place by PutStatus
	 * after a successful update, and passed on as the "item" extra to the next screens.
	 */
	private MyOnlineTrainingListEntity m_entityDetail;
	private MyApplication m_application;
	private LinearLayout m_layoutFoot;
	private RelativeLayout m_layoutOrg;
	/**
	 * Role flag from the "type" extra. Only "1" selects the action-bearing branch of SetData and
	 * contacts m_ulUserid. Any other value, including null, selects the other branch and
	 * m_ulCreateId.
	 */
	private String m_type= "";
	private String m_level= "";

	/**
	 * Static reference to the most recently initialised instance, assigned in initVariables.
	 */
	public static MyOnlineTrainingListDetaisActivity m_activity;

	@Override
	public int getMainLayout() {
		return R.layout.activity_order_detail;
	}

	@Override
	protected void initVariables() {
		m_application = (MyApplication) getApplication();
		// Callers must supply the "item" extra, because SetData and every click handler
		// dereference this entity.
		m_entityDetail = (MyOnlineTrainingListEntity) this.getIntent().getParcelableExtra("item");
		// getStringExtra returns null for an absent key, replacing the "" default. The checks are
		// written as "1".equals(m_type), so null simply falls to the else branches.
		m_type = this.getIntent().getStringExtra("type");
		m_level = this.getIntent().getStringExtra("level");
		m_activity = this;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		this.setTitle("订单详情");
		m_textNumber = (TextView) getViewById(R.id.text_number);
		m_textState = (TextView) getViewById(R.id.text_state);	
		m_textCompany = (TextView) getViewById(R.id.text_company);	
		m_textTitle = (TextView) getViewById(R.id.text_title);	
		m_imageHead= (ImageView) getViewById(R.id.iv_pic);	
		m_textType = (TextView) getViewById(R.id.text_type);	
		m_textMoney = (TextView) getViewById(R.id.text_money);	
		m_layoutContanct = (LinearLayout) getViewById(R.id.layout_contanct);	
		m_textTotalMoney = (TextView) getViewById(R.id.text_total_money);	
		m_textBenefitType = (TextView) getViewById(R.id.text_benefit_type);	
		m_textNeedPay = (TextView) getViewById(R.id.text_need_pay);	
		m_textTime= (TextView) getViewById(R.id.text_time);	
		m_textRemain  = (TextView) getViewById(R.id.text_remain);	
		m_textCancle = (TextView) getViewById(R.id.text_cancle);	
		m_textPay = (TextView) getViewById(R.id.text_pay);	
		m_layoutFoot = (LinearLayout) getViewById(R.id.layout_foot);
		m_layoutOrg = (RelativeLayout) getViewById(R.id.layout_org);
		// SetData only touches the status and footer views, so running it before the contact and
		// agency listeners are attached changes nothing for them.
		SetData();
		m_layoutContanct.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A logged-out user is sent to login instead of opening a contact.
				if (!m_application.IsLogin()) {
					jumpActivity(new Intent(
							MyOnlineTrainingListDetaisActivity.this,
							LoginActvity.class));
				} else {
					if ("1".equals(m_type)) {

						CMTool.jumpContact(
								MyOnlineTrainingListDetaisActivity.this,
								m_entityDetail.m_ulUserid);
					}else{
						CMTool.jumpContact(
								MyOnlineTrainingListDetaisActivity.this,
								m_entityDetail.m_ulCreateId);
					}
				}

			}
		});
		m_layoutOrg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						MyOnlineTrainingListDetaisActivity.this,
						ServerSpaceActivity.class);
				// Opens the agency space keyed by m_szAgencyBaseId, passed under the "uid" extra.
				intent.putExtra("uid", m_entityDetail.m_szAgencyBaseId);
				jumpActivity(intent);
			
			}
		});
	}

	/**
	 * Rebuilds the screen from m_entityDetail and runs again after each successful PutStatus.
	 * Static fields are always rewritten. Each status branch then sets the visibility and
	 * listeners it needs, replacing those of the previous pass. A status triple that matches no
	 * branch leaves the earlier label, visibility and listeners in place.
	 */
	private void SetData() {
		m_textNumber.setText("订单号："+m_entityDetail.m_szOrderNo);
		m_textCompany.setText(m_entityDetail.m_szAgencyBaseName);
		ImageLoaderUtil.defaultImage(m_imageHead, m_entityDetail.m_szProductPic);
		m_textTitle.setText(m_entityDetail.m_szProductName);
		// A null or empty category falls back to a placeholder label.
		if(m_entityDetail.m_szKind1 != null && !m_entityDetail.m_szKind1.equals("")){
			m_textType.setText(m_entityDetail.m_szKind1);
		}else{
			m_textType.setText("暂无分类");
		}
		m_textBenefitType.setText(m_entityDetail.m_szPreferInfo);
		// Prices are stored in hundredths. For example, m_szPrice 1990 gives 19.9 and shows "￥
		// 19.9", because String.valueOf(double) drops trailing zeros, while 12000 shows "￥ 120.0".
		m_textMoney.setText("￥ "+String.valueOf(m_entityDetail.m_szPrice/100.0));
		m_textTotalMoney.setText("￥ "+String.valueOf(m_entityDetail.m_dAmount/100.0));
		// The amount due repeats m_dAmount. The benefit text from m_szPreferInfo is shown but
		// never subtracted.
		m_textNeedPay.setText("￥ "+String.valueOf(m_entityDetail.m_dAmount/100.0));
		m_textTime.setText(CMTool.getAllTime(m_entityDetail.m_ulCreatedate));
		if ("1".equals(m_type)) {
			// The non-short-circuit & runs all three equals calls, so every status string must be
			// non-null whenever a triple is tested. For 1/1/0, the pay button opens the pay-type
			// screen and the cancel button confirms and then requests 4/1/0.
			if (m_entityDetail.m_szOrderStatus.equals("1")
					& m_entityDetail.m_szPayStatus.equals("1")
					& m_entityDetail.m_szCommentStatus.equals("0")) {
				// 待付款
				m_textState.setText("待付款");
				m_layoutFoot.setVisibility(View.VISIBLE);
				m_textPay.setVisibility(View.VISIBLE);
				m_textPay
						.setBackgroundResource(R.drawable.shape_confirm_btn);
				m_textPay.setTextColor(Color
						.parseColor("#FFFFFFFF"));
				m_textCancle.setVisibility(View.VISIBLE);
				m_textPay.setText("去支付");
				m_textCancle.setText("取消订单");

				m_textPay.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								MyOnlineTrainingListDetaisActivity.this,
								MyOnlineTrainingPayTypeActivity.class);
						intent.putExtra("item", m_entityDetail);
						jumpActivity(intent);
					}
				});
				m_textCancle
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										MyOnlineTrainingListDetaisActivity.this);
								builder.setTitle("确定取消付款？");
								builder.setPositiveButton(
										"确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												// PutStatus recognises 4/1/0 as a cancel and stores
												// it in the entity on success.
												PutStatus(m_entityDetail.m_szBaseid, "4","1", "0");
											}
										});
								builder.setNegativeButton(
										"取消",
										null);
								builder.show();
							}
						});
			} else if (m_entityDetail.m_szOrderStatus.equals("2") & m_entityDetail.m_szPayStatus.equals("2")
					& m_entityDetail.m_szCommentStatus.equals("0")) {
				// 待确认服务
				
				m_textState.setText("待确认服务");
				// For 2/2/0 the visible button confirms receipt of service and then requests
				// 3/5/0, while the cancel view is hidden.
				m_textPay.setVisibility(View.VISIBLE);
				m_layoutFoot.setVisibility(View.VISIBLE);
				m_textPay
						.setBackgroundResource(R.drawable.shape_confirm_btn);
				m_textPay.setTextColor(Color
						.parseColor("#FFFFFFFF"));
				m_textCancle.setVisibility(View.GONE);
				m_textPay.setText("确认服务");
				m_textCancle.setText("申请退款");
				m_textPay.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								MyOnlineTrainingListDetaisActivity.this);
						builder.setTitle("确认已收到服务？");
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										// 3/5/0 moves the order into the awaiting-evaluation case
										// of the order-status "3" branch.
										PutStatus(m_entityDetail.m_szBaseid, "3", "5", "0");
									}
								});
						builder.setNegativeButton("取消", null);
						builder.show();
					}
				});
				m_textCancle
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										MyOnlineTrainingListDetaisActivity.this);
								builder.setTitle("确定申请退款？");
								builder.setPositiveButton(
										"确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												// 2/3/0 is the refund-requested triple, which the
												// next branch draws after the redraw.
												PutStatus(m_entityDetail.m_szBaseid, "2", "3", "0");
											}
										});
								builder.setNegativeButton(
										"取消",
										null);
								builder.show();
							}
						});
			} else if (m_entityDetail.m_szOrderStatus.equals("2") & m_entityDetail.m_szPayStatus.equals("3")
					& m_entityDetail.m_szCommentStatus.equals("0")) {
				
				// For 2/3/0 the single visible button uses the cancel styling and, after
				// confirmation, requests 4/4/0.
				m_textState.setText("已申请退款");
				m_textPay.setText("已收到退款");
				m_textPay.setVisibility(View.VISIBLE);
				m_layoutFoot.setVisibility(View.VISIBLE);
				m_textPay
						.setBackgroundResource(R.drawable.shape_cancel_btn);
				m_textPay.setTextColor(Color
						.parseColor("#3d4245"));
				m_textCancle.setVisibility(View.GONE);
				m_textPay.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								MyOnlineTrainingListDetaisActivity.this);
						builder.setTitle("确认已收到退款？");
						builder.setPositiveButton(
								"确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										PutStatus(m_entityDetail.m_szBaseid, "4", "4", "0");
									}
								});
						builder.setNegativeButton(
								"取消",
								null);
						builder.show();
					}
				});
			} else if(m_entityDetail.m_szOrderStatus.equals("3")){
				// Within order status "3", pay 5 with comment 0 offers evaluation, pay 5 with
				// comment 1 offers viewing it, and any other combination hides the footer.
				if (m_entityDetail.m_szOrderStatus.equals("3") &m_entityDetail.m_szPayStatus.equals("5")
						& m_entityDetail.m_szCommentStatus.equals("0")) {
					
					m_textState.setText("待评价");
					m_textPay.setText("评价订单");
					m_textPay.setVisibility(View.VISIBLE);
					m_layoutFoot.setVisibility(View.VISIBLE);
					m_textPay
							.setBackgroundResource(R.drawable.shape_confirm_btn);
					m_textPay.setTextColor(Color
							.parseColor("#FFFFFFFF"));
					m_textCancle.setVisibility(View.GONE);
					m_textPay.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									MyOnlineTrainingListDetaisActivity.this,
									MyOnlineTrainingEvaluateActivity.class);
							intent.putExtra("item", m_entityDetail);
							jumpActivity(intent);
						}
					});
				} else if (m_entityDetail.m_szOrderStatus.equals("3") &m_entityDetail.m_szPayStatus.equals("5")
						& m_entityDetail.m_szCommentStatus.equals("1")) {
					m_textState.setText("交易完成");
					m_textPay.setText("查看评价");
					m_textPay.setVisibility(View.VISIBLE);
					m_textPay
							.setBackgroundResource(R.drawable.shape_cancel_btn);
					m_textPay.setTextColor(Color
							.parseColor("#3d4245"));
					m_textCancle.setVisibility(View.GONE);
					m_layoutFoot.setVisibility(View.VISIBLE);
					m_textPay.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									MyOnlineTrainingListDetaisActivity.this,
									TrainSeeEvaluate.class);
							intent.putExtra("item", m_entityDetail);
							jumpActivity(intent);
						}
					});
				} else {
					// A do-nothing listener replaces whatever listener an earlier pass attached to
					// the same button.
					m_textState.setText("交易完成");
					m_textPay.setVisibility(View.GONE);
					m_layoutFoot.setVisibility(View.GONE);
					m_textPay
							.setBackgroundResource(R.drawable.shape_cancel_btn);
					m_textPay.setTextColor(Color
							.parseColor("#3d4245"));
					
					
					m_textPay.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
					m_textCancle.setVisibility(View.GONE);
				}
				
			} else if(m_entityDetail.m_szOrderStatus.equals("4")){
				// Under order status "4", 4/1/0 and 4/4/0 hide the whole footer and differ only in
				// label text. Other pay values under "4" leave the views as they were.
				if (m_entityDetail.m_szOrderStatus.equals("4") &m_entityDetail.m_szPayStatus.equals("1")
						& m_entityDetail.m_szCommentStatus.equals("0")) {
					
					m_textState.setText("交易关闭");
					m_textPay.setText("买家已取消订单");
					m_textPay
							.setBackgroundResource(R.drawable.shape_cancel_btn);
					m_textPay.setTextColor(Color
							.parseColor("#3d4245"));
					m_textPay.setVisibility(View.GONE);
					m_layoutFoot.setVisibility(View.GONE);
					m_textCancle.setVisibility(View.GONE);
				}else if (m_entityDetail.m_szOrderStatus.equals("4") &m_entityDetail.m_szPayStatus.equals("4")
						& m_entityDetail.m_szCommentStatus.equals("0")) {
					
					m_textState.setText("交易关闭");
					m_textPay.setText("退款成功");
					m_textPay
							.setBackgroundResource(R.drawable.shape_cancel_btn);
					m_textPay.setTextColor(Color
							.parseColor("#3d4245"));
					m_textPay.setVisibility(View.GONE);
					m_layoutFoot.setVisibility(View.GONE);
					m_textCancle.setVisibility(View.GONE);
				}
				
			}
		} else {
			
			// Outside the "1" view, every state hides the footer and installs empty listeners,
			// except 3/5/1, which shows a button to view the evaluation.
			if (m_entityDetail.m_szOrderStatus.equals("1")
					& m_entityDetail.m_szPayStatus.equals("1")
					& m_entityDetail.m_szCommentStatus.equals("0")) {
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
			} else if (m_entityDetail.m_szOrderStatus.equals("2")
					&m_entityDetail.m_szPayStatus.equals("2")
					& m_entityDetail.m_szCommentStatus.equals("0")) {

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

			} else if (m_entityDetail.m_szOrderStatus.equals("2")
					&m_entityDetail.m_szPayStatus.equals("3")
					& m_entityDetail.m_szCommentStatus.equals("0")) {

				// Both buttons are hidden and get empty listeners, so no refund action is
				// reachable from this view.
				m_textState.setText("待退款");
				m_textPay.setVisibility(View.GONE);
				m_textCancle.setVisibility(View.GONE);
				m_layoutFoot.setVisibility(View.GONE);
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
			} else if(m_entityDetail.m_szOrderStatus.equals("3")){
				if (m_entityDetail.m_szOrderStatus.equals("3") &m_entityDetail.m_szPayStatus.equals("5")
						& m_entityDetail.m_szCommentStatus.equals("0")) {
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
				} else if (m_entityDetail.m_szOrderStatus.equals("3") &m_entityDetail.m_szPayStatus.equals("5")
						& m_entityDetail.m_szCommentStatus.equals("1")) {
					m_textState.setText("交易完成");
					m_textPay.setText("查看评价");
					m_textPay.setVisibility(View.VISIBLE);
					m_layoutFoot.setVisibility(View.VISIBLE);
					m_textCancle.setVisibility(View.GONE);
					// Passes the same order to the see-evaluation screen, as the "1" view does for
					// 3/5/1.
					m_textPay.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									MyOnlineTrainingListDetaisActivity.this,
									TrainSeeEvaluate.class);
							intent.putExtra("item", m_entityDetail);
							jumpActivity(intent);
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
			
			} else if(m_entityDetail.m_szOrderStatus.equals("4")){
				// Any order status "4" takes this branch whatever the pay and comment values are.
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
		// No request is made here, because all content comes from the intent read in
		// initVariables.
		updateSuccessView();
	}



	/**
	 * 取消订单、申请退款、确认服务、确认收到退款等订单状态修改接口
	 * @param id
	 *            初始创建
	 * @param orderStatus
	 *            相对于user 本条状态要执行的目标状态
	 * @param payStatus
	 *            相对于user 本条状态要执行的目标pay
	 * @param commentStatus
	 *            相对于user 本条状态要执行的目标状态
	 */
	private void PutStatus(String id, final String orderStatus,
			final String payStatus, final String commentStatus) {
		// The progress dialog is dismissed in onFailure and, when a map arrives, in onSuccess.
		CMTool.progressDialogShow(MyOnlineTrainingListDetaisActivity.this,
				"请稍候...", false);
		IServerResource iServerResource = UtilHttpRequest.getIServerResource();
		// The session id is read from MyApplication at call time and sent with the order id and
		// the three target statuses.
		Call<Object> call = iServerResource.PutStatus(id,
				 orderStatus, payStatus, commentStatus,
				MyApplication.m_szSessionId);
		UtilModel.FetchMap(this, call, new ResultStringCallBack() {

			@Override
			public void onSuccess(Map<String, String> map) {
				if (map != null) {
					// Success is signalled by "ret" equal to "ok". Any other value counts as
					// failure and only shows a toast.
					String result = map.get("ret");
					CMTool.progressDialogDismiss();
					if (result.equals("ok")) {
						// Only the four triples sent by the buttons are mapped, and each copies
						// its target statuses into the entity. For example, confirming service
						// sends 3/5/0, the entity becomes 3/5/0, and the redraw shows the evaluate
						// button in the "1" view.
						if (orderStatus.equals("4") && "1".equals(payStatus)
								&& "0".equals(commentStatus)) {
							toast("取消成功");
							m_entityDetail.m_szOrderStatus = "4";
							m_entityDetail.m_szPayStatus = "1";
							m_entityDetail.m_szCommentStatus = "0";
						} else if (orderStatus.equals("2")  && "3".equals(payStatus)
								&& "0".equals(commentStatus)) {
							toast("申请成功");
							m_entityDetail.m_szOrderStatus = "2";
							m_entityDetail.m_szPayStatus = "3";
							m_entityDetail.m_szCommentStatus = "0";
						} else if (orderStatus.equals("3") && "5".equals(payStatus)
								&& "0".equals(commentStatus)) {
							toast("确认成功");
							m_entityDetail.m_szOrderStatus = "3";
							m_entityDetail.m_szPayStatus = "5";
							m_entityDetail.m_szCommentStatus = "0";
						} else if (orderStatus.equals("4") && "4".equals(payStatus)
								&& "0".equals(commentStatus)) {
							toast("确认成功");
							m_entityDetail.m_szOrderStatus = "4";
							m_entityDetail.m_szPayStatus = "4";
							m_entityDetail.m_szCommentStatus = "0";
						}
						// The redraw runs for every "ok" result. For a triple not listed above,
						// the entity keeps its old statuses and is drawn unchanged.
						SetData();
					} else { // fail
						// Failure toasts mirror the success cases. The entity is left as it was,
						// so the same buttons stay available for another try.
						if (orderStatus.equals("4") && "1".equals(payStatus)
								&& "0".equals(commentStatus)) {
							toast("取消失败");
						} else if (orderStatus.equals("2")  && "3".equals(payStatus)
								&& "0".equals(commentStatus)) {
							toast("申请失败");
						} else if (orderStatus.equals("3") && "5".equals(payStatus)
								&& "0".equals(commentStatus)) {
							toast("确认失败");
						} else if (orderStatus.equals("4") && "4".equals(payStatus)
								&& "0".equals(commentStatus)) {
							toast("确认失败");
						}
					}
				}
			}

			@Override
			public void onFailure(String message) {
				// A transport failure only closes the dialog, with no toast and no change to the
				// entity.
				CMTool.progressDialogDismiss();
			}

		});
	}
}
