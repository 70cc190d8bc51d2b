/*
 * A single-field profile editor: the caller picks one user-info field through the "SET_TYPE" short
 * extra, and PrepareUI sets the title, starting text, length cap and keyboard for it. Tapping the
 * right header action sends the same type through OnBtnOK to a per-field handler. The handler
 * checks the text, writes it into the application's local user record, and for every field except
 * email sends an update request with that one value filled in. The screen closes with a slide
 * animation once the server answers with ret "ok".
 */
package cn.calmelio.activity.mine.info;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.ImsUserInfo;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.viewModel.UtilModel;

import java.util.Map;

import retrofit2.Call;

public class SetTextActivity extends BaseActivity 
{
	/**
	 * Values of the "SET_TYPE" extra. SET_NULL is the fallback when the extra is missing, and it
	 * makes PrepareUI close the screen.
	 */
	public final static short SET_NULL							= -1;
	public final static short SET_USERINFO_THEME				= 0;
	public final static short SET_USERINFO_NICKNAME				= 1;
	public final static short SET_USERINFO_REALNAME				= 2;
	public final static short SET_USERINFO_ADDRESS				= 3;
	public final static short SET_USERINFO_TELEPHONE			= 4;
	public final static short SET_USERINFO_CELLPHONE			= 5;
	public final static short SET_USERINFO_EMAIL				= 6;
	
	private EditText m_editText;
	
	/**
	 * Read once in initViews and used by both PrepareUI and OnBtnOK, so the two switches must list
	 * the same cases.
	 */
	private short m_sSetType;
	
	private MyApplication m_application;
	
	/**
	 * Shared local user record from MyApplication. The handlers write edited values into it before
	 * any request is sent.
	 */
	private ImsUserInfo m_userInfo;
	
	@Override
	protected void initViews(Bundle savedInstanceState)
	{
		setShowRight1(true);
		setTvRight1("修改");
		
		m_application = (MyApplication)getApplication();
		
		m_userInfo = m_application.GetLocalUserInfo();
		
		// getShortExtra only matches an extra stored as a short. An int put under "SET_TYPE"
		// yields SET_NULL, so the screen closes.
		m_sSetType	= getIntent().getShortExtra("SET_TYPE", SET_NULL);
		
		m_editText = (EditText)findViewById(R.id.set_editText);
	}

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
	protected void loadData()
	{
		// Marks the view as loaded, then fills the field for the chosen type.
		updateSuccessView();
		
		PrepareUI();
	}
	
	private void PrepareUI()
	{
		switch( m_sSetType )
		{
		case SET_USERINFO_THEME:
			setTitle("个性签名");
			m_editText.setText(m_userInfo.m_szTheme);
			m_editText.setMinLines(3);
			// Input is capped at 50 characters. setFilters replaces any filters set in the layout.
			m_editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
			break;
		case SET_USERINFO_NICKNAME:
			setTitle("昵称");
			m_editText.setText(m_userInfo.m_szNickName);
			m_editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
			break;
		case SET_USERINFO_REALNAME:
			setTitle("真实姓名");
			m_editText.setText(m_userInfo.m_szRealName);
			m_editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
			break;
		case SET_USERINFO_ADDRESS:
			setTitle("联系地址");
			m_editText.setText(m_userInfo.m_szAddress);
			m_editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
			break;
		case SET_USERINFO_TELEPHONE:
			setTitle("联系电话");
			m_editText.setText(m_userInfo.m_szTelephone);
			// Switches to the phone-number keyboard.
			m_editText.setInputType(InputType.TYPE_CLASS_PHONE);
			m_editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
			break;
		case SET_USERINFO_CELLPHONE:
			setTitle("手机号码");
			m_editText.setText(m_userInfo.m_szMobile);
			m_editText.setInputType(InputType.TYPE_CLASS_PHONE);
			m_editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
			break;
		case SET_USERINFO_EMAIL:
			setTitle("电子邮箱");
			m_editText.setText(m_userInfo.m_szEmail);
			m_editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			m_editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
			break;
		default:
			// An unknown type closes the activity. The focus request below still runs.
			finish();
			break;
		}
		m_editText.requestFocus();
	}

	@Override
	public void action_Right1(View v)
	{
		// Right header button, shown and labelled "修改" in initViews.
		OnBtnOK();
	}
	
	private void OnBtnOK()
	{
		switch( m_sSetType )
		{
		case SET_USERINFO_THEME:
			OnSetTheme();
			break;
		case SET_USERINFO_NICKNAME:
			OnSetNickname();
			break;
		case SET_USERINFO_REALNAME:
			OnSetRealName();
			break;
		case SET_USERINFO_ADDRESS:
			OnSetAddress();
			break;
		case SET_USERINFO_TELEPHONE:
			OnSetTelephone();
			break;
		case SET_USERINFO_CELLPHONE:
			OnSetCellphone();
			break;
		case SET_USERINFO_EMAIL:
			OnSetEmail();
			break;
		default:
			break;
		}
	}
	
