/*
 * Collects a news-alert subscription from five text fields and posts it. The subscribe button runs
 * AddNewsAlert, which trims the fields, requires type, department or province, and rejects an
 * exact copy of an alert already in the application's GetNewsAlertMark list. On success it appends
 * the alerts the server returns to that same shared list and closes. On failure it shows a toast
 * and keeps the input.
 */
package cn.calmelio.activity.mine.subscribe;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.ImsNewsAlert;
import cn.calmelio.model.ImsNewsAlertMark;
import cn.calmelio.viewModel.PolicyViewModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 添加政策订阅：按类别、部门和地区订阅新闻提醒，成功后加入已订阅列表
 */
public class SubscribeNewsActivity extends BaseActivity {

    private EditText m_editType;
    private EditText m_editDepartment;
    private EditText m_editProvince;
    private EditText m_editCity;
    private EditText m_editDistrict;
    /**
     * Holds m_IMCImpl, whose news-alert list is both searched for duplicates and appended to.
     */
    private MyApplication m_application;

    @Override
    public int getMainLayout() {
        return R.layout.activity_subscribe_news;
    }

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("添加订阅");
        m_editType = (EditText) findViewById(R.id.edit_type);
        m_editDepartment = (EditText) findViewById(R.id.edit_department);
        m_editProvince = (EditText) findViewById(R.id.edit_province);
        m_editCity = (EditText) findViewById(R.id.edit_city);
        m_editDistrict = (EditText) findViewById(R.id.edit_district);
        findViewById(R.id.btn_subscribe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddNewsAlert();
            }
        });
    }

    @Override
    protected void loadData() {
        // Nothing to fetch; this only moves the page out of its loading state.
        updateSuccessView();
    }

    private void AddNewsAlert() {
        String szType = m_editType.getText().toString().trim();
        String szDepartment = m_editDepartment.getText().toString().trim();
        String szProvince = m_editProvince.getText().toString().trim();
        String szCity = m_editCity.getText().toString().trim();
        String szDistrict = m_editDistrict.getText().toString().trim();
        // City and district do not count on their own; for example, a form with only a city filled
        // in is rejected here.
        if (szType.equals("") && szDepartment.equals("") && szProvince.equals("")) {
            toast("请至少填写一个订阅条件");
            return;
        }
        for (ImsNewsAlertMark mark : m_application.m_IMCImpl.GetNewsAlertMark()) {
            ImsNewsAlert alert = mark.m_imsNewsAlert;
            // A duplicate must match in all five trimmed fields, empty ones included, so an alert
            // that differs only in district is accepted. The comparison is a case-sensitive equals
            // on the stored alert's fields.
            if (alert.m_strType.equals(szType) && alert.m_strDepartment.equals(szDepartment)
                    && alert.m_strProvince.equals(szProvince) && alert.m_strCity.equals(szCity)
                    && alert.m_strDistrict.equals(szDistrict)) {
                toast("已经添加了相同的订阅");
                return;
            }
        }
        Call<Object> call = UtilHttpRequest.getINewsResource().AddNewsAlert(MyApplication.m_szSessionId,
                szType, "", szDepartment, szProvince, szCity, szDistrict);
        PolicyViewModel.AddNewsAlert(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                // Each alert parsed from the reply is wrapped in a new mark and added, so the
                // shared list grows by as many alerts as the reply holds.
                List<ImsNewsAlert> list = ImsNewsAlert.parse(jsonArray);
                for (ImsNewsAlert alert : list) {
                    ImsNewsAlertMark mark = new ImsNewsAlertMark();
                    mark.m_imsNewsAlert = alert;
                    m_application.m_IMCImpl.GetNewsAlertMark().add(mark);
                }
                toast("订阅成功");
                // Closes only on success, going back to the screen that reads the updated list.
                finish();
            }

            @Override
            public void onFailure(String sError) {
                // The activity stays open with the fields filled, so the user can try again.
                toast("订阅失败，请稍后重试");
            }
        });
    }
}
