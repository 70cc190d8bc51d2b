/*
 * Lets the user send a consultation message to selected service organisations passed in the "list"
 * extra. The count label starts at the list size and is recounted from each entry's isCheck flag
 * whenever the adapter fires code 0 on the shared listener. The post, validate and Sendmsg chain
 * checks title, content, name and phone, joins the checked organisations' user IDs with "|", and
 * submits them with the session ID through the HTTP interface. On an "ok" reply it posts
 * SENDMSGSUCCESS on the default EventBus and shows a dialog that finishes the activity. The submit
 * row's click handler only shows an in-development toast.
 */
package cn.calmelio.activity.toDo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.adapter.ServerListServerOrgSelAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.ServerOrgEntity;
import cn.calmelio.model.ToDoModel;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.EventBusKey;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.view.MyListView;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

import retrofit2.Call;

public class SendNoticeServerOrgActivity extends BaseActivity {

    private MyApplication m_application;
    /**
     * Model read from the "model" parcelable extra.
     */
    private ToDoModel m_model;

    //成员缩略
    private LinearLayout m_layoutCount;
    private TextView m_textCount;

    //通知标题
    private TextView m_textTitleHint;
    private EditText m_textNoticeTitle;

    //通知内容
    private TextView m_textContextHint;
    private EditText m_textNoticeContext;

    //提交
    private TextView m_textNameHint;
    private EditText m_textName;
    private TextView m_textPhoneHint;
    private EditText m_textPhone;
    private LinearLayout m_layoutPost;
    /**
     * List of the passed organisations; the adapter shares m_listSel with this activity, so the
     * isCheck flags it reads are the ones counted here.
     */
    private MyListView m_listView;
    private ServerListServerOrgSelAdapter m_adapter;

    private String m_szMember = "";
    private String m_szUrl = "";

    private JSONArray m_jsonArray;
    /**
     * Pipe-joined user IDs of the checked organisations, rebuilt on every validate call.
     */
    private String m_szMemberID = "";
    private String m_szMemberName = "";
    private int m_nMemberCount = 0;

    @Override
    public int getMainLayout() {
        return R.layout.activity_send_notice_server_org;
    }

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
        // Unchecked cast of the serializable extra; initViews reads its size and builds the
        // adapter from it.
        m_listSel = (ArrayList<ServerOrgEntity>) getIntent().getSerializableExtra("list");
        m_szMember = getIntent().getStringExtra("member");
        m_model = getIntent().getParcelableExtra("model");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_layoutCount = (LinearLayout) findViewById(R.id.layout_count);
        m_textCount = (TextView) findViewById(R.id.text_count);
        m_textTitleHint = (TextView) findViewById(R.id.text_title_hint);
        m_textNoticeTitle = (EditText) findViewById(R.id.text_notice_title);
        m_textContextHint = (TextView) findViewById(R.id.text_context_hint);
        m_textNoticeContext = (EditText) findViewById(R.id.text_notice_context);
        m_textNameHint = (TextView) findViewById(R.id.text_name_hint);
        m_textName = (EditText) findViewById(R.id.text_name);
        m_textPhoneHint = (TextView) findViewById(R.id.text_phone_hint);
        m_textPhone = (EditText) findViewById(R.id.text_phone);
        m_layoutPost = (LinearLayout) findViewById(R.id.layout_post);
        m_listView = (MyListView) findViewById(R.id.list_view);

        //设置标题
        setTitle("一键咨询");

        if (getIntent().getStringExtra("msgtitle") != null) {
            m_textNoticeTitle.setText(getIntent().getStringExtra("msgtitle"));
            m_textNoticeContext.setText(getIntent().getStringExtra("msgintro"));
            m_szUrl = getIntent().getStringExtra("url");
        }

        // The first count is the full list size, whether or not entries are checked; only the
        // listener recount reflects isCheck.
        m_textCount.setText("您将咨询" + m_listSel.size() + "个服务机构");

        m_adapter = new ServerListServerOrgSelAdapter(this, m_listSel, R.layout.list_item_server_org_sel, listener);
        m_listView.setAdapter(m_adapter);

