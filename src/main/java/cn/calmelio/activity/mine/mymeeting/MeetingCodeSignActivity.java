/*
 * Shows the result of one sign-in: attendee name, mobile, email, ticket ID and add time all come
 * from Intent extras, and the "other" JSON becomes one text row per field. Nothing is fetched over
 * the network. The right title button, labelled "继续签到", reopens MyScanCodeActivity with the same
 * meeting and place IDs and closes this screen, so each scan leads to a fresh result screen.
 */
package cn.calmelio.activity.mine.mymeeting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.utils.CMTool;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingCodeSignActivity extends BaseActivity {

    /**
     * Meeting and place IDs are not displayed; they are kept only so action_Right1 can hand them
     * back to the scan screen.
     */
    private long m_ulMeetingID;
    private long m_ulPlaceID;
    private String m_ulName;
    private String m_ulMobile;
    private String m_ulEmail;
    private String m_ulOther;
    private long m_ulTicketID;

    private TextView m_textName;
    private TextView m_textMobile;
    private TextView m_textEmail;
    private TextView m_textTicketID;
    private TextView m_textAddTime;
    private LinearLayout m_LayoutOther;



    @Override
    public int getMainLayout() {
        return R.layout.activity_meeting_code_sign;
    }

    @Override
    protected void initVariables() {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_textName = (TextView) findViewById(R.id.text_name);
        m_textMobile = (TextView) findViewById(R.id.text_mobile);
        m_textEmail = (TextView) findViewById(R.id.text_email);
        m_textTicketID = (TextView) findViewById(R.id.text_ticket_id);
        m_textAddTime = (TextView) findViewById(R.id.text_add_time);
        m_LayoutOther = (LinearLayout) findViewById(R.id.layout_other);

        m_ulMeetingID = getIntent().getLongExtra("meetingid", 0);
        // Missing extras default differently: meetingid falls back to 0, placeid to -1.
        m_ulPlaceID = getIntent().getLongExtra("placeid", -1);
        m_ulName = getIntent().getStringExtra("name");
        m_ulMobile = getIntent().getStringExtra("mobile");
        m_ulEmail = getIntent().getStringExtra("email");
        m_textName.setText(m_ulName);
        m_textMobile.setText(m_ulMobile);
        m_textEmail.setText(m_ulEmail);

        m_ulOther = getIntent().getStringExtra("other");
        m_ulTicketID = getIntent().getLongExtra("ticketid", 0);
        // A missing ticketid extra is shown as "0".
        m_textTicketID.setText(Long.toString(m_ulTicketID));
        m_textAddTime.setText(CMTool.getAllTime(getIntent().getLongExtra("addtime", 0)));

        setTitle("签到");
        setTvRight1("继续签到");
        setShowRight1(true);

        // "other" holds a JSON object of extra fields; each key/value becomes one "key：value" row.
        // A null string adds no rows; a malformed one throws JSONException, which is only logged,
        // so no extra rows appear.
        try {
            JSONObject jsonObject = new JSONObject(m_ulOther == null ? "{}" : m_ulOther);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = jsonObject.getString(key);
                m_LayoutOther.addView(createView(key + "：" + value));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private View createView(String txt) {
        // With a null parent, the row root's own layout attributes are not applied, so addView on
        // m_LayoutOther gives it default LinearLayout params.
        View view = LayoutInflater.from(this).inflate(R.layout.view_meeting_other, null);
        TextView text_other = (TextView) view.findViewById(R.id.text_other);
        text_other.setText(txt);
        return view;
    }

    @Override
    public void action_Right1(View v) {
        Intent intent = new Intent(this, MyScanCodeActivity.class);
        intent.putExtra("meetingid", m_ulMeetingID);
        intent.putExtra("placeid", m_ulPlaceID);
        startActivity(intent);
        // finish() removes this screen so the back stack does not grow by one result page per
        // scan; the transition override then animates the switch.
        finish();
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    protected void loadData() {
        // All content is already bound in initViews, so loading only switches to the success view.
        updateSuccessView();
    }
}
