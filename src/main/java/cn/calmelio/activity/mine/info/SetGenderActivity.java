/*
 * Lets the user switch their gender between the two values in Cmd and sends the change to the
 * server. initViews reads the local user info from MyApplication, marks the current gender with
 * the accept icon, and wires one row for each gender. Tapping the row for the other gender writes
 * the new value into ImsUserInfo, posts it through UpdateInfo and closes the screen. Tapping the
 * row for the current gender only closes it. The screen finishes right after the request starts,
 * so the result toast from the callback comes after the close call.
 */
package cn.calmelio.activity.mine.info;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.ImsUserInfo;
import cn.calmelio.viewModel.UtilModel;
import cn.calmelio.utils.Cmd;

import java.util.Map;

import retrofit2.Call;

public class SetGenderActivity extends BaseActivity {

	private MyApplication 													m_application;
	/**
	 * Object returned by MyApplication.GetLocalUserInfo; the click handlers write the new gender
	 * into it before the request is sent, whatever the server later replies.
	 */
	private ImsUserInfo 													m_userInfo;
	private RelativeLayout 													m_maleLayout;
	private RelativeLayout 													m_femaleLayout;
	private ImageView 														m_maleImage;
	private ImageView 														m_femaleImage;

	@Override
	public int getMainLayout() {
		return R.layout.activity_set_gender;
	}

	@Override
	protected void initVariables() {
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setTitle("性别");

		m_application = (MyApplication) getApplication();
		m_userInfo = m_application.GetLocalUserInfo();

		m_maleLayout = (RelativeLayout) findViewById(R.id.userset_male_layout);
		m_femaleLayout = (RelativeLayout) findViewById(R.id.userset_female_layout);

		m_maleImage = (ImageView) findViewById(R.id.set_male_image);
		m_femaleImage = (ImageView) findViewById(R.id.set_female_image);

		// Any value other than the male constant is shown as female.
		if (m_userInfo.m_usGender == Cmd.IMS_USER_GENDER_MAN) {
			m_maleImage.setImageResource(R.mipmap.accept);
			m_femaleImage.setImageResource(R.mipmap.mine_arrow);
		} else {
			m_maleImage.setImageResource(R.mipmap.mine_arrow);
			m_femaleImage.setImageResource(R.mipmap.accept);
		}

		m_maleLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a change away from the female value sends an update; if the gender is
				// already male, or is neither constant, the tap just closes the screen.
				if (m_userInfo.m_usGender == Cmd.IMS_USER_GENDER_WOMAN) {
					// For this choice the request sends "0" as the gender and empty strings for
					// every other field.
					m_userInfo.m_usGender = Cmd.IMS_USER_GENDER_MAN;
					
					m_maleImage.setImageResource(R.mipmap.mine_arrow);
					m_femaleImage.setImageResource(R.mipmap.accept);
					
					// 提交修改
					UpdateInfo("", "", "0", "", "", "", "", "", "", "");
				}

				// 设置完成关闭
				finish();
				overridePendingTransition(R.anim.in_from_left,
						R.anim.out_to_right);
			}
		});

		m_femaleLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (m_userInfo.m_usGender == Cmd.IMS_USER_GENDER_MAN) {
					// For this choice the request sends "1" as the gender and empty strings for
					// every other field.
					m_userInfo.m_usGender = Cmd.IMS_USER_GENDER_WOMAN;
					
					m_maleImage.setImageResource(R.mipmap.accept);
					m_femaleImage.setImageResource(R.mipmap.mine_arrow);
					
					// 提交修改
					UpdateInfo("", "", "1", "", "", "", "", "", "", "");
				}
				
				// 设置完成关闭
				finish();
				overridePendingTransition(R.anim.in_from_left,
						R.anim.out_to_right);
			}
		});
	}
	
	@Override
	protected void loadData() {
		updateSuccessView();
	}
	
	/**
	 * Builds the UpdateInfo call from the local user ID and the given fields in a fixed order, and
	 * hands it to UtilModel.FetchMap, which answers through the callback. A reply map whose "ret"
	 * is "ok" shows a success toast, another "ret" value or onFailure shows a failure toast, and a
	 * null map shows nothing.
	 */
	private void UpdateInfo(String nickname, String realname, String gender, String province, String city,
									String region, String address, String mobile, String telephone, String theme){
		//获取Retrofit对象中的iNewsResource
		Call<Object> call = UtilHttpRequest.getINewsResource().UpdateInfo(
				((MyApplication) getApplication()).GetLocalUserID(), 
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
		
		UtilModel.FetchMap(this, 
				call, 
				new ResultStringCallBack() {
					
					@Override
					public void onSuccess(Map<String, String> map) {
						if(map != null){
							String result = map.get("ret");
							String error = map.get("error");
							
							if(result.equals("ok")){
								toast("修改成功");
							}else{
								toast("修改失败");
							}
						}
					}
					
					@Override
					public void onFailure(String arg) {
						toast("修改失败");
					}
				});
	}
}
