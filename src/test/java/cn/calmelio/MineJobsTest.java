/*
 * Robolectric tests that log user 101 in through the inherited logIn, drive the mine and to-do
 * screens with act commands, then check the server's store, the screen, or both. UserJobs resets
 * the store before each test, so a change made in one test never reaches the next.
 */
package cn.calmelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.Store;

/** Mine and to-do: profile, authentication, my policies, a notice's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LaunchApp.TabChildren.class)
public class MineJobsTest extends UserJobs {

    @Test
    public void aNewNicknameIsSaved() throws Exception {
        logIn("我的");
        act("tap person_information", "wait", "tap 昵称", "wait", "type set_editText 明明", "tap 修改", "wait");
        // Reading user 101 from the store rather than the screen proves the new nickname was sent,
        // while shows then checks it is also displayed.
        assertEquals("明明", Store.get().userById("101").get("nickname"));
        assertTrue(shows("明明"));
    }

    @Test
    public void aGenderSwitchedBothWaysReachesTheServer() throws Exception {
        logIn("我的");
        // the gender screen sends the change and closes at once
        act("tap layout_login", "wait", "tap userset_gender_layout", "wait", "tap userset_female_layout", "wait");
        // Female is stored as "1"; the next step sets male and expects "0".
        assertEquals("1", Store.get().userById("101").get("gender"));
        // Since the gender screen has already closed, the user settings screen is still open, so
        // layout_login is not tapped again.
        act("tap userset_gender_layout", "wait", "tap userset_male_layout", "wait");
        assertEquals("0", Store.get().userById("101").get("gender"));
    }

    @Test
    public void authenticationDetailTellsItPassed() throws Exception {
        logIn("我的");
        act("tap 查看详情", "wait");
        assertTrue(shows("恭喜您，认证成功！"));
    }

    @Test
    public void myPoliciesListTheFavourites() throws Exception {
        logIn("我的");
        act("tap 我的政策", "wait", "tap layout_collect", "wait");
        assertTrue(shows("阜阳高新区企业所得税优惠解读"));
    }

    @Test
    public void aNoticeOpensWithItsContent() throws Exception {
        logIn("待办");
        // Opens the first row of the to-do list; the assertion expects that notice's full text on
        // the detail screen.
        act("pick list_todo 0", "wait");
        assertTrue(shows("各创业企业：2027年度创业补贴申报工作已经开始，请于1月31日前在平台提交申报材料。"));
    }
}
