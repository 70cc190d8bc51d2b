/*
 * Lets the user edit one text field of a meeting and hands the result back to the caller. The
 * caller sends a type code in the short extra SET_TYPE and the current value in SET_TEXT, and
 * initViews reads both and fills the edit box. loadData then runs PrepareUI, which sets the title,
 * hint, length limit, input type or layout for that type. The right-hand 确认 button runs OnBtnOK,
 * which trims and checks the text for some types and returns it as SET_TEXT with RESULT_OK.
 */
package cn.calmelio.activity.mine.mymeeting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.model.ImsUserInfo;
import cn.calmelio.utils.CMTool;

/**
 * 设置会议信息
 */
public class MymeetingSetTextActivity extends BaseActivity
{
	private ImsUserInfo	m_userInfo;
	private MyApplication m_application;
	/**
	 * 设置类型
	 */
	private short		m_sSetType;
	/**
	 * Default type when the intent has no SET_TYPE extra; PrepareUI has no case for it, so the
	 * screen closes.
	 */
	public static final short SET_NULL = -1;
	/**会议名称*/
	public static final short SET_MEETING_NAME = 0;
	/**专利号*/
	public static final short SET_PATENT_ID = 1;
	/**具体地点*/
	public static final short SET_SPCIFIC_LOCATION = 2;
	/**主办单位*/
	public static final short SET_HOST = 3;
	/**承办单位*/
	public static final short SET_UNDERTAKE = 4;
	/**报名电话*/
	public static final short SET_SIGNUP_TELEPHONE = 5;
	/**会场限定人数*/
	public static final short SET_NUMBER = 6;
	/**票种名称*/
	public static final short SET_TIKET_NAME = 7;
	/**票价*/
	public static final short SET_TIKETPRICE = 8;
	/**通知电话*/
	public static final short SET_NOTICE_TELEPHONE = 9;
	/**通知邮箱*/
	public static final short SET_EMAIL = 10;
	/**会议介绍*/
	public static final short SET_MEETING_CONTENT = 11;
	/**主办人信息*/
	public static final short SET_HOST_PERSON = 12;
	
	/**
	 * First holds the caller's value, then the trimmed text that is returned.
	 */
	private String	m_szText;
	private EditText m_editText;
	@Override
	public int getMainLayout()
	{
		return R.layout.activity_set_text;
	}

	@Override
	protected void initVariables()
	{

	}
	
	@Override
	protected void initViews(Bundle savedInstanceState)
	{
		setShowRight1(true);
		setTvRight1("确认");
		m_application = (MyApplication) getApplication();
		m_userInfo = m_application.GetLocalUserInfo();
		// The extra must be stored as a short; an extra of another type is not read and SET_NULL
		// is used instead.
		m_sSetType = getIntent().getShortExtra("SET_TYPE", SET_NULL);
		m_szText = getIntent().getStringExtra("SET_TEXT");
		m_editText = (EditText) findViewById(R.id.set_editText);
		m_editText.setText(m_szText);
	}
	
	@Override
	protected void loadData()
	{
		updateSuccessView();
		// PrepareUI uses m_editText, which initViews looks up, so it must run after initViews.
		PrepareUI();
	}
	
