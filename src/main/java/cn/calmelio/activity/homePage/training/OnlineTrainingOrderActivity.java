/*
 * Drives an order form for an online course passed in through the launching Intent. The user sets
 * a quantity, can request an SMS code and must tick the agreement before the order is posted.
 * After the views are bound, setData fills the labels. Sending a code runs a SOAP request on a
 * worker thread inside a FutureTask; a second thread waits for it, shows the result as a toast,
 * and on success starts a 60-second countdown. A content observer on the SMS provider is
 * registered in initViews and removed in onDestroy, and it copies digits from a matching recent
 * message into the code field.
 */
package cn.calmelio.activity.homePage.training;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.homePage.server.ServerSpaceActivity;
import cn.calmelio.activity.mine.gold.MyOrderDetailActivity;
import cn.calmelio.activity.mine.gold.RuleActivity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.IServerResource;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.OnlineTrainingDetailsEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.view.NumberAddSubView;
import cn.calmelio.viewModel.UtilModel;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import retrofit2.Call;

public class OnlineTrainingOrderActivity extends BaseActivity {
	private RelativeLayout m_layoutOrg;
	private RelativeLayout m_layoutMode;
	private LinearLayout m_layoutOrder;
	private CheckBox m_Check;
	private TextView m_textOrg;
	private TextView m_textServer;
	private TextView m_textType;
	private TextView m_textPrice;
	private TextView m_textMode;
	private EditText m_textCotent;
	private EditText m_textPhone;
	private EditText m_textCode;
	private TextView m_textSendCode;
	private TextView m_textMoney;
	private TextView m_textCheck;
	
	/**
	 * Read from the "item" extra in initVariables; setData, the quantity callbacks and the order
	 * flow all dereference it, so the launching Intent must supply it.
	 */
	private OnlineTrainingDetailsEntity m_entityDetail;
	
	private ImageView m_imageHeader;// 头像
	
	private NumberAddSubView m_viewAddSub;//增减按钮封装的控件

	private MyApplication m_application;//全局变量
//==============发送手机验证码=============
	private final String SERVICE_URL = "http://smsgateway.example/SendMsg/SendMsgWebService.asmx";//短信接口的url
	private final String SERVICE_NS = "http://tempuri.org/";// 命名空间
	private final String SEND_CODE = "Send";
	private String m_szMobileTemp;
	private String m_szExperttype = "无优惠";
	/**
	 * Holds the pending SOAP send so the watcher thread in OnSendCode can poll isDone and then
	 * read the result with get.
	 */
	private FutureTask<Object> m_futureTask;
	/**
	 * Observed with notifyForDescendants set to true, so changes under sub-URIs of the SMS
	 * provider also reach SmsObserver; the same URI is queried in getSmsFromPhone.
	 */
	private Uri SMS_INBOX = Uri.parse("content://sms/");
	private SmsObserver m_receiver;
	/**
	 * Mirrors the quantity last reported by NumberAddSubView and starts at 1, matching the total
	 * that setData first shows.
	 */
	private int m_Value = 1;
	/**
	 * OnSendCode writes this and m_szCode before it starts the worker thread, and
	 * CallSendCode.call reads both on that thread, so they must be set first.
	 */
	private String m_szMobile = "";
	private String m_szCode = "";
	
    @Override
    public int getMainLayout() {
        return R.layout.activity_train_order;
    }

