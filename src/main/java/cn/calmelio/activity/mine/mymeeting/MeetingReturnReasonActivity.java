/*
 * Shows why a meeting was sent back: the review time and the reviewer's opinion. initVariables
 * reads the meeting ID, review time and opinion from intent extras, and loadData then fills the
 * two text views.
 */
package cn.calmelio.activity.mine.mymeeting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.utils.CMTool;

public class MeetingReturnReasonActivity extends BaseActivity {

    private MyApplication m_application;
    private TextView m_textReturnTime;
    private TextView m_textReason;
    private long m_ulMeetingId;
    private long m_ulVerifyTime;
    private String m_szVerifyOpinion;

    @Override
    public int getMainLayout() {
        return R.layout.activity_meeting_return_reason;
    }

    @Override
    protected void initVariables() {

        m_application = (MyApplication) getApplication();
        m_ulMeetingId = getIntent().getLongExtra("meetingid", 0);
        m_ulVerifyTime = getIntent().getLongExtra("verifytime", 0);
        m_szVerifyOpinion = getIntent().getStringExtra("verifyopinion");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        setTitle("退回意见");
        m_textReturnTime = (TextView) getViewById(R.id.text_return_time);
        m_textReason = (TextView) getViewById(R.id.text_reason);
    }

    @Override
    protected void loadData() {

        DesplayReason();
    }

    private void DesplayReason() {

        updateSuccessView();
        // A meeting ID of 0 means the extra was missing, so the time line is hidden. A review time
        // of 0 shows as unknown instead.
        if (m_ulMeetingId == 0) {
            m_textReturnTime.setVisibility(View.GONE);
        } else {
            if (m_ulVerifyTime == 0) {
                m_textReturnTime.setText("审核时间：未知");
            } else {
                m_textReturnTime.setText("审核时间：" + CMTool.getAllTime(m_ulVerifyTime));
            }
        }
        // A missing or empty opinion is shown as an unknown-reason placeholder.
        m_textReason.setText(m_szVerifyOpinion == null || m_szVerifyOpinion.equals("") ? "未知原因" : m_szVerifyOpinion);
    }
}
