/*
 * Shows a single text field, styled by the "SET_TYPE" code it receives, for entering one text
 * value such as a name, overview or amount. The field is returned trimmed as "SET_TEXT". initViews
 * pre-fills the field from the incoming "SET_TEXT". loadData then calls PrepareUI, which sets the
 * title, hint, length limit and layout for that code, so those settings are applied after the text
 * is already in place.
 */
package cn.calmelio.activity.mine.mytechnology;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.model.ImsUserInfo;

/**
 * 添加或修改技术准备 控制类型
 *
 */
public class TechSetTextActivity extends BaseActivity{
	/**
	 * Codes a caller puts in the "SET_TYPE" extra to pick the field's title, hint and limits in
	 * PrepareUI. SET_NULL is also the fallback when the extra is missing.
	 */
	public final static short SET_NULL=-1;
	public final static short SET_PATENT_NAME=0;
	public final static short SET_PATENT_ID=1;
	public final static short SET_PATENT_OVERVIEW=2;
	public final static short SET_TECH_OVERVIEW=3;
	public final static short SET_TECHNOLOGY_NAME=4;
	public final static short SET_SERVICE_NAME=5;
	public final static short SET_SERVICE_DETAIL=6;
	public final static short SET_FIND_PATENT_NAME=7;
	public final static short SET_FIND_PATENT_OVERVIEW=8;
	public final static short SET_FIND_TECH_NAME=9;
	public final static short SET_FIND_TECH_DETAIL=10;
	public final static short SET_FIND_TECH_INVESTMENT_AMOUNTS=11;//投资金额
	public final static short SET_FIND_SERVICE_NAME=12;
	


	private short m_sSetType;//设置标识
	private MyApplication m_application;
	private ImsUserInfo m_userInfo;
	private EditText m_editText;
	private String m_szText;

	@Override
	protected void initVariables() {
	
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setShowRight1(true);
		setTvRight1("确认");	
		m_application=(MyApplication) getApplication();
		m_userInfo=m_application.GetLocalUserInfo();
		// A missing extra yields SET_NULL, which PrepareUI treats as unknown and closes the screen
		// for.
		m_sSetType=getIntent().getShortExtra("SET_TYPE", SET_NULL);
		m_szText=getIntent().getStringExtra("SET_TEXT");
		m_editText=(EditText) this.findViewById(R.id.set_editText);		
		m_editText.setText(m_szText);
	}

	@Override
	protected void loadData() {
		updateSuccessView();
		// PrepareUI runs here rather than in initViews, after updateSuccessView.
		PrepareUI();
	}
	/**
	 * Short titles are capped at 25 characters, and the patent number and amount at 50. Overview
	 * and detail types get a tall, top-aligned box of at least 10 lines with no length filter.
	 */
	private void PrepareUI(){
		switch (m_sSetType) {
		case SET_PATENT_NAME:
			setTitle("专利名称");
			m_editText.setHint("最多输入25个字!");
			m_editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(25) }); 
			break;
		case SET_PATENT_ID:
			setTitle("专利号");
			m_editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) }); 
			break;
		case SET_PATENT_OVERVIEW:
			setTitle("技术概况");
			m_editText.setHint("技术概况最少输入20个字以上!");
			m_editText.setMinLines(10);
			m_editText.setGravity(Gravity.TOP);
			break;
		case SET_TECH_OVERVIEW:
			setTitle("技术概况");
			m_editText.setHint("技术概况最少输入20个字以上!");
			m_editText.setMinLines(10);
			m_editText.setGravity(Gravity.TOP);
			break;
		case SET_TECHNOLOGY_NAME:
			setTitle("技术名称");
			m_editText.setHint("最多输入25个字!");
			m_editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(25) }); 
			break;
		case SET_SERVICE_NAME:
			setTitle("服务名称");
			m_editText.setHint("最多输入25个字!");
			m_editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(25) }); 
			break;
		case SET_SERVICE_DETAIL:
			setTitle("详细描述");
			m_editText.setHint("详细描述最少输入20个字以上!");
			m_editText.setMinLines(10);
			m_editText.setGravity(Gravity.TOP);
			break;
		case SET_FIND_PATENT_NAME:
			setTitle("需求标题");
			m_editText.setHint("最多输入25个字!");
			m_editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(25) }); 
			break;
		case SET_FIND_PATENT_OVERVIEW:
			setTitle("技术概况");
			m_editText.setHint("技术概况最少输入20个字以上!");
			m_editText.setMinLines(10);
			m_editText.setGravity(Gravity.TOP);
			break;
		case SET_FIND_TECH_NAME:
			setTitle("需求标题");
			m_editText.setHint("最多输入25个字!");
			m_editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(25) }); 
			break;
		case SET_FIND_TECH_DETAIL:
			setTitle("详细描述");
			m_editText.setMinLines(10);
			m_editText.setGravity(Gravity.TOP);
			m_editText.setHint("详细描述最少输入20个字以上!");
			break;
		case SET_FIND_TECH_INVESTMENT_AMOUNTS:
			setTitle("意愿投资额度（元）");
			m_editText.setHint("请填写正确金额格式！如：10000");
			m_editText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
			m_editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) }); 
			break;
		case SET_FIND_SERVICE_NAME:
			setTitle("服务标题");
			m_editText.setHint("最多输入25个字!");
			m_editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(25) }); 
			break;
		// Any code outside 0 to 12, including SET_NULL, finishes the activity without setting a
		// result.
		default:
			finish();
			break;
		}
		m_editText.requestFocus();
	}

	@Override
	public int getMainLayout() {
		return R.layout.activity_set_text;
	}
	@Override
	public void action_Right1(View v) {
		OnBtnOK();
	}
	/**
	 * Returns the field's text trimmed of surrounding whitespace, whatever its length, and closes
	 * the screen with a left-to-right slide.
	 */
	private void OnBtnOK(){
		Intent intent=new Intent();
		intent.putExtra("SET_TEXT", m_editText.getText().toString().trim());
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}	

}