        //动态，EditText在ScrollView中
        m_textNoticeContext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Same rule as the notice screen: past 127 characters the parent may not intercept
                // until ACTION_UP, so the content field scrolls itself.
                if (m_textNoticeContext.getText().length() > 127) {
                    if (view.getId() == R.id.text_notice_context) {
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_UP:
                                view.getParent().requestDisallowInterceptTouchEvent(false);
                                break;
                        }
                    }
                }
                return false;
            }
        });

        m_layoutPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toast("正在开发中，敬请期待");
            }
        });
    }

    /**
     * Sends only when validation passes; a failed check has already shown its toast.
     */
    private void post() {
        if (validate()) {
            Sendmsg();
        } else {
            return;
        }
    }

    /**
     * Checks run in order and stop at the first failure, so only one toast is shown. Passing every
     * check also rebuilds m_szMemberID as a side effect.
     */
    private boolean validate() {
        if (StringUtils.isEmpty(m_textNoticeTitle)) {
            toast("请填写消息标题");
            return false;
        } else if (StringUtils.isEmpty(m_textNoticeContext)) {
            toast("请填写消息内容");
            return false;
        } else if (StringUtils.isEmpty(m_textName)) {
            toast("请填写姓名");
            return false;
        } else if (StringUtils.isEmpty(m_textPhone)) {
            toast("请填写手机号");
            return false;
        } else if (!CMTool.getIsMobile(StringUtils.getEditText(m_textPhone))) {
            toast("请填写正确格式手机号");
            return false;
        } else if (StringUtils.isEmpty(m_listSel)) {
            toast("请选择服务机构");
            return false;
        } else {
            // Reset first so that repeated validation does not keep adding IDs from earlier
            // attempts.
            m_szMemberID = "";
            for (int i = 0; i < m_listSel.size(); i++) {
                if (m_listSel.get(i).isCheck) {
                    m_szMemberID += (m_listSel.get(i).m_ulUserid + "|");
                }
            }
            // A non-empty list with nothing checked still fails here with the same message as an
            // empty list.
            if (StringUtils.isEmpty(m_szMemberID)) {
                toast("请选择服务机构");
                return false;
            } else {
                // Dropping the last "|" turns checked IDs 11 and 22 from "11|22|" into "11|22";
                // the string is non-empty here, so the separator exists.
                m_szMemberID = m_szMemberID.substring(0, m_szMemberID.lastIndexOf("|"));
                return true;
            }
        }
    }

    @Override
    protected void loadData() {
        updateSuccessView();
    }

    private ArrayList<ServerOrgEntity> m_listSel;

    /**
     * Code 0 recounts the checked entries and updates the label; other codes are ignored, and obj
     * and position are not used.
     */
    private ICustomListener listener = new ICustomListener() {
        @Override
        public void onCustomListener(int code, Object obj, int position) {
            switch (code) {
                case 0://选择服务机构
                    int count = 0;
                    for (int i = 0; i < m_listSel.size(); i++) {
                        if (m_listSel.get(i).isCheck) {
                            count++;
                        }
                    }
                    m_textCount.setText("您将咨询" + count + "个服务机构");
                    break;
                default:
                    break;
            }
        }
    };

    //发送消息接口
    private void Sendmsg() {
        // The arguments go in the order session ID, recipient IDs, title, content, phone, then
        // name.
        Call<Object> call = UtilHttpRequest.getIServerResource().Sendmsg(MyApplication.m_szSessionId,
                m_szMemberID, StringUtils.getEditText(m_textNoticeTitle), StringUtils.getEditText(m_textNoticeContext),
                StringUtils.getEditText(m_textPhone), StringUtils.getEditText(m_textName));
        UtilModel.FetchMap(this, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                // "ok" is matched ignoring case, while "Error" and "Auth Error" must match
                // exactly; any other reply counts as a failed submission.
                if (map.get("ret").equalsIgnoreCase("ok")) {
                    // Other subscribers on the default bus are told that a message was sent before
                    // the dialog is shown.
                    EventBus.getDefault().post(EventBusKey.SENDMSGSUCCESS);

                    AlertDialog.Builder builder = new AlertDialog.Builder(SendNoticeServerOrgActivity.this);
                    builder.setMessage("您已成功发送消息");
                    //设置确定按钮，并给按钮设置一个点击侦听，注意这个OnClickListener使用的是DialogInterface类里的一个内部接口
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        }
                    });
                    //使用builder创建出对话框对象
                    builder.create();
                    //显示对话框
                    builder.show();
                } else if (map.get("ret").equals("Error") && map.get("error").equals("Auth Error")) {
                    toast("请重新登录");
                } else {
                    toast("提交失败");
                }
            }

            @Override
            public void onFailure(String msg) {
                // Called when the request itself fails, as opposed to a reply that reports an
                // error.
                toast("网络请求异常，请稍后重试！");
            }
        });
    }

}
