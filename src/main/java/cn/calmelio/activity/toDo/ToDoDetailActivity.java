/*
 * Shows one to-do item passed in through the launching Intent and, when the item carries an order
 * reference, lets the user confirm that order. initVariables reads the item and a server flag from
 * the Intent. initViews binds the views and picks the icon, title and visible sections from the
 * item's type, and loadData asks the server for the order status. They need that order, because
 * initViews reads m_model and loadData sets tags on views that initViews looked up. The status
 * reply is kept as an integer tag on the confirm layout, and its click handler turns that tag into
 * a message or into updateStatus, which sends the confirmation.
 */
package cn.calmelio.activity.toDo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.IServerResource;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.ToDoModel;
import cn.calmelio.utils.CMTool;
import cn.calmelio.viewModel.UtilModel;

import java.util.Map;

import retrofit2.Call;

public class ToDoDetailActivity extends BaseActivity
{
    /**
     * Item read from the "model" Parcelable extra; initViews, loadData and both click handlers
     * dereference it, so it has to be set before initViews runs.
     */
    private ToDoModel   m_model;
    /**
     * From the "isServer" extra, false when absent; true makes the server section visible whatever
     * the item's type is.
     */
    private boolean     m_bIsServer;
    private ImageView   m_imageTodo;
    private TextView    m_textToDoTitle;
    private TextView    m_textName;
    private TextView    m_textContent;
    private TextView    m_textStateHint;
    private TextView    m_textState;
    private TextView    m_textThanks;
    private TextView    m_textEndName;
    private TextView    m_textEndTime;
    private LinearLayout m_layoutServer;

