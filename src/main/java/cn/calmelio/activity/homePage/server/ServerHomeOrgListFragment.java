/*
 * Shows the service organisations for the host ServerActivity's current city and m_kind1, and lets
 * the user tick several of them and send them a notice. FetchFwtagency requests the data and
 * rebuilds m_listview with one getData row per ServerOrgEntity, each followed by a one-pixel
 * divider. The isCheck flag on each entity in m_lists is the shared selection state: row check
 * images toggle it, setSendVis shows or hides the host's m_imageSend from it, and the m_imageSend
 * click handler gathers the checked entities into intent extras. A SENDMSGSUCCESS event clears
 * every flag and rebuilds the rows.
 */
package cn.calmelio.activity.homePage.server;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.activity.toDo.SendNoticeServerOrgActivity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.IServerResource;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.ServerOrgEntity;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.EventBusKey;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/** ************************************************
 * 服务机构列表
 * ************************************************
 */
public class ServerHomeOrgListFragment extends BaseFragment {
    /**
     * Host activity, cast from getActivity in initVariables. Its m_imageSend, m_City, m_kind1 and
     * setHeaderHeight are used throughout, so this fragment must live in a ServerActivity or the
     * cast throws ClassCastException.
     */
    private ServerActivity m_Context;
    private LinearLayout m_listview;
    private LinearLayout m_listNodata;
    /**
     * Entities currently shown, in row order. Replaced on each successful fetch and read by
     * setSendVis and the send handler through each entity's isCheck.
     */
    private ArrayList<ServerOrgEntity> m_lists = new ArrayList<>();
    /**
     * Rebuilt on every send tap: the checked entities, their uids parsed to long, and their agency
     * names. The three lists share indexes because one loop fills them together.
     */
    private ArrayList<ServerOrgEntity> m_listSel;
    private ArrayList<Long> m_listSelectID;
    private ArrayList<String> m_listSelectName;

    //标志fragment是否可见
    private boolean isVisible = false;