    @Override
    protected void initVariables() {
        m_application = (MyApplication)getApplication();//获得全局变量
        m_entityDetail = getIntent().getParcelableExtra("item");//拿到传过来的数据
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("订购详情");
        m_layoutOrg = (RelativeLayout)getViewById(R.id.layout_org);
        m_textOrg = (TextView)getViewById(R.id.text_org);
        m_imageHeader = (ImageView)getViewById(R.id.image);
        m_textServer = (TextView)getViewById(R.id.text_server);
        m_textType = (TextView)getViewById(R.id.text_type);
        m_textPrice = (TextView)getViewById(R.id.text_price);
        m_layoutMode = (RelativeLayout)getViewById(R.id.layout_mode);
        m_textMode = (TextView)getViewById(R.id.text_mode);
        m_textCotent = (EditText)getViewById(R.id.text_content);
        m_textPhone = (EditText)getViewById(R.id.edit_phonel);
        m_textCode = (EditText)getViewById(R.id.edit_code);
        m_textSendCode = (TextView)getViewById(R.id.text_get_code);
        m_textMoney = (TextView)getViewById(R.id.text_money);
        m_layoutOrder = (LinearLayout)getViewById(R.id.layout_order);
        m_viewAddSub = (NumberAddSubView)findViewById(R.id.nb_addsub_view);
        m_textCheck = (TextView)findViewById(R.id.text_check);
        m_Check = (CheckBox)findViewById(R.id.check);
    	//协议
        SpannableString spanableInfo = new SpannableString("同意《安徽省创业金币服务交易协议》");
		// The text is 17 characters long, so indices 2 to 17 skip the two-character prefix and
		// cover the bracketed agreement title up to the end; only the title opens the rule page.
		spanableInfo.setSpan(new Clickable(clickListener), 2, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		m_textCheck.setText(spanableInfo);
		// Without LinkMovementMethod, taps never reach the ClickableSpan.
		m_textCheck.setMovementMethod(LinkMovementMethod.getInstance());
        //电话号码
        m_textPhone.setText(m_application.GetLocalUserInfo().m_szMobile);//获得手机号码
        //显示数据
        setData();

        // 获取数量
//增减按钮封装的控件
        m_viewAddSub.setOnButtonClickListenter(new NumberAddSubView.OnButtonClickListenter() {
			
			@Override
			public void onButtonSubClick(View view,int value) {
				m_Value = value;
				// The total is tuition times quantity as a double, so tuition "50" with value 3
				// shows "150.0金币", unlike the whole-number text that setData shows.
				m_textMoney.setText((Double.valueOf(m_entityDetail.m_szTuition) * value) + "金币");
			}
			
			@Override
			public void onButtonAddClick(View view,int value) {
				m_Value = value;
				m_textMoney.setText((Double.valueOf(m_entityDetail.m_szTuition) * value) + "金币");
			}
		});
        
        //服务机构
        m_layoutOrg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty agency id has no space page to open, so only a toast is shown.
				if (!TextUtils.isEmpty(m_entityDetail.m_szAgencyBaseId)) {
					Intent intent = new Intent(OnlineTrainingOrderActivity.this, ServerSpaceActivity.class);
					intent.putExtra("uid", m_entityDetail.m_szAgencyBaseId);
					jumpActivity(intent);
				} else {
					toast("服务商信息暂未更新");
				}
			}
		});
        
        /*点击订购*/
        m_layoutOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // The trimmed message must be 200 characters or fewer, and the agreement box must
                // be ticked, before PostOrder is called.
                if (m_textCotent.getText().toString().trim().length()>200){

                    toast("给卖家留言信息不能超过200字");
					return;
                }

				if (m_Check.isChecked()) {
					PostOrder();
				} else {
					toast("认真阅读并勾选《安徽省创业金币服务交易协议》！");
				}
			}
		});
        
        // 发送验证码
        m_textSendCode.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		if (!CMTool.CheckNetwork(OnlineTrainingOrderActivity.this)) {
					toast("当前网络不可用，请检查网络设置");
				} else {
					OnSendCode(SEND_CODE);
				}
        	}
		});
        
        // smsHandler is created during field initialisation on the main thread, so observer
        // callbacks run on the main looper and may update m_textCode.
        m_receiver = new SmsObserver(this,smsHandler);
		getContentResolver().registerContentObserver(SMS_INBOX, true, m_receiver);
    }

    @Override
    protected void loadData() {
        updateSuccessView();
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops SMS callbacks from reaching a destroyed activity.
        if (m_receiver != null) {
            getContentResolver().unregisterContentObserver(m_receiver);
        }
        super.onDestroy();
    }
    
    // 显示数据
  	private void setData() {
  		m_textServer.setText(m_entityDetail.m_szTitle);
  		ImageLoaderUtil.defaultImage(m_imageHeader, m_entityDetail.m_szImage, R.mipmap.image_header);
        m_textType.setText("在线课堂");
  		// When m_lIscyq is 1, the price shows as whole coins, with intValue truncating "12.8" to
  		// 12; otherwise it shows as yuan with the double value, "￥12.8". A tuition string that
  		// does not parse makes Double.valueOf throw.
  		if (m_entityDetail.m_lIscyq == 1) {
  			m_textPrice.setText(String.valueOf(Double.valueOf(m_entityDetail.m_szTuition).intValue()) +"金币");
  			m_textMoney.setText(String.valueOf(Double.valueOf(m_entityDetail.m_szTuition).intValue())+ "金币");
  		} else {
  			m_textPrice.setText("￥" + Double.valueOf(m_entityDetail.m_szTuition));
  			m_textMoney.setText("￥" + Double.valueOf(m_entityDetail.m_szTuition));
  		}
  		//标题上显示服务机构名称
  		if (m_entityDetail.m_szAgencyName != null && !m_entityDetail.m_szAgencyName.equals("")) {
			m_textOrg.setText(m_entityDetail.m_szAgencyName);
		} else {
			m_textOrg.setText("暂无服务商");
		}
  	}
  	

    //点击订购 的数据接口调用  
  	public void PostOrder() {
		// The progress dialog shown here is dismissed in both onSuccess and onFailure, so every
		// exit path clears it.
		if (m_entityDetail != null) {
			CMTool.progressDialogShow(this, "请稍候...", false);
			String szUserName = "";
			// Uses the real name when present and falls back to the nickname otherwise.
			if(StringUtils.isEmpty(m_application.GetLocalUserInfo().m_szRealName)){
				szUserName = m_application.GetLocalUserInfo().m_szNickName;//获得用户名称
			}else{
				szUserName = m_application.GetLocalUserInfo().m_szRealName;//获得用户名称
			}
			
			
			//定义传入参数
			IServerResource iServerResources = UtilHttpRequest.getIServerResources();
			// Sends the session id, a platform tag, the course base id, the trimmed message and
			// the order type "PxCourse".
			Call<Object> call = iServerResources.FetchFCHOrder("YOUR_APP_KEY",
                    MyApplication.m_szSessionId,"FyAndroid"
                    ,m_entityDetail.m_szBaseId,m_textCotent.getText().toString().trim(),"PxCourse");

			
			UtilModel.FetchMap(this, call, new ResultStringCallBack() {
				@Override
				public void onSuccess(Map<String, String> map) {
					CMTool.progressDialogDismiss();
					if(map!=null){
						// Status selects the branch: "1" finishes or moves on to payment, "2"
						// offers payment in a dialog, "3" offers the order detail page, and "0" or
						// any other value only shows Info.
						final String zt = map.get("Status");
						final String orderNo = map.get("OrderNumber");
						final String OrderId = map.get("OrderId");
						String info = map.get("Info");
						if (zt.equals("1")) {
							toast("提交成功");

							//免费直接关闭页面，收费跳转到支付方式页面
							if(Double.valueOf(m_entityDetail.m_szTuition) == 0){
								finish();
							}else{
								finish();
								final Intent intent = new Intent(OnlineTrainingOrderActivity.this, OnlinePayTypeActivity.class);
								m_entityDetail.m_szOrderNo = orderNo;
								m_entityDetail.m_szOrderId = OrderId;
								intent.putExtra("item", m_entityDetail);
								intent.putExtra("money", String.valueOf(Double.valueOf(m_entityDetail.m_szTuition).intValue()));
								jumpActivity(intent);
							}
						}else if (zt.equals("2")) {
							// The payment dialog reuses this response's OrderNumber and OrderId
							// and closes the form only if the user picks the pay button.
							final AlertDialog.Builder builder = new AlertDialog.Builder(OnlineTrainingOrderActivity.this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
							builder.setTitle("提示：");
							builder.setMessage(info);
							builder.setPositiveButton("去支付",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									final Intent intent = new Intent(OnlineTrainingOrderActivity.this, OnlinePayTypeActivity.class);
									m_entityDetail.m_szOrderNo = orderNo;
									m_entityDetail.m_szOrderId = OrderId;
									intent.putExtra("item", m_entityDetail);
									intent.putExtra("money", String.valueOf(Double.valueOf(m_entityDetail.m_szTuition).intValue()));
									jumpActivity(intent);
									finish();
								}});
							builder.setNegativeButton("取消", null);
							builder.create();
							builder.show();
						} else if (zt.equals("0")) {
							final AlertDialog.Builder builder = new AlertDialog.Builder(OnlineTrainingOrderActivity.this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
							builder.setTitle("提示：");
							builder.setMessage(info);
							builder.setNegativeButton("确定", null);
							builder.create();
							builder.show();
						} else if (zt.equals("3")) {
							// This dialog has no cancel button, and its confirm button opens
							// MyOrderDetailActivity with OrderId while leaving this form open.
							final AlertDialog.Builder builder = new AlertDialog.Builder(OnlineTrainingOrderActivity.this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
							builder.setTitle("提示：");
							builder.setMessage(info);
							builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									final Intent intent = new Intent(OnlineTrainingOrderActivity.this, MyOrderDetailActivity.class);
									intent.putExtra("id", OrderId);
									jumpActivity(intent);
								}});
							builder.create();
							builder.show();
						} else {// 其他
							final AlertDialog.Builder builder = new AlertDialog.Builder(OnlineTrainingOrderActivity.this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
							builder.setTitle("提示：");
							builder.setMessage(info);
							builder.setNegativeButton("确定", null);
							builder.create();
							builder.show();
						}
					}
				}
				@Override
				public void onFailure(String msg) {
					CMTool.progressDialogDismiss();
				}
			});
		}
	}

  	/**
  	 * Runs on the worker thread started by OnSendCode. It wraps a JSON payload with the recipient
  	 * and the generated code in a SOAP 1.2 request, and its string result is checked by the
  	 * watcher for "success".
  	 */
  	private class CallSendCode implements Callable<Object>{
		String m_szSendCode = "";
		public CallSendCode(String szSendCode){
			m_szSendCode = szSendCode;
		}
		
		@Override
		public Object call() throws Exception {
			HttpTransportSE ht = new HttpTransportSE(SERVICE_URL);
			ht.debug = true;
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);

			String jsonStr = "";
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("UserType", 0);
				jsonObject.put("SendUserId", m_application.m_IMCImpl.GetLocalUserID());
				jsonObject.put("SendTime", "");
				jsonObject.put("ReceivePhoneNumber", m_szMobile);
				jsonObject.put("PlatForm", "Android");
				jsonObject.put("Content", "验证码：" + m_szCode + "【安徽省创业服务云平台】");
				jsonStr = jsonObject.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
            
			SoapObject soapObject = new SoapObject(SERVICE_NS, m_szSendCode);
			soapObject.addProperty("jsonString", jsonStr);
			
			envelope.bodyOut = soapObject;
			// With dotNet set, ksoap2 encodes the request in the form an ASMX-style .NET service
			// expects, and the SOAP action below is the namespace plus the method name.
			envelope.dotNet = true;
			
			ht.call(SERVICE_NS + m_szSendCode, envelope);
			String szResponse;
			// A missing response becomes "0", which contains no "success", so the watcher reports
			// failure.
			if (envelope.getResponse() != null) {
				SoapObject result = (SoapObject) envelope.bodyIn;
				szResponse = result.getProperty(0).toString();
			} else {
				szResponse = "0";
			}
			return szResponse;
		}
	}
	
  //发送手机验证码
  	private void OnSendCode(String szSendCode){
  		//这里记录手机号码信息
		m_szMobile = m_textPhone.getText().toString().trim();
		// An invalid number stops the send before any code is generated or the button is disabled.
		if (!CMTool.getIsMobile(m_szMobile)) {
			toast("请填写正确的手机号");
			return;
		} else {
			m_szMobileTemp = m_szMobile;
		}
		
		// 随机生成四位数验证码
		double mian = new SecureRandom().nextDouble() * 10000;
		// nextDouble lies in [0, 1), so the product lies in [0, 10000); "%04.0f" rounds it and
		// pads it with zeros, turning 37.6 into "0038".
		m_szCode = String.format("%04.0f", mian);
		m_futureTask = new FutureTask<Object>(new CallSendCode(szSendCode));
		Thread sendCodeThread = new Thread(m_futureTask);
		sendCodeThread.start();
		// The button stays disabled until a failure toast or the end of the countdown re-enables
		// it.
		m_textSendCode.setClickable(false);
		new Thread() {
			public void run() {
				// 等待FutureTask执行完成，再通过get方法获取发送结果
				while (true) {
					if (m_futureTask.isDone()) {
						boolean bIsInteger = false;
						try {
							// The toast calls below run on this non-UI thread, which needs its own
							// Looper to post them.
							Looper.prepare();
							String szRes = (String) m_futureTask.get();	
							// Any response that contains "success" counts as sent; every other
							// string, or an exception from get, takes the failure path.
							if (szRes.contains("success")) {
								bIsInteger = true;
							}
							if (bIsInteger) {
								toast("验证码已发送至您的手机，请注意查收");
								UpdateUITask updateUITask = new UpdateUITask();
								updateUITask.execute();
							} else {
								toast("发送失败");
								m_textSendCode.setClickable(true);
							}
						} catch (Exception e) {
							e.printStackTrace();
							toast("发送失败");
							m_textSendCode.setClickable(true);
						} finally {
							// The loop serves only the toasts above: it ends once a toast has shown and gone.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									Looper.myLooper().quit();
								}
							}, 3500);
							Looper.loop();
						}
						break;
					}
				}
			};
		}.start();
  	}
  	
  	/*
  	 * 获取短信验证码
  	 */
  	@SuppressLint("HandlerLeak")
	public Handler smsHandler = new Handler() {

	};
	
	/**
	 * Reacts to any change under the SMS provider by rescanning recent messages, so its own
	 * deliveries and unrelated changes both cause a query.
	 */
	class SmsObserver extends ContentObserver {
		public SmsObserver(Context context, Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			getSmsFromPhone();
		}
	}

	public void getSmsFromPhone() {
		ContentResolver cr = getContentResolver();
		String[] projection = new String[] { "body" };
		// 10 * 60 * 1000 is 600,000 ms, so only messages from the last ten minutes match, and the
		// newest comes first.
		String where = "date >  "
				+ (System.currentTimeMillis() - 10 * 60 * 1000L);
		Cursor cur = cr.query(SMS_INBOX, projection, where, null, "date desc");
		if (null == cur) {
			return;
		}
		// Only the newest matching row is checked, and it fills the code field only when its body
		// names the platform's signature text.
		if (cur.moveToNext()) {
			String body = cur.getString(cur.getColumnIndex("body"));
			if (body != null && body.contains("安徽省创业服务云平台")
					&& m_textCode != null) {
				String sms = CMTool.getNum(body);
				m_textCode.setText(sms);
			}
		}
	}
   
	
	/**********协议规则页面****************/
	View.OnClickListener clickListener = new View.OnClickListener() {
	
		@Override
		public void onClick(View v) {
			// The rule page URL is built from the base web address in Cmd and passed as "url" to
			// RuleActivity.
			String advertiseUrl = (Cmd.HttpWebUrl + "RuleFile/VouchersDealRule.html");
			Intent intentRule = new Intent(OnlineTrainingOrderActivity.this, RuleActivity.class);
			intentRule.putExtra("url", advertiseUrl);
			jumpActivity(intentRule);
		}
	};

	
	/**
	 * Forwards span taps to the given listener. updateDrawState sets only the blue colour and
	 * skips the superclass, so the link keeps the colour but is not underlined.
	 */
	class Clickable extends ClickableSpan {
		private final View.OnClickListener mListener;
		public Clickable(View.OnClickListener l) {
			mListener = l;
		}

		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor( getResources().getColor(R.color.blue));
		}
	}

	/**
	 * Counts down on a background thread, sleeping one second before each tick. The label shows 60
	 * through 1, and after about 60 seconds onPostExecute restores "获取验证码" and makes the button
	 * clickable again.
	 */
	private class UpdateUITask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... arg0) {
			for (int i = 60; i != 0; i--) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				publishProgress(String.valueOf(i));
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			m_textSendCode.setClickable(true);
			m_textSendCode.setText("获取验证码");
			m_textCode.invalidate();
			super.onPostExecute(result);
		}
		@Override
		protected void onProgressUpdate(String... values) {
			m_textSendCode.setText(String.format("重新获取(%s)", values[0]));
			// At the tick that shows 9, the code field is redrawn, just as it is again when the
			// countdown ends.
			if(values[0].equals("9")){
				m_textCode.invalidate();
			}
			super.onProgressUpdate(values);
		}
	}
}