    private LinearLayout    m_layoutChat;
    private ImageView       m_imageConfirm;
    private TextView        m_textConfirm;
    private LinearLayout    m_layoutConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getMainLayout()
    {
        return R.layout.activity_to_do_detail;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void initViews(Bundle savedInstanceState)
    {
        updateSuccessView();
        m_imageTodo = (ImageView) findViewById(R.id.image_to_do);
        m_textToDoTitle = (TextView) findViewById(R.id.text_to_do_title);
        m_textName = (TextView) findViewById(R.id.text_name);
        m_textContent = (TextView) findViewById(R.id.text_content);
        m_textStateHint = (TextView) findViewById(R.id.text_state_hint);
        m_textState = (TextView) findViewById(R.id.text_state);
        m_textThanks = (TextView) findViewById(R.id.text_thanks);
        m_textEndName = (TextView) findViewById(R.id.text_end_name);
        m_textEndTime = (TextView) findViewById(R.id.text_end_time);
        m_imageConfirm = (ImageView) findViewById(R.id.image_confirm);
        m_textConfirm = (TextView) findViewById(R.id.text_confirm);
        m_layoutServer = (LinearLayout) findViewById(R.id.layout_server);
        m_layoutChat = (LinearLayout) findViewById(R.id.layout_chat);
        m_layoutConfirm = (LinearLayout) findViewById(R.id.layout_confirm);

        // Type 6 gets the contract icon and every other type the inform icon; the type 17 branch
        // below replaces the icon again.
        if (m_model.m_nType == 6)
            m_imageTodo.setImageResource(R.mipmap.icon_contract);
        else
            m_imageTodo.setImageResource(R.mipmap.icon_inform);

        m_textToDoTitle.setText(m_model.m_szTitle);
        m_textContent.setText(m_model.m_szDetail);
        m_textTitle.setText("待办详情");

        // Type 17 shows the server and chat sections, hides the confirm button and replaces the
        // title and icon that were set just above.
        if ((m_model.m_nType == 17 )) {
            m_layoutServer.setVisibility(View.VISIBLE);
            m_textTitle.setText("政府通知");
            m_layoutChat.setVisibility(View.VISIBLE);
            m_layoutConfirm.setVisibility(View.GONE);
            m_imageTodo.setImageResource(R.mipmap.icon_inform_org_msg);
        }
        // This only adds visibility: with the flag false, the section keeps whatever state the
        // layout or the type 17 branch gave it.
        if (m_bIsServer) {
            m_layoutServer.setVisibility(View.VISIBLE);
        }
        m_layoutChat.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Opening a chat needs a logged-in session, otherwise the user goes to the login
                // screen; m_ulFromId chooses which contact is opened.
                if (!((MyApplication)getApplication()).IsLogin())
                    jumpActivity(new Intent(ToDoDetailActivity.this, LoginActvity.class));
                else
                    CMTool.jumpContact(ToDoDetailActivity.this, m_model.m_ulFromId);
            }
        });
        m_layoutConfirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // The tag is set by loadData: 0 means no order reference, 5 a status request still
                // pending, 1 submitted and confirmable, 2 done, 3 already confirmed, 4 a failed
                // request or unexpected reply, and 6 order not found. Only 1 sends a request;
                // every other value just shows a toast.
                switch ((int)v.getTag()) {
                    case 0:
                        toast("订单信息缺失，请重试！");
                        break;
                    case 1:
                        updateStatus();
                        break;
                    case 2:
                        toast("订单已完成！");
                        break;
                    case 3:
                        toast("订单已确认！");
                        break;
                    case 4:
                        toast("获取订单数据异常，请重试！");
                        break;
                    case 5:
                        toast("正在确认订单状态，请稍候！");
                        break;
                    case 6:
                        toast("该订单不存在！");
                }
            }
        });
    }

    @Override
    protected void initVariables()
    {
        m_model = getIntent().getParcelableExtra("model");
        m_bIsServer = getIntent().getBooleanExtra("isServer", false);
    }

    @Override
    protected void loadData()
    {
        // An empty order reference skips the request and leaves tag 0. Otherwise tag 5 is set
        // before the call, so a tap during the request shows the wait message instead of
        // confirming.
        if (m_model.m_szData.length() == 0)
            m_layoutConfirm.setTag(0);
        else {
            m_layoutConfirm.setTag(5);
            IServerResource iServerResource = UtilHttpRequest.getIServerResource();
            Call<Object> call = iServerResource.GetOrderStatus(((MyApplication)getApplication()).m_szSessionId, m_model.m_szData);
            UtilModel.FetchMap(this, call, new ResultStringCallBack() {
                @Override
                public void onSuccess(Map<String, String> map) {
                    if (map != null) {
                        String result = map.get("ret");
                        if (result.equals("ok")) {
                            String status = map.get("status");
                            // Example: ret "ok" with status "done" gives tag 2 and greys the
                            // button with the completed text; a status other than submit, done or
                            // deal leaves tag 5 in place.
                            if (status.equals("submit"))
                                m_layoutConfirm.setTag(1);
                            else if (status.equals("done")) {
                                m_layoutConfirm.setTag(2);
                                m_textConfirm.setText("已完成");
                                m_textConfirm.setTextColor(getResources().getColor(R.color.tvc9));
                                m_imageConfirm.setImageResource(R.mipmap.icon_confirm_gray);
                            }
                            else if (status.equals("deal")) {
                                m_layoutConfirm.setTag(3);
                                m_textConfirm.setText("已确认");
                                m_textConfirm.setTextColor(getResources().getColor(R.color.tvc9));
                                m_imageConfirm.setImageResource(R.mipmap.icon_confirm_gray);
                            }
                        } else if (result.equals("error")) {
                            m_layoutConfirm.setTag(6);
                        } else
                            m_layoutConfirm.setTag(4);
                    } else
                        m_layoutConfirm.setTag(4);
                }

                @Override
                public void onFailure(String error) {
                    m_layoutConfirm.setTag(4);
                }
            });
        }
    }

    /**
     * Marks the order as "deal" on the server using the session id. On "ok" the screen closes, and
     * on "exist" it reports an earlier confirmation. A null map or a failed call shows nothing, so
     * the user can tap again.
     */
    private void updateStatus() {
        IServerResource iServerResource = UtilHttpRequest.getIServerResource();
        Call<Object> call = iServerResource.PutStatus(m_model.m_szData, "deal", "", "", ((MyApplication)getApplication()).m_szSessionId);
        UtilModel.FetchMap(this, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                if (map != null) {
                    String result = map.get("ret");
                    if (result.equals("ok")) {
                        toast("确认成功");
                        finish();
                    } else if (result.equals("exist"))
                        toast("已经确认过");
                    else
                        toast("确认失败");
                }
            }

            @Override
            public void onFailure(String error) { }
        });
    }
}
