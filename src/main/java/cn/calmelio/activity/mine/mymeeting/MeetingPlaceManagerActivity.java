/*
 * Shows the sub-venues (places) of one meeting and lets the user add, rename and delete them
 * through HTTP calls. loadData fetches the list, and each returned CmdPacket goes through
 * OnC2SReceivedPacket to OnFetchMeetingPlace, which appends to m_listPlaceItems. The adapter reads
 * that list directly, so every change is followed by notifyDataSetChanged. Adding and renaming
 * share add, where a place ID of "-1" means a new place. Deleting takes two taps: the delete icon
 * reveals a row's delete button, and that button sends the request.
 */
package cn.calmelio.activity.mine.mymeeting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.ImsMeetingPlace;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.viewModel.MeetingViewModel;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class MeetingPlaceManagerActivity extends BaseActivity {

    private MyApplication m_application;
    private LinearLayout m_layoutAdd;
    private ListView m_listGroup;
    private String m_szUserGroupName;
    private MyAdapter m_adapter;
    /**
     * Shared by the adapter, the fetch callback, add and the delete callbacks; all of them run
     * their changes on this one list.
     */
    private List<ImsMeetingPlace> m_listPlaceItems; //分会场列表
    private long m_ulMeetingID;

    @Override
    public int getMainLayout() {
        return R.layout.activity_manage_group;
    }

    @Override
    protected void initVariables() {

        m_application = (MyApplication) getApplication();
        m_adapter = new MyAdapter(this);
        m_listPlaceItems = new ArrayList<>();
        // 0 is the default when the intent lacks "meetingid", so 0 is treated as a missing meeting
        // and the activity is closed.
        m_ulMeetingID = getIntent().getLongExtra("meetingid", 0);
        if (m_ulMeetingID == 0) {
            toast("系统异常，请稍候重试！");
            finish();
        }
    }

    @Override
    public void action_Right1(View v) {
        onBtnCancel();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        m_layoutAdd = (LinearLayout) findViewById(R.id.layout_add);
        m_listGroup = (ListView) findViewById(R.id.list_group_manager);

        setTitle("会场管理");
        // The list is still empty here, so getCount returns 0 until the fetch callback fills it.
        m_listGroup.setAdapter(m_adapter); //将群组列表装载到适配器
        m_layoutAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final EditText editText = new EditText(MeetingPlaceManagerActivity.this);
                AlertDialog.Builder builder = new AlertDialog.Builder(MeetingPlaceManagerActivity.this);
                builder.setTitle("输入要添加的分会场：").setView(editText);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // getText().toString() does not return null, so in practice only the empty
                        // check filters input; a name of only spaces is accepted.
                        m_szUserGroupName = editText.getText().toString(); //得到输入的值
                        if (m_szUserGroupName != null && !m_szUserGroupName.equals("")) {

                            // Exact, case-sensitive comparison against the names already held
                            // locally; a duplicate stops the add before any request is sent.
                            for (ImsMeetingPlace usergroup : m_listPlaceItems) {
                                if (usergroup.m_szMeetingPlace.equals(m_szUserGroupName)) {
                                    toast("已存在该分会场");
                                    return;
                                }
                            }
                            // "-1" tells add that this is a new place rather than a rename.
                            add(m_szUserGroupName, "-1");
                        }
                    }
                });
                builder.setNegativeButton("取消", null);
                builder.show();
            }
        });
    }

    /**
     * Sends either an add (szPlaceID "-1") or a rename (the existing ID) and handles the reply. On
     * "ret" equal to "OK" it reads "placeid". For example, add("Hall B", "-1") with a reply
     * placeid of "42" appends a new place named Hall B with ID 42.
     */
    private void add(final String szPlaceName, final String szPlaceID) {
        Call<Object> call = UtilHttpRequest.getIMeetingResource().AddMeetingPlace(szPlaceName, m_ulMeetingID+"",szPlaceID);
        UtilModel.FetchMap(MeetingPlaceManagerActivity.this, call, new ResultStringCallBack() {

            @Override
            public void onSuccess(Map<String, String> map) {
                String szRet = map.get("ret");
                if (szRet != null && szRet.equals("OK")) {
                    String szPlaceIdRet = map.get("placeid");
                    // For a rename the reply echoes the sent ID, and the caller has already
                    // changed the name locally, so nothing more is done.
                    if (szPlaceID.equals(szPlaceIdRet))
                        return;
                    ImsMeetingPlace meetingPlace = new ImsMeetingPlace();
                    meetingPlace.m_szMeetingPlace = szPlaceName;
                    meetingPlace.m_ulPlaceID = Long.parseLong(szPlaceIdRet);
                    m_listPlaceItems.add(meetingPlace);
                    m_adapter.notifyDataSetChanged();
                } else {
                    //添加失败了
                    if (szPlaceID.equals("-1"))//为添加分会场
                        toast("添加分会场失败,请稍候重试！");
                    else // 修改
                        toast("修改分会场失败,请稍候重试！");
                }
            }

            // The same "-1" test picks the add or rename failure message.
            @Override
            public void onFailure(String error) {
                if (szPlaceID.equals("-1"))//为添加分会场
                    toast("添加分会场失败,请稍候重试！");
                else // 修改
                    toast("修改分会场失败,请稍候重试！");
            }
        });
    }

    @Override
    protected void loadData() {

        FetchMeetingPlaceList();
    }

    /**
     * Dispatches on namespace and command; only XNS_IM / FETCH_MEETING_PLACE packets are used, and
     * any other packet is ignored.
     */
    public void OnC2SReceivedPacket(CmdPacket InCmdPacket) {

        String szXNS = InCmdPacket.GetXns();
        String szCmd = InCmdPacket.GetCmd();
        if (szXNS.equals("XNS_IM"))
        {
            if (szCmd.equals("FETCH_MEETING_PLACE")) {
                OnFetchMeetingPlace(InCmdPacket);
            }
        }
    }

    private void OnFetchMeetingPlace(CmdPacket cmdPacket) {
        ImsMeetingPlace imsMeetingPlace = new ImsMeetingPlace();
        // The packet and a fresh place object are passed to m_IMCImpl, then the object is
        // appended. No notify happens here; the fetch callback notifies once after the whole
        // batch.
        m_application.m_IMCImpl.PopCmdPacketToImsMeetingPlace(cmdPacket, imsMeetingPlace);
        m_listPlaceItems.add(imsMeetingPlace);
    }

    private void FetchMeetingPlaceList() {
        Call<Object> call = UtilHttpRequest.getIMeetingResource().FechMeetingPlaceList(m_ulMeetingID);
        MeetingViewModel.FechMeetingPlaceList(MeetingPlaceManagerActivity.this, call, new ResultArrayCallBack() {

            @Override
            public void onSuccess(List data) {
                updateSuccessView();
                // Each element is cast to CmdPacket and dispatched in order. The list is not
                // cleared first, so the entries are appended to whatever it already holds.
                for (int index = 0; index < data.size(); index++) {
                    CmdPacket packet = (CmdPacket) data.get(index);
                    OnC2SReceivedPacket(packet);
                }
                m_adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String error) {
                // updateSuccessView is called on failure too, so the screen leaves its loading
                // state either way.
                updateSuccessView();
            }
        });
    }

    /**
     * Each row shows one place from m_listPlaceItems. The row ID is simply its position.
     */
    public class MyAdapter extends BaseAdapter {

        /**
         * Falls back to the application context; the one-argument constructor used by the activity
         * replaces it with the activity for inflating rows.
         */
        Context context = MeetingPlaceManagerActivity.this.getApplication();
        boolean isShown = false;

        public MyAdapter() {

        }

        public MyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return m_listPlaceItems.size();
        }

        @Override
        public Object getItem(int position) {
            return m_listPlaceItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;

            // Standard view-holder reuse: child views are looked up once per inflated row and
            // cached in its tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_manager_group, null);
                viewHolder.strName = (TextView) convertView.findViewById(R.id.text_groupname);
                viewHolder.imgDelete = (ImageView) convertView.findViewById(R.id.img_delete);
                viewHolder.layoutName = (LinearLayout) convertView.findViewById(R.id.layout_groupname);
                viewHolder.layoutCancel = (Button) convertView.findViewById(R.id.layout_cancel);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }


            final ImsMeetingPlace imsMeetingPlace = (ImsMeetingPlace) getItem(position);
            viewHolder.strName.setText(imsMeetingPlace.m_szMeetingPlace);


            viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Toggles m_bIsChanged on the tapped place and clears it on every other place,
                    // so at most one row shows its delete button at a time. Tapping the same icon
                    // again hides it.
                    for (ImsMeetingPlace modelUserGroup : m_listPlaceItems) {
                        if (modelUserGroup.equals(imsMeetingPlace)) {//如果与当前相同
                            modelUserGroup.m_bIsChanged = !modelUserGroup.m_bIsChanged;
                        } else {
                            modelUserGroup.m_bIsChanged = false;
                        }
                    }
                    m_adapter.notifyDataSetChanged();
                }
            });
            // viewHolder is reassigned above, so the anonymous listener needs this final copy to
            // reach the row's text view.
            final ViewHolder viewHolder2 = viewHolder;
            viewHolder.layoutName.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping a name first clears every row's flag. If any flag was set, the tap
                    // only hides the open delete button. For example, with row 2's button showing,
                    // tapping row 1's name hides it and opens no dialog; a second tap opens the
                    // rename dialog.
                    notifyDataSetChanged();

                    //----------------------判断是否有修改-------------------------
                    boolean isChanged = false;
                    for (ImsMeetingPlace modelUserGroup : m_listPlaceItems) {
                        if (modelUserGroup.m_bIsChanged == true) {
                            isChanged = true;
                        }
                        modelUserGroup.m_bIsChanged = false;
                    }
                    //-------------------------------------------------------
                    if (!isChanged) {
                        //如果没有修改则修改会场名称
                        final EditText editText = new EditText(MeetingPlaceManagerActivity.this);
                        AlertDialog.Builder builder = new AlertDialog.Builder(MeetingPlaceManagerActivity.this);
                        builder.setTitle("输入分会场名").setView(editText);
                        // The dialog starts with the row's current name, trimmed.
                        editText.setText(viewHolder2.strName.getText().toString()
                                .trim());
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                String UserGroupName = editText.getText()
                                        .toString();
                                if (UserGroupName != null && !UserGroupName.equals("")) {

                                    // The check includes the place being renamed, so confirming an
                                    // unchanged name reports that the place already exists.
                                    for (ImsMeetingPlace usergroup : m_listPlaceItems) {
                                        if (usergroup.m_szMeetingPlace.equals(UserGroupName)) {
                                            toast("已存在该分会场");
                                            return;
                                        }
                                    }

                                    // Places are matched by ID, and the name is changed locally
                                    // before the server replies.
                                    for (ImsMeetingPlace modelUserGroup : m_listPlaceItems) {
                                        if (modelUserGroup.m_ulPlaceID == imsMeetingPlace.m_ulPlaceID) {
                                            modelUserGroup.m_szMeetingPlace = UserGroupName;
                                            m_adapter.notifyDataSetChanged();
                                            break;
                                        }
                                    }
                                    // Passing the real ID makes add treat this as a rename.
                                    add(UserGroupName, imsMeetingPlace.m_ulPlaceID + "");
                                }
                            }
                        });
                        builder.setNegativeButton("取消", null);
                        builder.create();
                        builder.show();
                    }
                }
            });

            // Sends the delete for this row's place ID; the button is only visible after the
            // delete icon was tapped.
            viewHolder2.layoutCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Call<Object> call = UtilHttpRequest.getIMeetingResource().deleteMeetingPlace(imsMeetingPlace.m_ulPlaceID);
                    UtilModel.FetchMap(MeetingPlaceManagerActivity.this, call, new ResultStringCallBack() {

                        @Override
                        public void onSuccess(Map<String, String> map) {

                            String szRet = map.get("ret");
                            // On "OK" the place is removed locally. On "Error" the "error" value
                            // "Has Signin Error" means the place has signed-in users and gets its
                            // own message. Any other reply gets a generic failure message.
                            if (szRet != null && szRet.equals("OK")) {
                                m_listPlaceItems.remove(imsMeetingPlace);
                                m_adapter.notifyDataSetChanged();
                            } else if (szRet != null && szRet.equals("Error")) {
                                String szError = map.get("error");
                                if ("Has Signin Error".equals(szError)) {
                                    toast("该会场存在已签到用户不可删除！");
                                } else {
                                    toast("删除分会场失败！");
                                }
                            } else {
                                toast("删除分会场失败！");
                            }

                            // After a removal no item equals the deleted one, so this only clears
                            // the flags. After a refusal it flips the open flag off, so the delete
                            // button is hidden in both cases.
                            for (ImsMeetingPlace modelUserGroup : m_listPlaceItems) {
                                if (modelUserGroup.equals(imsMeetingPlace)) {//如果与当前相同
                                    modelUserGroup.m_bIsChanged = !modelUserGroup.m_bIsChanged;
                                } else {
                                    modelUserGroup.m_bIsChanged = false;
                                }
                            }
                            m_adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(String error) {
                            toast("删除分会场失败！");
                            for (ImsMeetingPlace modelUserGroup : m_listPlaceItems) {
                                if (modelUserGroup.equals(imsMeetingPlace)) {//如果与当前相同
                                    modelUserGroup.m_bIsChanged = !modelUserGroup.m_bIsChanged;
                                } else {
                                    modelUserGroup.m_bIsChanged = false;
                                }
                            }
                            m_adapter.notifyDataSetChanged();
                        }
                    });
                }
            });

            // Visibility is set on every bind because recycled row views keep the state of the row
            // they showed before.
            if (imsMeetingPlace.m_bIsChanged) {
                viewHolder.layoutCancel.setVisibility(View.VISIBLE);
            } else {
                viewHolder.layoutCancel.setVisibility(View.GONE);
            }
            return convertView;
        }

        public class ViewHolder {

            private TextView strName;
            private ImageView imgDelete;
            private LinearLayout layoutName;
            private Button layoutCancel;
        }
    }
}