    @Override
    protected void initVariables() {
        m_Context = ((ServerActivity) getActivity());
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_listview = (LinearLayout) getViewById(R.id.layout_view);
        m_listNodata = (LinearLayout) getViewById(R.id.layout_nodata);


        // The try covers only registering the listener, so an exception here, such as a null host
        // button, is swallowed and the button keeps no handler.
        try {
            m_Context.m_imageSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Sending needs a logged-in user. Otherwise the tap only opens the login
                    // screen, and the ticks stay as they were.
                    MyApplication application = (MyApplication) m_Context.getApplication();
                    if (!application.IsLogin()) {
                        Intent intent = new Intent(m_Context, LoginActvity.class);
                        jumpActivity(intent);
                    } else {

                        // Fresh lists on each tap, so entries from an earlier tap never carry
                        // over.
                        m_listSel = new ArrayList<ServerOrgEntity>();
                        m_listSelectID = new ArrayList<Long>();
                        m_listSelectName = new ArrayList<String>();

                        for (int i = 0; i < m_lists.size(); i++) {
                            if (m_lists.get(i).isCheck) {
                                m_listSel.add(m_lists.get(i));
                                // m_szUid must hold a decimal long, since Long.parseLong throws
                                // NumberFormatException otherwise.
                                m_listSelectID.add(Long.parseLong(m_lists.get(i).m_szUid));
                                m_listSelectName.add(m_lists.get(i).m_szAgencyName);
                            }
                        }

                        // With no organisation checked, only a prompt toast is shown and no dialog
                        // opens.
                        if (StringUtils.isEmpty(m_listSelectID)) {
                            toast("请选择要发送的服务机构");
                        } else {

                            AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
                            builder.setTitle("选择服务机构");
                            // The message states the count, e.g. three checked rows give
                            // "您选择了3个服务机构".
                            builder.setMessage("您选择了" + m_listSelectID.size() + "个服务机构");
                            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    //发信息
                                    JSONArray jsonArray = new JSONArray();
                                    // Builds the recipient JSON from the id and name lists at
                                    // matching indexes, e.g. [{"userid":101,"username":"..."}]. A
                                    // JSONException on one entry skips only that entry.
                                    if (m_listSelectID != null) {
                                        for (int i = 0; i < m_listSelectID.size(); i++) {
                                            try {
                                                JSONObject person = new JSONObject();
                                                person.put("userid", m_listSelectID.get(i));
                                                person.put("username", m_listSelectName.get(i));
                                                jsonArray.put(person);

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    // The next screen gets the checked entities as a Serializable
                                    // list, the recipient JSON, an empty title, intro and url, and
                                    // isPost set to true.
                                    Intent intent = new Intent(m_Context, SendNoticeServerOrgActivity.class);

                                    intent.putExtra("list", m_listSel);
                                    intent.putExtra("member", jsonArray.toString());
                                    intent.putExtra("msgtitle", "");
                                    intent.putExtra("msgintro", "");
                                    intent.putExtra("url", "");
                                    intent.putExtra("isPost", true);
                                    jumpActivity(intent);
                                }
                            });
                            builder.setNegativeButton("取消", null);
                            builder.create();
                            builder.show();
                        }

                    }

                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Inflates one organisation row and binds it to result. The check image toggles
     * result.isCheck, and tapping the row opens ServerOrgActivity with the organisation's name and
     * uid.
     */
    private View getData(final ServerOrgEntity result) {

        View convertView = LayoutInflater.from(m_Context).inflate(R.layout.list_item_server_home_org, null);

        final ImageView m_imageCheck = (ImageView) ViewHolder.get(convertView, R.id.image_check);
        ImageView imageLine = (ImageView) ViewHolder.get(convertView, R.id.imgage_line);
        ImageView m_image = (ImageView) ViewHolder.get(convertView, R.id.image);
        ImageView imageNew = (ImageView) ViewHolder.get(convertView, R.id.image_new);
        TextView m_textName = (TextView) ViewHolder.get(convertView, R.id.text_name);
        TextView m_textType = (TextView) ViewHolder.get(convertView, R.id.text_type);
        TextView m_textCompany = (TextView) ViewHolder.get(convertView, R.id.text_company);
        TextView m_textPrice = (TextView) ViewHolder.get(convertView, R.id.text_price);

        ImageView imageMore = (ImageView) ViewHolder.get(convertView, R.id.image_more);


        // A tick flips both the entity's isCheck and the image's selected state, then setSendVis
        // updates the send button. The first tick shows the button and clearing the last tick
        // hides it.
        m_imageCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (result.isCheck) {
                    result.isCheck = false;
                    m_imageCheck.setSelected(false);
                } else {
                    result.isCheck = true;
                    m_imageCheck.setSelected(true);
                }
                setSendVis();
            }
        });

        m_textName.setText(result.m_szAgencyName);

        m_textType.setText("主营：" + result.m_szMainService + "等");
        // The rate is scaled by 100 and truncated, not rounded, e.g. 0.956 gives 95.6 and then
        // "好评率：95%".
        m_textCompany.setText("好评率：" + (int) (result.m_dGoodRate * 100) + "%");
        // Organisation rows share the list item layout but have no price, so that field is hidden.
        m_textPrice.setVisibility(View.GONE);

