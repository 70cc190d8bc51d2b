package cn.calmelio.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.calmelio.db.DBMgr;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.impl.SetMgr;

/**
 * The saved login (SetMgr) and the last login in the database (DBMgr) are still there after the
 * app starts again, which is what MyApplication.loginApp reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LastLoginTest
{
    /**
     * Runs the stores' start-up; calling it again below stands in for an app restart.
     */
    private static void start(Application app)
    {
        // the order MyApplication.initApp uses
        SetMgr.Init(app);
        DBMgr.InitDB(app.getResources(), false);
    }

    @Test
    public void lastLoginSurvivesARestart()
    {
        Application app = RuntimeEnvironment.getApplication();
        start(app);
        SetMgr.PutString(Cmd.USERNAME, "zhangsan");
        SetMgr.PutString(Cmd.USERPASSWORD, "pwd123");
        DBMgr.UpdateLastLoginUser("lisi", "pwd456");

        // Second start: what is read next must come back from the reinitialised stores.
        start(app);
        assertEquals("zhangsan", SetMgr.GetString(Cmd.USERNAME, ""));
        assertEquals("pwd123", SetMgr.GetString(Cmd.USERPASSWORD, ""));
        assertEquals("lisi", DBMgr.GetLastLoginUsername());
        assertEquals("pwd456", DBMgr.GetLastLoginUserpwd());

        // loginApp clears the database copy once it has used it
        DBMgr.UpdateLastLoginUser("", "");
        // An emptied last login must read back as an empty name after a restart, not as the
        // previous user.
        start(app);
        assertEquals("", DBMgr.GetLastLoginUsername());
    }
}
