/*
 * Edits one setting of a group, chosen by the SET_TYPE extra, for the group passed as a parcelable
 * ImsGroupInfo. For the theme and the bulletin it shows a length-limited text box prefilled with
 * the current value, plus a save button in the title bar. For the header it shows a grid of preset
 * headers and saves as soon as one is tapped. Each save goes through SetGroupInfo, which on an ok
 * reply asks m_GroupMgrImpl to fetch the group again and closes the screen.
 */
package cn.calmelio.activity.contacts.group;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.Map;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.ImsGroupInfo;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.viewModel.UtilModel;
import retrofit2.Call;

/**
 * Sets one field of a group (GroupInfosActivity's SET_TYPE): 0 the theme, 2 the bulletin, 3 the
 * header (one of the preset group headers), through IGroupResource.SetGroupInfo.
 */
public class SetGroupInfoTextActivity extends BaseActivity {
    public static final short SET_NULL = -1;
    public static final short SET_GROUP_THEME = 0; //主题
    public static final short SET_GROUP_BULLETIN = 2; //群公告
    public static final short SET_GROUP_HEADER = 3; //群头像
    /**
     * The number of preset headers offered; the grid shows header numbers 1 to HEADER_COUNT.
     */
    private static final int HEADER_COUNT = 12;

    private short m_sSetType;
    private ImsGroupInfo m_groupInfo;
    private MyApplication m_application;
    private EditText m_editText;
    private GridView m_gridHeader;

    @Override
    public int getMainLayout() {
        return R.layout.activity_set_group_info;
    }

    @Override
    public void action_Right1(View view) {
        // Only the text types save from here. For the header type the save button is never shown,
        // since initViews returns before enabling it.
        if (m_sSetType == SET_GROUP_THEME) {
            SetGroupInfo("grouptheme", m_editText.getText().toString());
        } else if (m_sSetType == SET_GROUP_BULLETIN) {
            SetGroupInfo("groupbulletin", m_editText.getText().toString());
        }
    }

    @Override
    protected void initVariables() {
        // A missing extra gives SET_NULL, which reaches the default case in initViews and closes
        // the screen.
        m_sSetType = getIntent().getShortExtra("SET_TYPE", SET_NULL);
        m_groupInfo = getIntent().getParcelableExtra("cn.calmelio.ImsGroupInfo");
        m_application = (MyApplication) getApplication();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_editText = (EditText) findViewById(R.id.set_editText);
        m_gridHeader = (GridView) findViewById(R.id.grid_header);
        // Without the group there is no id to save against, so the screen closes at once.
        if (m_groupInfo == null) {
            finish();
            return;
        }
        switch (m_sSetType) {
            case SET_GROUP_THEME:
                setTitle("群主题");
                m_editText.setText(m_groupInfo.m_szTheme);
                // The theme is limited to 20 characters and the bulletin below to 200; the filter
                // refuses input beyond the limit.
                m_editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                break;
            case SET_GROUP_BULLETIN:
                setTitle("群公告");
                m_editText.setText(m_groupInfo.m_szBulletin);
                m_editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
                break;
            case SET_GROUP_HEADER:
                setTitle("群头像");
                m_editText.setVisibility(View.GONE);
                m_gridHeader.setVisibility(View.VISIBLE);
                m_gridHeader.setAdapter(new HeaderAdapter());
                m_gridHeader.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Grid positions start at 0 but header numbers start at 1, so position 0
                        // saves header 1 and position 11 saves header 12.
                        SetGroupInfo("groupheader", "" + (position + 1));
                    }
                });
                return;
            default:
                finish();
                return;
        }
        setShowRight1(true);
        setTvRight1("保存");
    }

    @Override
    protected void loadData() {
        updateSuccessView();
    }

    private void SetGroupInfo(final String szKey, final String szValue) {
        // szKey names the field on the server (grouptheme, groupbulletin or groupheader) and
        // szValue is its new value. The group id is sent as text, along with the session id.
        Call<Object> call = UtilHttpRequest.getIGroupResource().SetGroupInfo(szKey, szValue, "" + m_groupInfo.m_ulGroupID, MyApplication.m_szSessionId);
        UtilModel.FetchMap(this, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> retValue) {
                // Only a reply whose ret is ok counts as saved. A null map or any other reply
                // shows the same error toast as a failed request and keeps the screen open.
                if (retValue != null && "ok".equals(retValue.get("ret"))) {
                    // the shown group reloads its base info (GroupMgrCImpl posts it to GroupInfosActivity)
                    m_application.m_GroupMgrImpl.FetchGroupInfo(m_groupInfo.m_ulGroupID);
                    toast("修改成功");
                    finish();
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                } else {
                    CMTool.toast("系统异常，请重试！");
                }
            }

            @Override
            public void onFailure(String string) {
                CMTool.toast("系统异常，请重试！");
            }
        });
    }

    private class HeaderAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return HEADER_COUNT;
        }

        @Override
        public Object getItem(int position) {
            // The item is the header number, one more than the position.
            return position + 1;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled ImageView is reused, otherwise a new one is made. Either way it is sized
            // to 56 dp square and shows preset header position + 1.
            ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(SetGroupInfoTextActivity.this);
            int nSize = CMTool.dip2px(SetGroupInfoTextActivity.this, 56);
            imageView.setLayoutParams(new android.widget.AbsListView.LayoutParams(nSize, nSize));
            ImageLoaderUtil.setGroupHeader(imageView, position + 1);
            return imageView;
        }
    }
}
