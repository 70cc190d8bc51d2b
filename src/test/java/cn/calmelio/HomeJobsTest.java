package cn.calmelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.calmelio.activity.homePage.CalendarActivity;
import cn.calmelio.activity.homePage.meeting.MeetingMapActivity;
import cn.calmelio.activity.homePage.server.ServerSpaceActivity;
import stubserver.Store;

/** The home page's jobs: the function grid's order, policies, actions and meetings, search, projects, spaces. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LaunchApp.TabChildren.class)
public class HomeJobsTest extends UserJobs {

    @Test
    public void theGridKeepsTheFunctionsOrderAcrossARestart() throws Exception {
        logIn("首页");
        // 创业培训 dragged to the top, 政策快讯 (now second) unchecked
        act("tap image_base_right1", "tap 首页定制", "wait", "drag list_view 3 0", "tap checkbox in list_view 1", "tap text_base_back", "wait",
                "restart", "wait", "tap 首页", "wait");
        // The grid is read after "restart", so its order must come from saved settings and not
        // from memory.
        AdapterView<?> grid = (AdapterView<?>) m_user.find("gridview_tool", false);
        assertEquals("创业培训", ((TextView) grid.getChildAt(0).findViewById(R.id.text_mine)).getText().toString());
        // 政策快讯 was unchecked, so it leaves the grid, and the second cell falls to the next checked
        // function, 扶贫驿站.
        assertEquals("扶贫驿站", ((TextView) grid.getChildAt(1).findViewById(R.id.text_mine)).getText().toString());
        assertFalse(shows("政策快讯"));
    }

    @Test
    public void policyDetailShowsTheServersRecordAndCountsTheView() throws Exception {
        logIn("首页");
        act("tap 政策快讯", "wait", "pick list_news 0", "wait");
        assertTrue(shows("市科技局"));
        // The view count is read back from the server's news table, so it proves the app reported
        // the opening, not just showed it.
        assertEquals("1", Store.get().table("news").first("newsid", "5").get("viewcount"));
    }

    @Test
    public void actionDetailRoutesToItsPlaceOnTheMap() throws Exception {
        logIn("首页");
        // the phone's last fix, at the city centre
        MyApplication.m_ulatitude = 32.89;
        MyApplication.m_ulongitude = 115.81;
        act("pick list_meeting 1", "wait");
        assertTrue(shows("阜阳市人社局"));
        act("tap 导航", "wait");
        assertTrue(top() instanceof MeetingMapActivity);
        assertTrue(shows("安徽省阜阳市颍泉区中心大道88号"));
        // the meeting's marker, and the driving route's start and end
        assertTrue(((ViewGroup) m_user.find("m_mapview", false)).getChildCount() >= 3);
    }

    @Test
    public void signingUpForAMeetingWithTheTextedCodeKeepsATicket() throws Exception {
        logIn("首页");
        act("pick list_meeting 1", "wait", "tap button_enter", "wait", "tap text_sendcode");
        // The code is sent asynchronously, so this polls the gateway's sms table up to 100 times,
        // 100 ms apart (about 10 s), until a text arrives.
        for (int i = 0; i < 100 && Store.get().table("sms").rows().isEmpty(); i++) {
            act("wait 100");
        }
        act("sms", "wait 500", "tap button_enter", "wait");
        // Exactly one ticket for meeting 2 and user 101 is expected; a duplicate sign-up would
        // make the count 2.
        assertEquals(1, Store.get().table("meetingticket").where("meetingid", "2", "userid", "101").size());
    }

    /** The calendar (home banner 2) lists today's open notices; one with no place names its department. */
    @Test
    public void theCalendarListsTodaysNoticesByDepartment() throws Exception {
        logIn("首页");
        // Page index 2 is the third banner; the tap goes to the page on show.
        act("pick viewpager_ad 2", "tap viewpager_ad", "wait");
        assertTrue(top() instanceof CalendarActivity);
        assertTrue(shows("创业担保贷款常年受理"));
        assertTrue(shows("省人社厅就业促进处"));
    }

    @Test
    public void aNoticeStartingThisMorningIsListedToday() throws Exception {
        // The value is 09:00 today in local time, as epoch seconds; the end is 86400 × 30 =
        // 2,592,000 s later, thirty days on.
        long ulStart = java.time.LocalDate.now().atTime(9, 0).atZone(java.time.ZoneId.systemDefault()).toEpochSecond();
        Map<String, String> notice = Store.get().table("policynotify").first("notifyid", "3");
        notice.put("starttime", "" + ulStart);
        notice.put("endtime", "" + (ulStart + 86400 * 30));
        // The notice's times are changed before logging in, so the calendar's first load sees
        // them.
        logIn("首页");
        act("pick viewpager_ad 2", "tap viewpager_ad", "wait");
        assertTrue(shows("大学生创业项目资助申报"));
    }

    @Test
    public void aHotKeywordSearchFindsTheServersRecords() throws Exception {
        logIn("首页");
        act("tap image_base_right2", "wait", "pick grid_keyword 0", "wait");
        assertTrue(shows("创新创业大赛报名开始。"));
    }

    @Test
    public void projectDetailShowsItsFinancing() throws Exception {
        logIn("首页");
        act("tap 创业项目", "wait", "pick list_news 0", "wait");
        assertTrue(shows("融资金额：200万"));
    }

    @Test
    public void aTypedServiceSearchOpensTheAgencyItFinds() throws Exception {
        logIn("首页");
        // The search type is switched to 找服务 before typing; "enter" sends the field's editor
        // action, which is search unless the field sets another.
        act("tap image_base_right2", "wait", "tap text_search_type", "tap 找服务", "type edit_search 创业", "enter edit_search", "wait",
                "pick list_search_result 0", "wait");
        assertTrue(top() instanceof ServerSpaceActivity);
        assertTrue(shows("阜阳创业服务中心"));
    }

    @Test
    public void projectsFilteredByIndustryShowOnlyThatIndustry() throws Exception {
        logIn("首页");
        act("tap 创业项目", "wait", "tap layout_industry", "wait", "tap 文化创意", "wait");
        assertTrue(shows("文创短视频工作室"));
        assertFalse(shows("智慧农业物联网"));
        // Switching the filter to 农业 brings the project back, so a new industry replaces the old
        // one rather than narrowing it further.
        act("tap layout_industry", "wait", "tap 农业", "wait");
        assertTrue(shows("智慧农业物联网"));
    }

    @Test
    public void spaceDetailShowsItsContactAndOrgs() throws Exception {
        logIn("首页");
        act("tap 创业场地", "wait", "pick list_news 0", "wait");
        // The gap between name and number is a full-width space (U+3000), not an ASCII one.
        assertTrue(shows("联系人：张明　13800000001"));
        assertTrue(shows("颍州知识产权事务所　知识产权　05582222222"));
    }
}