	private void OnSetTheme()
	{
		// Only an exactly empty string is rejected, so text that is only spaces passes.
		if( m_editText.getText().toString().equals("") )
		{
			toast("个性签名不能为空");
		}
		else
		{
			m_userInfo.m_szTheme = m_editText.getText().toString();
			
			// theme is the tenth argument of UpdateInfo, and every other field goes out as "".
			UpdateInfo("", "", "", "", "", "", "", "", "", m_editText.getText().toString());
		}
	}
	
	private void OnSetNickname()
	{
		String szNickName = m_editText.getText().toString();
		if( szNickName.equals("") )
		{
			toast("昵称不能为空");
		}
		else
		{
			m_userInfo.m_szNickName = szNickName;
			
			// Nickname is the first argument.
			UpdateInfo(m_editText.getText().toString(), "", "", "", "", "", "", "", "", "");
		}
	}
	
	private void OnSetRealName()
	{
		if( m_editText.getText().toString().equals("") )
		{
			toast("真实姓名不能为空");
		}
		else
		{
			m_userInfo.m_szRealName = m_editText.getText().toString();
			
			UpdateInfo("", m_editText.getText().toString(), "", "", "", "", "", "", "", "");
		}
	}
	
	private void OnSetEmail()
	{
		// Empty input skips the format check and is accepted. Non-empty input must satisfy
		// CMTool.getIsEmail.
		if (!(StringUtils.isEmpty(m_editText)) && !(CMTool.getIsEmail(m_editText.getText().toString())))
		{
			toast("请填写正确邮箱格式");
		}
		else
		{
			// This handler sends no request. It only stores the value in the local record and
			// closes.
			m_userInfo.m_szEmail = m_editText.getText().toString();
			
			finish();
			this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
	}
	
	private void OnSetCellphone()
	{
		if( m_editText.getText().toString().equals("") )
		{
			toast("手机号码不能为空");
		}
		else if (!(StringUtils.isEmpty(m_editText)) && !(CMTool.getIsMobile(m_editText.getText().toString())))
		{
			toast("请填写正确手机号");
		}
		else
		{
			m_userInfo.m_szMobile = m_editText.getText().toString();
			
			// Mobile is the eighth argument.
			UpdateInfo("", "", "", "", "", "", "", m_editText.getText().toString(), "", "");
		}
	}
	
	private void OnSetTelephone()
	{
		if( m_editText.getText().toString().equals("") )
		{
			toast("联系电话不能为空");
		}
		else
		{
			m_userInfo.m_szTelephone = m_editText.getText().toString();
			
			// Telephone is the ninth argument, just after mobile.
			UpdateInfo("", "", "", "", "", "", "", "", m_editText.getText().toString(), "");
		}
	}
	
	private void OnSetAddress()
	{
		if( m_editText.getText().toString().equals("") )
		{
			toast("联系地址不能为空");
		}
		else
		{
			m_userInfo.m_szAddress = m_editText.getText().toString();
			
			// Address is the seventh argument.
			UpdateInfo("", "", "", "", "", "", m_editText.getText().toString(), "", "", "");
		}
	}
	
	/**
	 * Sends one profile update for the logged-in user ID. Each caller fills only its own slot and
	 * passes "" for the rest, so callers must keep the argument order exactly as declared.
	 */
	private void UpdateInfo(String nickname, String realname, String gender, String province, String city, String region, String address, String mobile, String telephone, String theme)
	{
		final Call<Object> call = UtilHttpRequest.getINewsResource().UpdateInfo(((MyApplication) getApplication()).GetLocalUserID(), 
																			nickname, 
																			realname, 
																			gender, 
																			province, 
																			city, 
																			region, 
																			address, 
																			mobile, 
																			telephone, 
																			theme);
		// FetchMap runs the call and gives the response to the callback as a string map.
		UtilModel.FetchMap(this, call, new ResultStringCallBack()
		{
			@Override
			public void onSuccess(Map<String, String> map)
			{
				// A null map does nothing: no toast is shown and the screen stays open.
				if (map != null)
				{
					String ret = map.get("ret") ;
					String error = map.get("error") ;
					
					// Only ret "ok" counts as success. Any other value shows a failure toast and
					// leaves the screen open so the user can edit and retry.
					if( ret.equals("ok") )
					{
						toast("修改成功");
						
						finish();
						// Needs the qualified this because the code runs inside the anonymous
						// callback.
						SetTextActivity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
					}
					else
					{
						toast("修改失败");
					}
				}
			}

			@Override
			public void onFailure(String errorMsg)
			{
				// The request failed: same toast as a rejected update, and the screen stays open.
				toast("修改失败");
			}
		});
	}
}
