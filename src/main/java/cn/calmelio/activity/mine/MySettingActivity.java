/*
 * Settings screen with the version line, the guide entry and logout. The logout entry is shown
 * only while a user is logged in. loadData decides this after initViews has set m_textLogout, and
 * Logout clears the stored login before closing.
 */
package cn.calmelio.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.login.GuideActivity;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.view.AppUpdate;

/**
 * 设置：兴趣导向、当前版本、退出登录。
 * 退出登录后以结果码 100 返回（PersonalCenterActivity 据此刷新并广播 "logout"），并打开登录页。
 */
public class MySettingActivity extends BaseActivity {
    private MyApplication m_application;
    private TextView m_textLogout;

    @Override
    public int getMainLayout() {
        return R.layout.activity_my_setting;
    }

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("设置");
        m_textBack.setVisibility(View.VISIBLE);
        TextView textVersion = getViewById(R.id.text_setting_version);
        textVersion.setText("当前版本 " + AppUpdate.GetVerName(this));
        getViewById(R.id.text_setting_guide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MySettingActivity.this, GuideActivity.class);
                // "from" tells the guide screen that it was opened from settings.
                intent.putExtra("from", "setting");
                jumpActivity(intent);
            }
        });
        m_textLogout = getViewById(R.id.button_logout);
        m_textLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logout();
            }
        });
    }

    @Override
    protected void loadData() {
        m_textLogout.setVisibility(m_application.IsLogin() ? View.VISIBLE : View.GONE);
        updateSuccessView();
    }

    // 断开连接，清除保存的密码（下次启动不再自动登录），回到登录页
    private void Logout() {
        // Order of steps: the application logout first, then the stored password and login flag
        // are cleared, the session id is emptied, and the app data is reset.
        m_application.Logout();
        SetMgr.PutString("user_password", "");
        SetMgr.PutBoolean("user_login", false);
        MyApplication.m_szSessionId = "";
        m_application.InitAppData();
        // Set before finish() so that the caller receives result 100.
        setResult(100);
        Intent intent = new Intent(this, LoginActvity.class);
        intent.putExtra("mark", "login");
        jumpActivity(intent);
        finish();
    }
}