        ImageLoaderUtil.defaultImage(m_image, result.m_szImage);


        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // uid is sent as a String, the empty-string concatenation turning a null into
                // "null".
                Intent intent = new Intent(m_Context, ServerOrgActivity.class);
                intent.putExtra("orgname", result.m_szAgencyName);
                intent.putExtra("uid", "" + result.m_szUid);
                jumpActivity(intent);
            }
        });


        return convertView;

    }

    @Override
    protected void loadData() {
        FetchFwtagency();
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_server_home_need;
    }

    /**
     * 获取首页数据
     */
    public void FetchFwtagency() {
        // Nothing is requested when the fragment is detached, since the request and the divider
        // views need the activity.
        if (getActivity() != null) {
            System.out.println("city:" + m_Context.m_City);
            String cityTemp;
            // A trailing "市" is dropped before the query, e.g. "杭州市" becomes "杭州", while a name
            // without it is sent unchanged.
            if (m_Context.m_City.endsWith("市")) {
                cityTemp = m_Context.m_City.substring(0, m_Context.m_City.length() - 1);
            } else {
                cityTemp = m_Context.m_City;
            }
            IServerResource iServerResource = UtilHttpRequest.getIServerResource();
            // Only the trimmed city and the host's m_kind1 vary; the other arguments are fixed.
            Call<Object> call = iServerResource.FetchFwtagency(0, 10, "2", "", cityTemp, "", m_Context.m_kind1, "");
            UtilModel.FetchList((BaseActivity) getActivity(), call, new ResultArrayCallBackNew() {
                @Override
                public void onSuccess(ArrayList jsonArray) {
                    updateSuccessView();

                    // Old entities and rows are cleared before rebuilding so repeated fetches
                    // never duplicate them. A null or empty parse result leaves the list empty.
                    m_lists.clear();
                    m_listview.removeAllViews();
                    List<ServerOrgEntity> list = ServerOrgEntity.parse(jsonArray);
                    if (!StringUtils.isEmpty(list))
                        m_lists.addAll(list);

                    for (int i = 0; i < m_lists.size(); i++) {
                        m_listview.addView(getData(m_lists.get(i)));

                        // One-pixel full-width divider after each row, coloured from
                        // pub_line_horizontal_color.
                        ImageView imageView = new ImageView(getActivity());
                        imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                        imageView.setBackgroundColor(getResources().getColor(R.color.pub_line_horizontal_color));
                        m_listview.addView(imageView);
                    }
                    // Recompute the send button from the new list, then let the host adjust its
                    // header to the new content.
                    setSendVis();
                    m_Context.setHeaderHeight();
                    // An empty result swaps the row container for the no-data layout.
                    if (StringUtils.isEmpty(m_lists)) {
                        m_listview.setVisibility(View.GONE);
                        m_listNodata.setVisibility(View.VISIBLE);
                    } else {
                        m_listview.setVisibility(View.VISIBLE);
                        m_listNodata.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(String message) {
                    m_Context.setHeaderHeight();
                    updateSuccessView();

                    // Only the empty-result code clears the list and shows the no-data layout. Any
                    // other failure leaves the previous rows and ticks on screen.
                    if (message != null && message.equals(String.valueOf(Cmd.HttpResultEmpty))) {
                        m_lists.clear();
                        m_listview.removeAllViews();
                        m_listview.setVisibility(View.GONE);
                        m_listNodata.setVisibility(View.VISIBLE);
                        setSendVis();
                        m_Context.setHeaderHeight();
                    }

                    // Runs on every failure, so the send button still matches whatever m_lists
                    // holds.
                    setSendVis();
                }
            });
        }
    }

    /**
     * 当viewpager中fragment改变时，会自动回调这个方法
     * fragment初始化时会传递一个false值
     *
     * @param isVisibleToUser 当前fragment是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Records the visibility the ViewPager reports in isVisible.
        if (isVisibleToUser) {    //相当于Fragment的onResume
            isVisible = true;
        } else {   //相当于Fragment的onPause

            isVisible = false;
        }
    }

    //显示发送按钮
    private void setSendVis() {
        // Stops at the first checked entity, so count is only 0 or 1. The button shows only when
        // at least one row is ticked.
        int count = 0;
        for (int i = 0; i < m_lists.size(); i++) {
            if (m_lists.get(i).isCheck) {
                count++;
                break;
            }
        }
        if (count > 0) {
            m_Context.m_imageSend.setVisibility(View.VISIBLE);
        } else {
            m_Context.m_imageSend.setVisibility(View.GONE);
        }
    }


    //消息发送成功，界面恢复
    @Subscribe
    public void onEventMainThread(String model) {
        // Other event strings are ignored, and with an empty list nothing changes.
        if (EventBusKey.SENDMSGSUCCESS.equals(model)) {
            if (!StringUtils.isEmpty(m_lists)) {
                for (int i = 0; i < m_lists.size(); i++) {
                    m_lists.get(i).isCheck = false;
                }

                // Rows are rebuilt because the old check images still show the cleared ticks as
                // selected; each new row is bound again through getData.
                m_listview.removeAllViews();
                for (int i = 0; i < m_lists.size(); i++) {
                    m_listview.addView(getData(m_lists.get(i)));

                    ImageView imageView = new ImageView(getActivity());
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    imageView.setBackgroundColor(getResources().getColor(R.color.pub_line_horizontal_color));
                    m_listview.addView(imageView);
                }

                setSendVis();
            }
        }
    }

}
