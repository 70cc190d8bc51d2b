/*
 * Shows one organisation's details: its name, a contact button, a favourite toggle and a ViewPager
 * with three tabs whose fragments each receive the organisation id. The id, name and collect flag
 * come from the launching Intent in initVariables, and initViews then builds the views and
 * fragments from them, so initVariables has to run first. Favourite changes go to the server
 * through AddFavorite or DeleteFavorite, and the icon is updated only after the reply.
 * m_bIsCollection is the shared favourite state, and it is handed back to the caller as the
 * activity result when the user cancels.
 */
package cn.calmelio.activity.homePage.server;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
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
import cn.calmelio.utils.CMTool;
import cn.calmelio.viewModel.UtilModel;

import com.baidu.mapapi.SDKInitializer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class ServerOrgActivity extends BaseActivity {
    protected ImageView m_imageHead;
    private LinearLayout m_layoutServer;
    private LinearLayout layoutContact;
    private LinearLayout m_layoutFavorite;
    private LinearLayout m_layoutOrg;
    private LinearLayout m_layoutCase;
    private ImageView m_lineServer;
    private ImageView m_lineOrg;
    private ImageView m_lineCase;

    private TextView m_textServer;
    private TextView m_textOrg;
    private TextView m_textCase;

    public ImageView m_imageFavorite;

    protected TextView m_textOrgName;

    /**
     * True when the organisation is in the user's favourites; it starts false, picks which request
     * the favourite button sends, chooses the icon in updateFavorite and is returned by
     * onBtnCancel.
     */
    public boolean m_bIsCollection;

    /**
     * The order of this list sets the page index: 0 services, 1 organisation, 2 cases, matching
     * the indexes used by the tab click handlers and setPageSelected.
     */
    private List<Fragment> m_listFragment = new ArrayList<>();
    private ViewPager m_viewPager;

    /**
     * Replaced in initVariables by the "uid" extra, which is null when the Intent lacks it.
     */
    private String m_szOrgId = "";
    private String m_szOrgName = "";
    private MyApplication m_application;
    private boolean m_isCollect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
//        在使用 SDK 各组件之前初始化 context 信息，传入 ApplicationContext
//        注意该方法要再setContentView方法之前实现
        SDKInitializer.initialize(getApplicationContext());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        setTitle("机构详情");
        updateSuccessView();

        m_imageHead = (ImageView) findViewById(R.id.iv_pic);
        m_layoutServer = (LinearLayout) findViewById(R.id.layout_server);
        layoutContact = (LinearLayout) findViewById(R.id.layout_contact);
        m_layoutFavorite = (LinearLayout) findViewById(R.id.layout_favorite);
        m_textServer = (TextView) findViewById(R.id.text_server);
        m_lineServer = (ImageView) findViewById(R.id.line_server);
        m_layoutOrg = (LinearLayout) findViewById(R.id.layout_org);
        m_textOrg = (TextView) findViewById(R.id.text_org);
        m_lineOrg = (ImageView) findViewById(R.id.line_org);
        m_layoutCase = (LinearLayout) findViewById(R.id.layout_case);
        m_textCase = (TextView) findViewById(R.id.text_case);
        m_lineCase = (ImageView) findViewById(R.id.line_case);

        m_imageFavorite = (ImageView) findViewById(R.id.image_favorite);

        m_textOrgName = (TextView) findViewById(R.id.text_orgname);
        // m_szOrgName must already hold the "orgname" extra at this point, which is why
        // initVariables has to run before initViews.
        m_textOrgName.setText(m_szOrgName);

        layoutContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication application = ((MyApplication) getApplication());
                // A user who is not logged in is sent to the login screen instead of the contact
                // screen.
                if (!application.IsLogin()) {
                    jumpActivity(new Intent(ServerOrgActivity.this, LoginActvity.class));
                } else {
                    long ulUserID = 0;
                    // The organisation id doubles as the contact's numeric user id: "42" becomes
                    // 42L, while a null or non-numeric id makes parseLong throw, and the click
                    // then does nothing.
                    try {
                        ulUserID = Long.parseLong(m_szOrgId);
                    } catch (Exception ex) {
                        return;
                    }
                    CMTool.jumpContact(ServerOrgActivity.this, ulUserID);
                }
            }
        });

        // 收藏按钮
        m_layoutFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button toggles: an organisation already collected is removed, and otherwise
                // it is added.
                if (m_bIsCollection) {
                    DeleteFavorite();
                } else {
                    AddFavorite();
                }
            }
        });

        m_viewPager = (ViewPager) getViewById(R.id.m_viewpager);

        m_layoutServer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_viewPager.setCurrentItem(0);
            }
        });
        m_layoutOrg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_viewPager.setCurrentItem(1);
            }
        });
        m_layoutCase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_viewPager.setCurrentItem(2);
            }
        });

        // Each fragment is given the same organisation id under the "id" key, which the fragment
        // reads in its initVariables.
        Fragment fragment1 = new ServerOrgServerFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString("id", m_szOrgId);
        fragment1.setArguments(bundle1);
        m_listFragment.add(fragment1);

        Fragment fragment2 = new ServerOrgFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("id", m_szOrgId);
        fragment2.setArguments(bundle2);
        m_listFragment.add(fragment2);

        Fragment fragment3 = new ServerOrgCaseFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putString("id", m_szOrgId);
        fragment3.setArguments(bundle3);
        m_listFragment.add(fragment3);

        // Swipes go through the listener to setPageSelected, so the tab highlight follows the
        // visible page as well as tab clicks.
        m_viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        m_viewPager.setAdapter(adapter);
    }

    /**
     * Only shows m_bIsCollection on screen, so callers must set the flag before calling it.
     */
    public void updateFavorite() {
        if (m_bIsCollection) {
            m_imageFavorite.setImageResource(R.mipmap.server_collect_sel);
        } else {
            m_imageFavorite.setImageResource(R.mipmap.server_collect);
        }
    }

    // 添加收藏
    private void AddFavorite() {
        // Needs login because the request carries the session id; without it the login screen
        // opens and no request is sent.
        if (!m_application.IsLogin()) {
            jumpActivity(new Intent(this, LoginActvity.class));
        } else {
            IServerResource serverResource = UtilHttpRequest.getIServerResource();
            Call<Object> call = serverResource.AddFavorite(m_szOrgId, "agency", MyApplication.m_szSessionId);
            UtilModel.FetchMap(this, call, new ResultStringCallBack() {
                @Override
                public void onSuccess(Map<String, String> ret) {
                    if (ret != null) {
                        String szResult = ret.get("ret");
                        // Both "ok" and "exist" mean the organisation is now a favourite, so both
                        // set the flag; any other reply leaves the flag and icon unchanged.
                        if (szResult.equals("ok")) {
                            m_bIsCollection = true;
                            updateFavorite();
                        } else if (szResult.equals("exist")) {
                            m_bIsCollection = true;
                            updateFavorite();
                        }
                    }
                }

                // A failed request leaves m_bIsCollection as it was, so the icon keeps showing the
                // last confirmed state.
                @Override
                public void onFailure(String error) {
                }
            });
        }
    }

    //删除收藏
    private void DeleteFavorite() {
        // Same login gate as AddFavorite, but it reads the application object here rather than
        // m_application.
        if (!((MyApplication) getApplication()).IsLogin()) {
            jumpActivity(new Intent(this, LoginActvity.class));
        } else {
            IServerResource serverResource = UtilHttpRequest.getIServerResource();
            Call<Object> call = serverResource.DeleteFavorite(m_szOrgId, "agency", MyApplication.m_szSessionId);
            UtilModel.FetchMap(this, call, new ResultStringCallBack() {
                @Override
                public void onSuccess(Map<String, String> ret) {
                    if (ret != null) {
                        String szResult = ret.get("ret");
                        // Only an "ok" reply clears the flag; any other reply keeps the
                        // organisation marked as collected.
                        if (szResult.equals("ok")) {
                            m_bIsCollection = false;
                            updateFavorite();
                        }
                    }
                }

                @Override
                public void onFailure(String error) {
                }
            });
        }
    }

    @Override
    protected void initVariables() {
        // Runs before initViews, which needs m_szOrgId and m_szOrgName already filled.
        m_application = (MyApplication) getApplication();
        m_szOrgId = getIntent().getStringExtra("uid");
        m_szOrgName = getIntent().getStringExtra("orgname");
        m_isCollect = getIntent().getBooleanExtra("isCollect", false);
    }

    @Override
    protected void loadData() {
        // Clicking the services tab moves the pager to page 0, but a pager already on page 0 fires
        // no onPageSelected, so the tab style is set directly as well.
        m_layoutServer.performClick();
        setPageSelected(0);
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_server_company;
    }

    /**
     * Serves the activity's fragment list by position, so the pager has exactly as many pages as
     * m_listFragment holds.
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return m_listFragment.get(position);
        }

        @Override
        public int getCount() {
            return m_listFragment.size();
        }
    }

    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            setPageSelected(arg0);
        }
    }

    /**
     * First resets all three tabs to unselected text and hidden underlines, then highlights only
     * the tab at Index; an Index outside 0 to 2 leaves every tab unselected.
     */
    private void setPageSelected(int Index) {
        m_textServer.setSelected(false);
        m_textServer.setTextColor(getResources().getColor(R.color.tvc6));
        m_lineServer.setVisibility(View.INVISIBLE);
        m_lineServer.setBackgroundColor(getResources().getColor(R.color.red));

        m_textOrg.setSelected(false);
        m_textOrg.setTextColor(getResources().getColor(R.color.tvc6));
        m_lineOrg.setVisibility(View.INVISIBLE);
        m_lineOrg.setBackgroundColor(getResources().getColor(R.color.red));

        m_textCase.setSelected(false);
        m_textCase.setTextColor(getResources().getColor(R.color.tvc6));
        m_lineCase.setVisibility(View.INVISIBLE);
        m_lineCase.setBackgroundColor(getResources().getColor(R.color.red));

        if (Index == 0) {
            m_textServer.setSelected(true);
            m_textServer.setTextColor(getResources().getColor(R.color.red));
            m_lineServer.setVisibility(View.VISIBLE);
            m_lineServer.setBackgroundColor(getResources().getColor(R.color.red));
        } else if (Index == 1) {
            m_textOrg.setSelected(true);
            m_textOrg.setTextColor(getResources().getColor(R.color.red));
            m_lineOrg.setVisibility(View.VISIBLE);
            m_lineOrg.setBackgroundColor(getResources().getColor(R.color.red));
        } else if (Index == 2) {
            m_textCase.setSelected(true);
            m_textCase.setTextColor(getResources().getColor(R.color.red));
            m_lineCase.setVisibility(View.VISIBLE);
            m_lineCase.setBackgroundColor(getResources().getColor(R.color.red));
        }
    }

    /**
     * Puts the current favourite state into the result before closing, so the calling screen can
     * update its own view of this organisation.
     */
    @Override
    public void onBtnCancel() {
        Intent data = new Intent();
        data.putExtra("m_bIsCollection", m_bIsCollection);
        setResult(RESULT_OK, data);
        super.onBtnCancel();
    }
}
