/*
 * Edits one field of the local user's card in a group. The "SET_TYPE" and "groupid" intent extras
 * choose the field and the group. initVariables loads the member record, and PrepareUI sets the
 * title, the starting text, the input type and a length limit for that field. The right title
 * button (action_Right1) goes through OnBtnOK to the setter for that field. The setter writes the
 * new text into the loaded record, passes it to setGroupPersonalInfo and closes the screen. If the
 * type is unknown, PrepareUI closes the screen straight away.
 */
package cn.calmelio.activity.contacts.group;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.model.ImsGroupMemberItem;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.StringUtils;

public class GroupMemberSettingTextActivity extends BaseActivity {
    /**
     * Default type when the SET_TYPE extra is missing; PrepareUI's default branch then finishes
     * the activity.
     */
    public static final short SET_NULL = -1;
    public static final short SET_USERINFO_NICKNAME = 1; //设置昵称
    public static final short SET_USERINFO_CELLPHONE = 2; //设置电话号码
    public static final short SET_USERINFO_EMAIL = 3; //设置电子邮箱
    public static final short SET_USERINFO_REMARK = 4; //设置备注

    /**
     * Chooses both the layout setup in PrepareUI and the setter that OnBtnOK calls.
     */
    private short m_sSetType; //设置类型

    private EditText m_editText;
    /**
     * Separate input used only for the remark; PrepareUI shows it and hides m_editText in that
     * case.
     */
    private EditText m_remark;
    private long m_ulGroupID;
    private MyApplication m_application;
    /**
     * The record that each setter changes in place and then passes to setGroupPersonalInfo.
     */
    private ImsGroupMemberItem m_memberItem;

    public int getMainLayout(){
        return R.layout.activity_set_text;
    }

    @Override
    public void action_Right1(View view){
        OnBtnOK();
    }

    @Override
    protected void initVariables() {
        m_sSetType = getIntent().getShortExtra("SET_TYPE",SET_NULL);
        m_ulGroupID = getIntent().getLongExtra("groupid",-1);
        m_application = (MyApplication) getApplication();
        // Same lookup key as GroupMemberSettingActivity: group ID plus the local user ID.
        m_memberItem = m_application.m_GroupMgrImpl.GetGroupMemberItem(m_ulGroupID,m_application.GetLocalUserID());
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Shows the right title button labelled 修改, whose click reaches action_Right1.
        setShowRight1(true);
        setTvRight1("修改");

        m_editText = (EditText) findViewById(R.id.set_editText);
        m_remark = (EditText) findViewById(R.id.remark);

        PrepareUI();
    }

    @Override
    protected void loadData() {
        updateSuccessView();
    }

    private void PrepareUI(){
        // Length limits per field: nickname 10, phone 20, email 30, remark 50 characters.
        switch (m_sSetType){
            case SET_USERINFO_NICKNAME:
                setTitle((CharSequence) "群昵称");
                m_editText.setText(m_memberItem.m_szMemberName);
                // The filter is set after setText, so it limits later edits; a longer value that
                // was loaded is not cut.
                m_editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                m_editText.requestFocus();
                break;

            case SET_USERINFO_CELLPHONE:
                setTitle((CharSequence) "电话");
                m_editText.setText(m_memberItem.m_szMemberMobile);
                m_editText.setInputType(InputType.TYPE_CLASS_PHONE);
                m_editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                m_editText.requestFocus();
                break;

            case SET_USERINFO_EMAIL:
                setTitle((CharSequence) "电子邮箱");
                m_editText.setText(m_memberItem.m_szMemberEmail);
                m_editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                m_editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                m_editText.requestFocus();
                break;
            case SET_USERINFO_REMARK:
                setTitle((CharSequence) "备注");
                m_editText.setVisibility(View.GONE);
                m_remark.setVisibility(View.VISIBLE);
                m_remark.setText(m_memberItem.m_szMemberRemark);
                m_remark.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
                m_remark.requestFocus();
                break;
            // An unknown type closes the screen before any editing can happen.
            default:
                finish();
                break;
        }
    }

    private void OnBtnOK(){
        // There is no default case, so an unknown type saves nothing.
        switch (m_sSetType){
            case SET_USERINFO_NICKNAME:
                OnSetNickname();
                break;
            case SET_USERINFO_CELLPHONE:
                OnSetCellphone();
                break;
            case SET_USERINFO_EMAIL:
                OnSetEmail();
                break;
            case SET_USERINFO_REMARK:
                OnSetRemark();
                break;
        }

    }

    private void OnSetNickname(){
        String szNickName = m_editText.getText().toString();
        // Only the exact empty string is refused. For example, "  " (two spaces) passes and is
        // saved as the nickname.
        if ( szNickName.equals("") == true ){
            toast("昵称不能为空");
        }
        else{
            m_memberItem.m_szMemberName=szNickName;
            m_application.m_GroupMgrImpl.setGroupPersonalInfo(m_memberItem);
            finish();
        }
    }

    private void OnSetEmail(){
        // The format check runs only when StringUtils.isEmpty reports the field as non-empty.
        // Otherwise the text is stored without the check.
        if (!StringUtils.isEmpty(m_editText) && !CMTool.getIsEmail(m_editText.getText().toString())) {
            toast("请填写正确邮箱格式");
        }
        else{
            m_memberItem.m_szMemberEmail = m_editText.getText().toString();
            m_application.m_GroupMgrImpl.setGroupPersonalInfo(m_memberItem);
            finish();
        }
    }

    private void OnSetCellphone(){
        // Same pattern as the email: CMTool.getIsMobile validates non-empty input, and anything
        // else is stored directly.
        if (!StringUtils.isEmpty(m_editText) && !CMTool.getIsMobile(m_editText.getText().toString())) {
            toast("请填写正确手机号");
        }else{
            m_memberItem.m_szMemberMobile = m_editText.getText().toString();
            m_application.m_GroupMgrImpl.setGroupPersonalInfo(m_memberItem);
            finish();
        }
    }
    private void OnSetRemark(){
        // The remark has no validation; any text, including empty text, is saved.
        m_memberItem.m_szMemberRemark = m_remark.getText().toString();
        m_application.m_GroupMgrImpl.setGroupPersonalInfo(m_memberItem);
        finish();
    }
}
