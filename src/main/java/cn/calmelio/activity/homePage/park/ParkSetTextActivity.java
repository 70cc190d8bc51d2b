/*
 * Edits one text value in a single field and returns it to the caller. The caller names the value
 * with a "SET_TYPE" code and passes the current text as "SET_TEXT". initViews fills the field, and
 * PrepareUI then sets the title, hint, input type and length limit for that code. The right-hand
 * "确认" button returns the trimmed text as "SET_TEXT" with RESULT_OK. Any code without a case here,
 * including SET_NULL and the list types 5 and 6 defined in ParkSelectTextActivity, closes the
 * screen without a result.
 */
package cn.calmelio.activity.homePage.park;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.model.ImsUserInfo;

public class ParkSetTextActivity extends BaseActivity {
	private EditText m_editText;
	/**
	 * Picks the branch taken in PrepareUI; SET_NULL is used when the intent has no "SET_TYPE".
	 */
	private short m_sSetType;
	private String m_szText;
	private MyApplication m_application;
	@SuppressWarnings("unused")
	private ImsUserInfo m_userInfo;

	/**
	 * 无效
	 */
	public final static short SET_NULL = -1;

	/**
	 * 名字
	 */
	public final static short SET_NAME = 1;

	/**
	 * 邮箱
	 */
	public final static short SET_EMAIL = 2;

	/**
	 * 电话
	 */
	public final static short SET_PHONE = 3;

	/**
	 * 项目名称
	 */
	public final static short SET_PROJECT_NAME = 4;

	/**
	 * 工位数
	 */
	public final static short SET_PARK_WORK_NUM = 7;

	/**
	 * 申请面积
	 */
	public final static short SET_PARK_AREA = 8;

	/**
	 * 备注
	 */
	public final static short SET_PARK_REMARKS = 9;


	/**
	 * 申请人信息
	 */
	public final static short SET_USER_BRIEF = 10;

	/**
	 * 项目简介
	 */
	public final static short SET_PROJECT_BRIEF = 11;


	@Override
	public int getMainLayout() {
		return R.layout.activity_set_text;
	}

	@Override
	protected void initVariables() {
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setShowRight1(true);
		setTvRight1("确认");

		m_application = (MyApplication) getApplication();
		m_userInfo = m_application.GetLocalUserInfo();

		// PrepareUI reads this code and m_editText, so initViews has to have run before loadData
		// calls it.
		m_sSetType = getIntent().getShortExtra("SET_TYPE", SET_NULL);
		m_szText = getIntent().getStringExtra("SET_TEXT");

		m_editText = (EditText) findViewById(R.id.set_editText);
		m_editText.setText(m_szText);
	}

	@Override
	protected void loadData() {
		updateSuccessView();
		PrepareUI();
	}

	@Override
	public void action_Right1(View v) {
		OnBtnOK();
	}

	private void PrepareUI() {
		// Each case sets a new filter array rather than adding to one, so only the limit shown in
		// that case applies.
		switch (m_sSetType) {
			case SET_NAME:
				setTitle("姓名");
				m_editText.setHint("最多输入10个字!");
				// LengthFilter counts characters, so a name is capped at 10 characters as the hint
				// says.
				m_editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
				break;

			case SET_EMAIL:
				setTitle("邮箱");
				m_editText.setHint("最多输入36个字!");
				m_editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(36)});
				break;

			case SET_PHONE:
				setTitle("手机号");
				m_editText.setHint("请输入手机号");
				// The phone keypad allows digits and dial symbols, capped at 20 characters, with
				// no check of the number's format.
				m_editText.setInputType(InputType.TYPE_CLASS_PHONE);
				m_editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
				break;

			case SET_PROJECT_NAME:
				setTitle("项目名称");
				m_editText.setHint("最多输入20个字");
				m_editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
				break;


			case SET_PARK_WORK_NUM:
				setTitle("工位数");
				m_editText.setHint("请输入工位数");
				// TYPE_CLASS_NUMBER with no decimal flag allows digits only, and the 5-character
				// limit keeps values at or below 99999.
				m_editText.setInputType(InputType.TYPE_CLASS_NUMBER);
				m_editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
				break;

			case SET_PARK_AREA:
				setTitle("申请面积");
				m_editText.setHint("请输入申请面积");
				m_editText.setInputType(InputType.TYPE_CLASS_NUMBER);
				m_editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
				break;

			case SET_PARK_REMARKS:
				setTitle("备注");
				m_editText.setHint("请输入备注!");
				// The free-text cases set no length filter, so their length is not limited here.
				m_editText.setMinLines(4);
				break;

			case SET_USER_BRIEF:
				setTitle("申请人信息");
				m_editText.setHint("请输入申请人信息!");
				m_editText.setMinLines(4);
				break;

			case SET_PROJECT_BRIEF:
				setTitle("项目简介");
				m_editText.setHint("请输入项目简介!");
				m_editText.setMinLines(4);
				break;


			default:
				// An unknown code closes the screen without calling setResult; the requestFocus
				// below still runs on the finishing activity.
				finish();
				break;
		}

		m_editText.requestFocus();
	}


	/**
	 * 确定按钮
	 */
	private void OnBtnOK() {
		Intent intent = new Intent();
		// Trimming means "  abc " comes back as "abc", and whitespace-only input comes back as an
		// empty string.
		intent.putExtra("SET_TEXT", m_editText.getText().toString().trim());
		setResult(RESULT_OK, intent);
		finish();
	}

}
