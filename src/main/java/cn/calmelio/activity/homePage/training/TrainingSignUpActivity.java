/*
 * Runs the sign-up form for a training meeting: it reads the meeting details from the launching
 * intent, builds labelled input rows from a field list, validates them and submits one attendee
 * through JoinMeeting. The field list holds "title,flag" strings: name, mobile and email come
 * first, then the extra fields from the ticket-setting JSON. EditText ids encode the section and
 * the field. The first section uses 1000+field. An extra attendee section with layout id n uses
 * (n+1)*1000+field. For phone verification, a random four-digit code is sent by a SOAP call on a
 * background thread, and a 60-second countdown follows. An SMS content observer copies the digits
 * from a matching recent message into the code box. A FETCH_MEETING_TICKET packet stores the
 * ticket and opens its detail screen.
 */
package cn.calmelio.activity.homePage.training;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.mine.mymeeting.MeetingTicketDetailActivity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ITrainingResource;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.ImsMeetingTicket;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.viewModel.UtilModel;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import retrofit2.Call;

public class TrainingSignUpActivity extends BaseActivity{
	/**
	 * Endpoint, namespace and method name for CallSendCode. The SOAP action it calls is the
	 * namespace followed by the method name.
	 */
	private final String SERVICE_URL = "http://sms.example/SendMsg/SendMsgWebService.asmx";
	private final String SERVICE_NS = "http://tempuri.org/";
	private final String SEND_CODE = "Send";
	public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
	/**
	 * SMS provider URI, both observed for changes and queried by getSmsFromPhone.
	 */
	private Uri SMS_INBOX = Uri.parse("content://sms/");
	private ImsMeetingTicket m_ImsMeetingTicket;
	private MyApplication m_application;
	private Button m_btnEnter;
	private TextView m_textMeetingName;
	private TextView m_textTicketPrice;
	private TextView m_textSellTime;
	private TextView m_textSendCode;
	private EditText m_editCode;
	public Handler smsHandler = new Handler();
	private LinearLayout m_layoutOther;
	/**
	 * Number of entries in m_dataList, which is also the number of input rows in every section.
	 */
	private int m_nCount;
	private String m_szTrainingID;
	private String m_szMeetingName;
	/**
	 * Current attendee count and quota from the intent. An extra section is only added while the
	 * quota stays above the incremented count.
	 */
	private long m_ulPeople;
	private long m_ulQuota;
	private String m_szTicketPrice;
	private long m_ulTicketOverTime;
	private String m_szTicketSetting="";
	/**
	 * Each entry is "title,flag". A flag of "y" marks the field as required, and any other value
	 * marks it optional.
	 */
	private List<String> m_dataList;
	/**
	 * Counts extra sections ever added and is never lowered by cancel, so section layout ids run
	 * from 1 to this value, with hidden ones included.
	 */
	private int m_nClickAddCount=0;
	private SmsObserver m_receiver;
	/**
	 * Counts currently shown extra sections. Its parity picks the background colour of the next
	 * section.
	 */
	private int m_nInsteadSignUpCount=0;
	private long m_ulMajorTicketID=0;
	/**
	 * When this is non-null, the first section is not prefilled from the local user and no
	 * verification row is added.
	 */
	private String m_szMark;
	private String m_szMobile="";
	private String m_szCode="";
	private String m_szMobileTemp="";
	private FutureTask<Object> m_futureTask;
	//布局
	@Override
	public int getMainLayout() {
		return R.layout.activity_training_sign_up;
	}
	
	//初始化变量
	@Override
	protected void initVariables() {
		m_application=(MyApplication) getApplication();
		m_ImsMeetingTicket = new ImsMeetingTicket();
		m_dataList= new ArrayList<String>();
	}
	
