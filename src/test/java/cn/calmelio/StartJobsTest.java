/*
 * Drives the app under Robolectric through a LaunchApp user, which runs text commands such as
 * "tap", "type", "pick", "wait", "restart" and "sms", while StubServer answers the app's requests
 * from the rows in Store. The servers start once for the class and stop after it. Store is reset
 * before each test, so each test starts from the same rows. A test opens the launcher, steps
 * through screens, then checks the top activity, the latest toast or the rows the server wrote.
 * Tests that skip the guide pages set "firstboot" to false before opening the launcher.
 */
package cn.calmelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.calmelio.activity.FirstWelcomeActivity;
import cn.calmelio.activity.login.GuideActivity;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.activity.login.RegisterActivity;
import cn.calmelio.main.MainActivity;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.impl.SetMgr;
import stubserver.Store;
import stubserver.StubServer;

/**
 * The start's jobs as a user runs them through the launcher: first start with the guide pages,
 * log in (a wrong password, then the right one, the next start by itself, log out), register with
 * the code the text message brings, the founder's guide saved on the server; the four tabs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LaunchApp.TabChildren.class)
public class StartJobsTest {
    /**
     * JUnit makes a new instance of the class for each test method, so each test gets its own
     * LaunchApp user.
     */
    private final LaunchApp m_user = new LaunchApp();

    @BeforeClass
    public static void startServers() throws Exception {
        // StubServer is started first and LaunchApp's servers after it; both stay up for every
        // test in the class.
        StubServer.startOnOwnAddress();
        LaunchApp.startServers();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        StubServer.stop();
        LaunchApp.forgetServices();
        // Clears the system property named by StubServer.ADDRESS_PROPERTY so it does not outlive
        // this class in the JVM.
        System.clearProperty(StubServer.ADDRESS_PROPERTY);
    }

    @Before
    public void freshStore() {
        // Tests write rows (sms, users, userinterest); without this reset, one test's writes would
        // be seen by the next.
        Store.get().reset();
    }

    /**
     * Runs the actions in order, one LaunchApp.act each; an exception from any action stops the
     * rest and fails the test.
     */
    private void act(String... actions) throws Exception {
        for (String szAction : actions) {
            m_user.act(szAction);
        }
    }

    private MyApplication app() {
        // IsLogin lives on MyApplication, so the Robolectric application is cast to it.
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    /** A user who has seen the guide pages logs in from the main screen. */
    private void logIn(String szName, String szPassword) throws Exception {
        // With "firstboot" false the launcher skips FirstWelcomeActivity and reaches the main
        // screen, where 我的 can be tapped.
        SetMgr.PutBoolean("firstboot", false);
        m_user.openLauncher();
        // The first "wait" lets the launcher reach the main screen; the last lets the login reply
        // arrive before the caller asserts. With a wrong password the user stays on LoginActvity.
        act("wait", "tap 我的", "tap 登录", "type edit_username " + szName, "type edit_password " + szPassword, "tap button_login", "wait");
    }

    @Test
    public void firstStartShowsGuidePagesThenMainScreen() throws Exception {
        // Nothing sets "firstboot" here, so the launcher takes the first-start path.
        m_user.openLauncher();
        act("wait");
        assertTrue(m_user.top() instanceof FirstWelcomeActivity);
        // The guide pager is moved to index 3 before 立即体验 is tapped.
        act("pick first_welcome_viewpager 3", "tap 立即体验");
        assertTrue(m_user.top() instanceof MainActivity);
        assertNotNull(LaunchApp.find(m_user.root(), "我的", false));

        // After a restart the guide pages do not come back, so the end of the first start was
        // remembered.
        act("restart", "wait");
        assertTrue(m_user.top() instanceof MainActivity);
    }

    @Test
    public void loginStaysAcrossStartsUntilLogout() throws Exception {
        // "000000" is the wrong password: the toast says so and the screen stays LoginActvity.
        logIn("13800000001", "000000");
        assertEquals("您输入的密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(m_user.top() instanceof LoginActvity);

        // Only the password is retyped; the username field still holds 13800000001 from the failed
        // try.
        act("type edit_password 123456", "tap button_login", "wait");
        assertTrue(m_user.top() instanceof MainActivity);
        assertTrue(app().IsLogin());
        // The app's session id is looked up in the Store, which proves the server's session
        // belongs to user 101 and not just a flag in the app.
        assertEquals("101", Store.get().userBySession(MyApplication.m_szSessionId).get("userid"));

        // After a restart the same session still maps to user 101, with nothing typed again.
        act("restart", "wait");
        assertTrue(m_user.top() instanceof MainActivity);
        assertEquals("101", Store.get().userBySession(MyApplication.m_szSessionId).get("userid"));

        // Logging out from 设置 leads back to LoginActvity and clears IsLogin.
        act("tap 我的", "tap 设置", "tap 退出登录", "wait");
        assertTrue(m_user.top() instanceof LoginActvity);
        assertFalse(app().IsLogin());
    }

    @Test
    public void registerWithTheTextedCodeThenLogIn() throws Exception {
        SetMgr.PutBoolean("firstboot", false);
        m_user.openLauncher();
        // 点击获取 asks the server to text a code; the sms row appears later, not during this tap.
        act("wait", "tap 我的", "tap 登录", "tap 注册", "type edit_username 13900000009", "tap 点击获取");
        // Polls at most 100 rounds of "wait 100", about 10 s, until the sms table holds a row.
        for (int i = 0; i < 100 && Store.get().table("sms").rows().isEmpty(); i++) {
            act("wait 100");
        }
        // "sms" hands the texted code to the app; "wait 500" lets the screen take it before the
        // passwords are typed.
        act("sms", "wait 500", "type edit_pwd 654321", "type edit_pwd_cofirm 654321", "tap button_register", "wait");
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(Store.get().userByName("13900000009"));

        // After registering, the login screen is shown again; a new user's login leads to
        // GuideActivity rather than the main screen.
        act("type edit_username 13900000009", "type edit_password 654321", "tap button_login", "wait");
        assertTrue(m_user.top() instanceof GuideActivity);
        assertTrue(app().IsLogin());
    }

    /** A code sent leaves no thread of the register screen behind once its toast has gone. */
    @Test
    public void aSentCodeLeavesNoThreadBehind() throws Exception {
        SetMgr.PutBoolean("firstboot", false);
        m_user.openLauncher();
        // The 5000 ms wait lets the sending and its toast finish before the threads are checked.
        act("wait", "tap 我的", "tap 登录", "tap 注册", "type edit_username 13900000009", "tap 点击获取", "wait 5000");
        // Each thread whose class is nested in RegisterActivity (an inner or anonymous class) gets
        // up to 1 s to end; if one is still alive the test fails. Threads of other classes are
        // ignored.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getEnclosingClass() == RegisterActivity.class) {
                thread.join(1000);
                assertFalse(thread.isAlive());
            }
        }
    }

    /** A code that cannot be sent (the SOAP service unreachable) says so and lets the user tap again. */
    @Test
    public void aCodeThatCannotBeSentCanBeAskedForAgain() throws Exception {
        SetMgr.PutBoolean("firstboot", false);
        m_user.openLauncher();
        act("wait", "tap 我的", "tap 登录");
        // Cmd.m_serviceUrl is static, so the finally block restores it; otherwise later tests
        // would keep the unreachable address.
        String szServiceUrl = Cmd.m_serviceUrl;
        // Port 0 lets the OS pick a free port; once the socket is closed nothing listens there, so
        // the SOAP request fails.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        Cmd.m_serviceUrl = "http://127.0.0.1:" + closed.getLocalPort() + StubServer.SOAP;
        try {
            act("tap 注册", "type edit_username 13900000009", "tap 点击获取");
            // Polls at most 100 rounds of "wait 100" until the toast reads 发送失败.
            for (int i = 0; i < 100 && !"发送失败".equals(ShadowToast.getTextOfLatestToast()); i++) {
                act("wait 100");
            }
        } finally {
            Cmd.m_serviceUrl = szServiceUrl;
        }
        assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
        // text_sendcode is clickable again, so the user can ask for another code.
        assertTrue(m_user.top().findViewById(R.id.text_sendcode).isClickable());
    }

    @Test
    public void guideChoicesAreSavedForTheUser() throws Exception {
        logIn("13800000001", "123456");
        // After logIn the screen that holds 设置 is showing. The second item of grid_area and of
        // grid_phases is picked before committing.
        act("tap 设置", "tap 兴趣导向", "wait", "pick grid_area 1", "pick grid_phases 1", "tap btn_commit", "wait");
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The first userinterest row of user 101 holds the picks as city 阜阳市 and stage S2.
        Map<String, String> saved = Store.get().table("userinterest").where("userid", "101").get(0);
        assertEquals("阜阳市", saved.get("city"));
        assertEquals("S2", saved.get("stage"));
    }

    @Test
    public void theFourTabsShowWhatTheServerHas() throws Exception {
        logIn("13800000001", "123456");
        // Each tab gets 2000 ms to load its list from the server before its text is searched.
        act("tap 首页", "wait 2000");
        assertNotNull(LaunchApp.find(m_user.root(), "阜阳市发布创业担保贷款新政", false));
        assertNotNull(LaunchApp.find(m_user.root(), "创业政策宣讲会", false));
        act("tap 联系人", "wait 2000");
        assertNotNull(LaunchApp.find(m_user.root(), "同事", false));
        act("tap 待办", "wait 2000");
        assertNotNull(LaunchApp.find(m_user.root(), "关于申报2027年度创业补贴的通知", false));
        act("tap 我的");
        // 我的 is checked with no wait: the account text comes from the login.
        assertNotNull(LaunchApp.find(m_user.root(), "账号：13800000001", false));
    }
}
