package cn.calmelio;

import android.app.Activity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.util.ReflectionHelpers;

import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import stubserver.Store;
import stubserver.StubServer;

/** A user of the jobs' tests: the stand-in servers, a fresh store, logging in, acting through the launcher. */
public abstract class UserJobs {
    protected final LaunchApp m_user = new LaunchApp();

    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.startOnOwnAddress();
        LaunchApp.startServers();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        StubServer.stop();
        LaunchApp.forgetServices();
        System.clearProperty(StubServer.ADDRESS_PROPERTY);
    }

    @Before
    public void freshStore() {
        Store.get().reset();
    }

    protected void act(String... actions) throws Exception {
        for (String szAction : actions) {
            m_user.act(szAction);
        }
    }

    /** User 101 (张明), who has seen the guide pages, logs in from the main screen and opens a tab. */
    protected void logIn(String szTab) throws Exception {
        SetMgr.PutBoolean("firstboot", false);
        m_user.openLauncher();
        act("wait", "tap 我的", "tap 登录", "type edit_username 13800000001", "type edit_password 123456", "tap button_login", "wait",
                "tap " + szTab, "wait 1000");
    }

    protected Activity top() {
        return m_user.top();
    }

    /** Whether the screen (its top-most window with it) shows that text. */
    protected boolean shows(String szText) {
        return m_user.find(szText, false) != null;
    }

    /** The user pulls up at the list's end: its pull listener loads the next page. */
    protected void pullUp(PullRefreshListView list) throws Exception {
        ReflectionHelpers.<PullRefreshListView.OnPullListener>getField(list, "m_listener").onLoad();
        act("wait");
    }
}