	//初始化视图
	@Override
	protected void initViews(Bundle savedInstanceState) {
		m_btnEnter=(Button)getViewById(R.id.button_enter);
		m_textMeetingName=(TextView)getViewById(R.id.text_meeting_name);
		m_textTicketPrice=(TextView)getViewById(R.id.text_ticket_price);
		m_textSellTime=(TextView)getViewById(R.id.text_sell_time);
		m_layoutOther=(LinearLayout)getViewById(R.id.layout_other);
		m_textTitle.setText("报名信息");
		m_szTrainingID= getIntent().getStringExtra("meetingid");
		m_szMeetingName=getIntent().getStringExtra("meeting_name");
		m_ulQuota=getIntent().getLongExtra("quota", 0);
		m_ulPeople=getIntent().getLongExtra("people", 0);
		m_szTicketPrice=getIntent().getStringExtra("ticket_price");
		m_ulTicketOverTime=getIntent().getLongExtra("ticket_overtime", 0);
		m_szTicketSetting=getIntent().getStringExtra("ticket_setting");
		m_szMark = getIntent().getStringExtra("mark");
		// The major ticket id keeps its default of 0 unless the intent carries a non-zero value.
		if(getIntent().getLongExtra("ticket_majorticketid", 0)!=0){
			m_ulMajorTicketID=getIntent().getLongExtra("ticket_majorticketid", 0);
		}
		// AddData reads m_szTicketSetting, so it must run after the extras are read. m_nCount must
		// be set before initMeetingDetil builds the rows.
		m_dataList=AddData();
		m_textMeetingName.setText(m_szMeetingName.toString());
		// A missing, empty or "0" price is shown as free.
		if(m_szTicketPrice!=null&&!m_szTicketPrice.equals("")&&!m_szTicketPrice.equals("0")){
			m_textTicketPrice.setText(m_szTicketPrice+"元");
		}else{
			m_textTicketPrice.setText("免费");
		}
		m_textSellTime.setText(CMTool.getAllTime(m_ulTicketOverTime));
		m_nCount=m_dataList.size();
		initMeetingDetil();
		
		//添加参会者
		m_textRight1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Click counts 0 to 99 pass this check, so at most 100 extra sections can ever be
				// created.
				if(m_nClickAddCount>99){
					toast("待报名已经点击100次，无法继续添加");
				}else{
					// The count is raised before the quota test. With quota 10 and 8 people, the
					// first click makes 9 < 10 and adds a section, while the next makes 10 and is
					// refused.
					m_ulPeople++;
					if(m_ulQuota>m_ulPeople){
						m_nClickAddCount++;
						m_nInsteadSignUpCount++;
						initMeetingMore();
					}else {
						toast("报名人数已到上限，不能继续添加");
					}
				}
			}
		});
		
		//提交报名信息
		m_btnEnter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Disabled while submitting. Every early return below and both JoinMeeting
				// callbacks enable it again.
				m_btnEnter.setEnabled(false);
				// k=1 is the main form, and k>1 is the extra section with layout id k-1. m numbers
				// only visible sections for the messages: if section 2 was cancelled, k=3 is
				// reported as attendee 2, because the else branch's m-- cancels the m++.
				for(int k=1,m=1;k<=m_nClickAddCount+1;k++){
					LinearLayout view=null;
					if(k>1)
						view=(LinearLayout) m_layoutOther.findViewById(k-1);
					if(k==1||(view!=null&&view.getVisibility()!=View.GONE))
						for(int j=0;j<m_nCount;j++){
							String str=m_dataList.get(j);
							String[] s=str.split(",");
							String szTitle=s[0];
							int nID=k*1000+j;
							EditText edit=(EditText) m_layoutOther.findViewById(nID);
							// The empty check on required fields comes first. Index 1 must then be
							// a valid mobile and index 2 a valid email; both are always required,
							// since AddData marks them "y".
							if(s[1].equals("y")&&edit.getText().toString().trim().equals("")){
								toast("第"+m+"个参会者的"+szTitle+"信息不能为空，请填写");
								m_btnEnter.setEnabled(true);
								return;
							}else if(j==1&&!CMTool.getIsMobile(edit.getText().toString().trim())){
								toast("第"+m+"个参会者的手机号有误，请填写正确的手机号！");
								m_btnEnter.setEnabled(true);
								return;
							}else if(j==2&&!CMTool.getIsEmail(edit.getText().toString().trim())){
								toast("第"+m+"个参会者的邮箱格式有误，请填写正确的邮箱！");
								m_btnEnter.setEnabled(true);
								return;
							}
						}
					else{
						m--;
					}
					m++;
				}
				// Only the first section's values are sent. Fields from index 3 on are packed into
				// a JSON object keyed by their titles, and name, mobile and email are read from
				// ids 1000 to 1002.
				JSONObject obj = new JSONObject(); 
				for(int i=3;i<m_nCount;i++){
					String str=m_dataList.get(i);
					String[] s=str.split(",");
					String szTitle=s[0];
					EditText edit=(EditText) m_layoutOther.findViewById(i+1000);
					try {
						obj.put(szTitle,edit.getText().toString().trim());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				EditText editText_Name=(EditText) m_layoutOther.findViewById(1000);
				EditText editText_Moblie=(EditText) m_layoutOther.findViewById(1001);
				EditText editText_Email=(EditText) m_layoutOther.findViewById(1002);
				String szName=editText_Name.getText().toString().trim();
				String szMoblie=editText_Moblie.getText().toString().trim();
				String szEmail=editText_Email.getText().toString().trim();
				String szOther=obj.toString();
				JoinMeeting(szName, szMoblie, szEmail, szOther, m_szTrainingID, m_ulMajorTicketID);
			}
		});
		// Watches the SMS URI and its descendants so incoming messages trigger getSmsFromPhone.
		// The observer is removed in onDestroy.
		m_receiver=new SmsObserver(this, smsHandler);
		getContentResolver().registerContentObserver(SMS_INBOX, true, m_receiver);
	}
	
	//加载数据
	@Override
	protected void loadData() {
		updateSuccessView();
	}
	
	@Override
	protected void onDestroy() {
		if(m_receiver!=null){
			getContentResolver().unregisterContentObserver(m_receiver);
		}
		super.onDestroy();
	}
	
	//加入会议
	private void JoinMeeting(String szName,String szMobile,String szEmail,String szOther,String ulMeetingID,long ulMajorTicketID){
		ITrainingResource iTrainingResource = UtilHttpRequest.getITrainingResource();
		MyApplication m_application=(MyApplication) getApplication();
		Call<Object> call = iTrainingResource.JoinMeeting(MyApplication.m_szSessionId,szName,szMobile,szEmail,szOther,ulMeetingID);
		UtilModel.FetchMap(TrainingSignUpActivity.this, call, new ResultStringCallBack() {
			
			@Override
			public void onSuccess(Map<String, String> vst) {
				m_btnEnter.setEnabled(true);
				// A "ret" of "ok" is shown as success and "exist" as already signed up. Any other
				// value is reported as a failure.
				if(vst.get("ret").equals("ok")){
					toast("提交成功");
				}else if(vst.get("ret").equals("exist")){
					toast("已报名");
				}else{
					toast("提交失败");
				}
			}
			
			@Override
			public void onFailure(String t) {
				m_btnEnter.setEnabled(true);
				// Known server messages get specific toasts, other texts a generic retry message,
				// and a null message shows nothing.
				if(t!=null)
					if(t.equals("Already Join"))
						toast("该手机号已报名！");
					else if(t.equals("Time Out"))
						toast("会议报名已截止！");
					else
						toast("报名失败，请稍后重试！");
			}
		});
	}
	
	// 收到CmdPacket包
	public void OnC2SReceivedPacket(CmdPacket InCmdPacket) {
		// Only the XNS_IM namespace with the FETCH_MEETING_TICKET command is handled; every other
		// packet is ignored.
		String szXNS = InCmdPacket.GetXns();
		String szCmd = InCmdPacket.GetCmd();
		if (szXNS.equals("XNS_IM")) {
			if (szCmd.equals("FETCH_MEETING_TICKET"))
				FetchMeetingTicket(InCmdPacket);
		}
	}
	
	// 会议门票信息
	private void FetchMeetingTicket(CmdPacket inCmdPacket) {
		// Fills the ticket from the packet and adds it to the IM store. It flags the meeting as
		// changed and posts it on EventBus, then opens the ticket detail screen and closes this
		// one with a slide animation.
		m_application.m_IMCImpl.PopCmdPacketToImsMeetingTicket(inCmdPacket, m_ImsMeetingTicket);
		m_application.m_IMCImpl.AddMeetingTicket(m_ImsMeetingTicket);
		m_ImsMeetingTicket.m_imsMeeting.m_bIsChange = true;
		EventBus.getDefault().post(m_ImsMeetingTicket.m_imsMeeting);
		Intent intentNotActivitied = new Intent(this, MeetingTicketDetailActivity.class);
		intentNotActivitied.putExtra("meetingticketid", m_ImsMeetingTicket.m_ulTicketID);
		intentNotActivitied.putExtra("issignup", true);
		startActivity(intentNotActivitied);
		finish();
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
	
	//组条件LIST
	private List<String> AddData() {
		// The positions of the first three entries matter: index 0 gets the name prefill, index 1
		// the phone handling and index 2 the email handling. Submission also reads ids 1000 to
		// 1002.
		List<String> dataList =new ArrayList<String>();
		dataList.add("姓名,y");
		dataList.add("手机,y");
		dataList.add("邮箱,y");
		// Each key/value pair of the setting JSON becomes "key,value"; for example {"公司":"y"} adds
		// a required field. If the JSON fails to parse, only the three fixed fields remain.
		if(m_szTicketSetting!=null&&!m_szTicketSetting.isEmpty()){
			try {
				JSONObject ticketSetting=new JSONObject(m_szTicketSetting);
				@SuppressWarnings("unchecked")
				Iterator<String> it =ticketSetting.keys();
				while(it.hasNext()){
					String key=it.next();
					String value=ticketSetting.getString(key);
					dataList.add(key+","+value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return dataList;
	}

	//添加布局及其详情
	private void initMeetingDetil() {
		// For each field, this adds a header view and then an EditText with id 1000+i straight
		// into m_layoutOther. The divider line is hidden above the first field.
		for(int i = 0; i < m_nCount; i++){
			View viewOther=LayoutInflater.from(getApplication()).inflate(R.layout.view_meeting_sign_up, null);
			TextView textTitle=(TextView)viewOther.findViewById(R.id.text_title);
			TextView textGrade=(TextView)viewOther.findViewById(R.id.text_grade);
			View viewLine=(View)viewOther.findViewById(R.id.view_line);
			if(i==0)
				viewLine.setVisibility(View.GONE);
			else{
				viewLine.setVisibility(View.VISIBLE);
			}
			String[] s=m_dataList.get(i).split(",");
			String szTitle=s[0];
			textTitle.setText(szTitle);
			if(s[1].equals("y"))
				textGrade.setText("（必填）");
			else
				textGrade.setText("（选填）");
			m_layoutOther.addView(viewOther);
			EditText edittext=new EditText(this);
			edittext.setId(i+1000);
			edittext.setTextSize(14);
			edittext.setBackgroundResource(R.color.white);
			edittext.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
			edittext.setPadding(CMTool.dip2px(12), 0, 0, 0);
			// Prefill comes from the local user only when m_szMark is null. The stored mobile is
			// used only if it passes the mobile check.
			if((i==0)&&m_szMark==null){
				edittext.setText(m_application.GetLocalUserInfo().m_szRealName);
			}
			if(i==1){
				edittext.setInputType(InputType.TYPE_CLASS_PHONE);
				if(m_szMark==null&&CMTool.getIsMobile(m_application.GetLocalUserInfo().m_szMobile)){
					edittext.setText(m_application.GetLocalUserInfo().m_szMobile);
				}
			}
			if(i==2){
				edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				if(m_szMark==null){
					edittext.setText(m_application.GetLocalUserInfo().m_szEmail);
				}
			}
			if(szTitle.equals("手机")){
				edittext.setHint("请填写手机号");
			}else{
				edittext.setHint("请填写"+szTitle);
			}
			m_layoutOther.addView(edittext);
			// The verification row follows the phone field only when m_szMark is null, so
			// m_editCode and m_textSendCode stay null otherwise.
			if(i==1&&m_szMark==null){
				View viewMoblieVerify=LayoutInflater.from(getApplication()).inflate(R.layout.view_meeting_moblie_verify, null);
				m_editCode=(EditText) viewMoblieVerify.findViewById(R.id.edit_code);
				m_textSendCode=(TextView)viewMoblieVerify.findViewById(R.id.text_sendcode);
				m_textSendCode.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(!CMTool.CheckNetwork(TrainingSignUpActivity.this)){
							toast("当前网络不可用，请检查网络设置");
						}else {
							OnSendCode(SEND_CODE);
						}
					}
				});
				m_layoutOther.addView(viewMoblieVerify);
			}
		}
	}
	
	//点击发送验证码
	private void OnSendCode(String szSendCode){
		// Reads the mobile from id 1001, the phone field of the first section.
		EditText MoblieEdit=(EditText) m_layoutOther.findViewById(1001);
		m_szMobile=MoblieEdit.getText().toString().trim();
		if(!CMTool.getIsMobile(m_szMobile)){
			toast("请填写正确的手机号");
		}else {
			m_szMobileTemp=m_szMobile;
			// nextDouble()*10000 lies in [0, 10000) and is rounded and zero-padded, so 423.7
			// becomes "0424". Values of 9999.5 or more round to "10000".
			m_szCode=String.format("%04.0f",new SecureRandom().nextDouble()*10000);//格式化浮点数为固定位数
			// The SOAP call runs on its own thread. CallSendCode reads m_szMobile and m_szCode
			// when it runs.
			m_futureTask=new FutureTask<Object>(new CallSendCode(szSendCode));
			Thread thread=new Thread(m_futureTask);
			thread.start();
			// The send link stays unclickable until the countdown ends or the send fails.
			m_textSendCode.setClickable(false);
			// A second thread waits for the SOAP task and reports the result. Looper.prepare gives
			// this thread a message loop for the toasts.
			new Thread(){
				public void run(){
					while(!m_futureTask.isDone()){
						
					}
					try {
						Looper.prepare();
						String result=(String) m_futureTask.get();
						// The send counts as successful only when the returned text contains
						// "success". The "0" default for an empty response counts as a failure.
						boolean bIsInteger=(result.contains("success"))?true:false;
						if(bIsInteger){
							toast("验证码已发送至您的手机，请注意查收");
							new UpdateUITask().execute();
						}else {
							toast("发送失败");
							m_textSendCode.setClickable(true);
						}
					} catch (Exception e) {
						e.printStackTrace();
						toast("发送失败");
						m_textSendCode.setClickable(true);
					}finally{
						// The loop serves only the toasts above: it ends once a toast has shown and gone.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								Looper.myLooper().quit();
							}
						}, 3500);
						Looper.loop();
					}
				}
			}.start();
		}
	}
	
	/**
	 * Its onChange calls arrive through the handler passed in, smsHandler. Any change under the
	 * SMS URI triggers a re-read.
	 */
	class SmsObserver extends ContentObserver{
		public SmsObserver(Context context,Handler handler) {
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
		// 10*60*1000 = 600000 ms, so only messages dated within the last ten minutes are queried.
		String where = "date >  " + (System.currentTimeMillis() - 10 * 60 * 1000);//获取当前时间十分钟内的短信内容 
		Cursor cur = cr.query(SMS_INBOX, projection, where, null, "date desc");
		if (null == cur)
			return;
		// Only the newest message is examined. If it contains the same marker text that
		// CallSendCode puts in its content, its digits go into the code box.
		if (cur.moveToNext()) {
			String body = cur.getString(cur.getColumnIndex("body")); 
			//取短信中的验证码
			if(body!=null&&body.contains("阜创汇")&&m_editCode!=null){
				String sms = CMTool.getNum(body);
				m_editCode.setText(sms);
			}
		} 
		cur.close();
	}
	
	//点击报名其他人详情
	private void initMeetingMore() {
		// The new section's layout id is the already incremented click count, 1 for the first
		// section. Its fields get ids (id+1)*1000+i, the numbers the submit loop reads for k =
		// id+1.
		LinearLayout layoutInsteadSignUpView=(LinearLayout) LayoutInflater.from(getApplication()).inflate(R.layout.view_meeting_sign_instead, null);
		final int nLocation=m_nClickAddCount;
		layoutInsteadSignUpView.setId(m_nClickAddCount);
		// Backgrounds alternate by parity of the shown-section count. The tag records the colour
		// resource so cancel can toggle it later.
		if(m_nInsteadSignUpCount%2!=0){
			layoutInsteadSignUpView.setBackgroundResource(R.color.background_color);
			layoutInsteadSignUpView.setTag(R.color.background_color);
		}
		else{
			layoutInsteadSignUpView.setBackgroundResource(R.color.white);
			layoutInsteadSignUpView.setTag(R.color.white);
		}
		View view=LayoutInflater.from(getApplication()).inflate(R.layout.view_meeting_sign_up_line, null);
		layoutInsteadSignUpView.addView(view);
		final int nStart=nLocation+1;
		for(int i=0;i<m_nCount;i++){
			View viewOther=LayoutInflater.from(getApplication()).inflate(R.layout.view_meeting_sign_up, null);
			TextView textTitle=(TextView)viewOther.findViewById(R.id.text_title);
			TextView textGrade=(TextView)viewOther.findViewById(R.id.text_grade);
			TextView textCancel=(TextView)viewOther.findViewById(R.id.text_cancel);
			View viewLine=(View)viewOther.findViewById(R.id.view_line);
			// Cancel hides the section instead of removing it, so its ids stay taken and the
			// submit loop skips it. It then flips the background of each later visible section to
			// keep the alternation.
			textCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					m_nInsteadSignUpCount--;
					m_ulPeople--;
					m_layoutOther.findViewById(nLocation).setVisibility(View.GONE);
					for(int j=nStart;j<=m_nClickAddCount;j++){
						if(m_layoutOther.findViewById(j).getVisibility()!=View.GONE){
							if(Integer.parseInt(m_layoutOther.findViewById(j).getTag().toString())==R.color.white){
								m_layoutOther.findViewById(j).setBackgroundResource(R.color.background_color);
								m_layoutOther.findViewById(j).setTag(R.color.red);
							}
							else{
								m_layoutOther.findViewById(j).setBackgroundResource(R.color.white);
								m_layoutOther.findViewById(j).setTag(R.color.white);
							}
						}
					}
				}
			});
			// Only the first header row of a section shows the cancel control.
			if(i==0){
				viewLine.setVisibility(View.GONE);
				textCancel.setVisibility(View.VISIBLE);
			}
			else{
				viewLine.setVisibility(View.VISIBLE);
				textCancel.setVisibility(View.GONE);
			}
			String str=m_dataList.get(i);
			String[] s=str.split(",");
			String szTitle=s[0];
			textTitle.setText(szTitle);
			if(s[1].equals("y"))
				textGrade.setText("（必填）");
			else
				textGrade.setText("（选填）");
			layoutInsteadSignUpView.addView(viewOther);
			EditText edittext=new EditText(this);
			// For example, the section with layout id 1 gets field ids 2000, 2001 and so on.
			edittext.setId((nLocation+1)*1000+i);
			edittext.setTextSize(14);
			edittext.setBackgroundResource(R.color.transparent);
			if(i==1){
				edittext.setInputType(InputType.TYPE_CLASS_PHONE);
			}
			if(i==2){
				edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			}
			edittext.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
			edittext.setPadding(20, 10, 0, 0);
			edittext.setHint("请填写"+szTitle);
			layoutInsteadSignUpView.addView(edittext);
		}
		m_layoutOther.addView(layoutInsteadSignUpView);
	}
	
	private class UpdateUITask extends AsyncTask<String, String, String> {
		//在这里执行耗时的方法
		@Override
		protected String doInBackground(String... params) {
			// Publishes 60 down to 1, one value after each one-second sleep, so the label shows 60
			// after the first second. onPostExecute then restores the link.
			for(int i=60;i!=0;i--){
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				publishProgress(String.valueOf(i));
			}
			return null;
		}
		//执行完耗时操作后的方法
		@Override
		protected void onPostExecute(String result) {
			m_textSendCode.setClickable(true);
			m_textSendCode.setText("点击获取");
			m_layoutOther.invalidate();
			super.onPostExecute(result);
		}
		//更新倒计时显示
		@Override
		protected void onProgressUpdate(String... values) {
			m_textSendCode.setText(String.format("重新获取(%s)",values[0]));	
			// Forces a redraw of the form at 9, the first value of the countdown with one digit
			// instead of two.
			if(values[0].equals("9"))
				m_layoutOther.invalidate();
			super.onProgressUpdate(values);
		}
	}

	private class CallSendCode implements Callable<Object>{
		String m_szSendCode="";
		public CallSendCode(String szSendCode){
			m_szSendCode=szSendCode;
		}
		@Override
		public Object call() throws Exception {
			// Sends the JSON payload as a single "jsonString" parameter in a SOAP 1.2 envelope
			// with .NET encoding enabled.
			HttpTransportSE ht=new HttpTransportSE(SERVICE_URL);
			ht.debug=true;
			SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER12);
			String jsonStr="";
			JSONObject jsonObject=new JSONObject();
			try {
				jsonObject.put("UserType", 0);
				jsonObject.put("SendUserId", m_application.m_IMCImpl.GetLocalUserID());
				jsonObject.put("SendTime", "");
				jsonObject.put("ReceivePhoneNumber", m_szMobile);
				jsonObject.put("PlatForm", "Android");
				jsonObject.put("Content", "验证码："+m_szCode+"【阜创汇】");
				jsonStr=jsonObject.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			SoapObject request=new SoapObject(SERVICE_NS,m_szSendCode);//设置命名空间和调用的方法名称
			request.addProperty("jsonString",jsonStr);//设置需调用WebService接口需要传入的参数
			envelope.bodyOut=request;//将SoapObject对象设置为SoapSerializationEnvelope的传出SOAP消息
			envelope.dotNet=true;//设置是否调用的是dotNet开发的WebService
			ht.call(SERVICE_NS+m_szSendCode, envelope);
			String result="0";
			// Returns the first property of the response body as text, or "0" when there is no
			// response.
			if(envelope.getResponse()!=null){
				SoapObject object=(SoapObject) envelope.bodyIn;
				result=object.getProperty(0).toString();
			}
			return result;
		}
		
	}

}