	/**
	 * 根据类型准备UI
	 */
	private void PrepareUI()
	{
		switch(m_sSetType)
		{
		case SET_MEETING_NAME:
			setTitle("会议名称");
			m_editText.setHint("最多输入25个字!");
			// setFilters replaces any earlier filters; with LengthFilter(25), typing a 26th
			// character is rejected.
			m_editText.setFilters(new InputFilter[]{new LengthFilter(25)});
			break;
		case SET_SPCIFIC_LOCATION:
			setTitle("详细地址");
			m_editText.setHint("最多输入30个字!");
			m_editText.setFilters(new InputFilter[]{new LengthFilter(30)});
			break;
		case SET_HOST:
			setTitle("主办单位");
			m_editText.setHint("主办单位最多输入25个字!");
			m_editText.setFilters(new InputFilter[]{new LengthFilter(25)});
			break;
		case SET_UNDERTAKE:
			setTitle("承办单位");
			m_editText.setHint("承办单位最多输入25个字!");
			m_editText.setFilters(new InputFilter[]{new LengthFilter(25)});
			break;
		case SET_HOST_PERSON:
			setTitle("主办人信息");
			m_editText.setHint("主办人信息最多输入25个字!");
			m_editText.setFilters(new InputFilter[]{new LengthFilter(25)});
			break;
		case SET_SIGNUP_TELEPHONE:
			setTitle("报名电话");
			m_editText.setInputType(InputType.TYPE_CLASS_PHONE);
			m_editText.setHint("请输入报名电话!");
			break;
		case SET_NUMBER:
			setTitle("会场限定人数");
			m_editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			m_editText.setHint("请输入会场限定人数!");
			break;
		case SET_TIKET_NAME:
			setTitle("票种名称");
			m_editText.setHint("请输入票种名称!");
			break;
		case SET_TIKETPRICE:
			setTitle("票价");
			// OnBtnOK does not check this type, so an empty string is returned and stands for
			// free.
			m_editText.setHint("留空表示免费!");
			m_editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			break;
		case SET_NOTICE_TELEPHONE:
			setTitle("通知电话");
			m_editText.setInputType(InputType.TYPE_CLASS_PHONE);
			m_editText.setHint("用于发送审核会议结果信息，请如实填写手机号码!");
			break;
		case SET_EMAIL:
			setTitle("通知邮箱");
			m_editText.setHint("用于发送审核会议结果信息，请如实填写!");
			break;
		case SET_MEETING_CONTENT:
			setTitle("会议介绍");
			m_editText.setHint("字数限制20~600字!");
			// Shows at least ten lines with text starting at the top, for long text.
			m_editText.setMinLines(10);
			m_editText.setGravity(Gravity.TOP);
			break;
		default:
			// Any type without a case here closes the screen, including SET_NULL and
			// SET_PATENT_ID.
			finish();
			break;
		}
		
		m_editText.requestFocus();
	}
	
	/**
	 * 点击确定
	 */
	private void OnBtnOK()
	{
		// Trimming means text of only spaces counts as empty, and the length check below counts
		// characters after trimming.
		m_szText = m_editText.getText().toString().trim();
		switch(m_sSetType)
		{
		case SET_NUMBER:
		{
			if(m_szText.isEmpty())			
			{
				toast("请输入会场限定人数!");
				return;
			}
			
			if(!CMTool.isInteger(m_szText))
			{
				toast("请正确输入会场限定人数!");
				return;
			}
			
		}
			break;
		case SET_NOTICE_TELEPHONE:
		{
			if(m_szText.isEmpty())			
			{
				toast("请输入通知电话!");
				return;
			}
			
			if(!CMTool.getIsMobile(m_szText))
			{
				toast("请正确输入通知电话!");
				return;
			}
		}
			break;
		case SET_EMAIL:
		{
			if(m_szText.isEmpty())			
			{
				toast("请输入通知邮箱!");
				return;
			}
			
			if(!CMTool.getIsEmail(m_szText))
			{
				toast("请正确输入通知邮箱!");
				return;
			}
		}
			break;
		case SET_MEETING_CONTENT:
		{
			if(m_szText.isEmpty())			
			{
				toast("请输入会议介绍!");
				return;
			}
			
			// Uses the trimmed length: 19 characters are refused, while 20 and 600 are accepted.
			if(!(m_szText.length() >= 20 && m_szText.length() <= 600))
			{
				toast("请正确输入会议介绍(20~600字)!");
				return;
			}
		}
			break;
		default:
			// Other types return their text with no checks, even if it is empty.
			break;
		}
		
		Intent ret = new Intent();
		// The result goes back under the same key the caller used to send the starting text.
		ret.putExtra("SET_TEXT", m_szText);
		this.setResult(Activity.RESULT_OK, ret);
		finish();
		// Called after finish to set this screen's exit slide animation.
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	@Override
	public void action_Right1(View v)
	{
		// The 确认 button set in initViews calls this.
		OnBtnOK();
	}
}
