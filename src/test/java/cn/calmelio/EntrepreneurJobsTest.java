/*
 * Runs founder-home, project, investment, training, space and park-application scenarios as a
 * logged-in user, then checks the text shown, toasts and stub-server rows. As the government-tile
 * tests show, phone 13800000001 logs in as an ordinary user and 13800001501 as a government user.
 * openFounderHome and setParkText bundle the step sequences several tests share.
 */
package cn.calmelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.calmelio.activity.homePage.findmoney.FindMoneySearchActivity;
import cn.calmelio.activity.homePage.server.ServerSpaceActivity;
import cn.calmelio.utils.impl.SetMgr;
import stubserver.Store;

/** Entrepreneurship, projects, money, spaces, organisations and parks, as a user runs them from the start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LaunchApp.TabChildren.class)
public class EntrepreneurJobsTest extends UserJobs {

    /** A user logs in with that phone and the founder home (创业通, home banner 4) opens. */
    private void openFounderHome(String szPhone) throws Exception {
        // The first-boot flag is stored before the launcher opens, so it is already in place when
        // the app starts.
        SetMgr.PutBoolean("firstboot", false);
        m_user.openLauncher();
        act("wait", "tap 我的", "tap 登录", "type edit_username " + szPhone, "type edit_password 123456", "tap button_login",
                "wait", "tap 首页", "wait 1000", "pick viewpager_ad 4", "tap viewpager_ad", "wait");
    }

    @Test
    public void theFounderHomesPolicyTileListsPoliciesNotActions() throws Exception {
        openFounderHome("13800000001");
        act("tap 活动", "wait");
        assertTrue(shows("阜阳创新创业大赛"));
        act("tap 政策", "wait");
        assertTrue(shows("安徽省科技企业孵化器认定办法"));
        assertFalse(shows("阜阳创新创业大赛"));
    }

    @Test
    public void onlyAGovernmentUserOpensTheGovernmentTile() throws Exception {
        openFounderHome("13800000001");
        act("tap 政务", "wait");
        // An ordinary user gets only this toast.
        assertEquals("您好！该权限只针对政府用户开放", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSpaceFilterStillFiltersAfterTheGovernmentTile() throws Exception {
        openFounderHome("13800000001");
        // Tapping the government tile first must not break the space filter: only incubators
        // remain.
        act("tap 政务", "wait", "tap 　分类　", "wait", "tap 孵化器", "wait");
        assertTrue(shows("合肥青年创业园"));
        assertFalse(shows("阜阳众创空间"));
    }

    @Test
    public void aGovernmentUserSendsANoticeToTwoCompanies() throws Exception {
        openFounderHome("13800001501");
        act("tap 政务", "wait");
        assertTrue(shows("阜阳青创孵化器"));
        // Two companies are checked before the notice is sent, the second of them found by a
        // search.
        act("tap text_org", "wait", "tap image_check", "type edit_base_search 颍河", "tap image_base_search", "wait",
                "tap image_check", "wait", "tap image_send", "wait", "tap button_send");
        // Sending with an empty title and content is refused with a toast.
        assertEquals("请输入标题和内容", ShadowToast.getTextOfLatestToast());
        act("type edit_title 申报提醒", "type edit_content 请按时申报。", "tap button_send", "wait");
        // One type-17 bulletin row is kept for each checked company, users 101 and 103.
        assertEquals(1, Store.get().table("bulletin").where("touid", "101", "type", "17", "title", "申报提醒").size());
        assertEquals(1, Store.get().table("bulletin").where("touid", "103", "type", "17", "title", "申报提醒").size());
    }

    @Test
    public void aCompanyRowOpensThatCompanysOwnDetail() throws Exception {
        openFounderHome("13800001501");
        act("tap 政务", "wait", "tap text_org", "wait", "type edit_base_search 颍河", "tap image_base_search", "wait",
                "tap 颍河农业发展有限公司", "wait");
        assertTrue(shows("颍河农业发展有限公司"));
        assertTrue(shows("所属行业：农业"));
        assertTrue(shows("地址：阜阳市颍东区向阳路16号"));
    }

    @Test
    public void aCollectedProjectShowsInMyProjectsWithItsTitle() throws Exception {
        logIn("首页");
        act("tap 创业项目", "wait", "pick list_news 1", "wait", "tap layout_favorite", "wait", "back", "wait", "back", "wait",
                "tap 我的", "wait", "tap 我的项目", "wait", "tap layout_collect", "wait");
        assertTrue(shows("文创短视频工作室"));
        assertTrue(shows("智慧农业物联网"));
        // The collected row's date must not be the epoch, which is what a zero time would show.
        assertFalse(shows("1970-01-01"));
    }

    @Test
    public void anInvestmentOrgFoundBySearchOpensItsOwnRecord() throws Exception {
        openFounderHome("13800000001");
        act("tap text_search", "wait", "type edit_search 基金", "wait", "tap 找投资机构(人):", "wait");
        assertTrue(top() instanceof FindMoneySearchActivity);
        act("tap 皖北农业产业基金", "wait");
        assertTrue(top() instanceof ServerSpaceActivity);
        assertTrue(shows("投资详情"));
        assertTrue(shows("债权投资"));
    }

    @Test
    public void anInvestmentOrgCollectedTwiceIsNoLongerKept() throws Exception {
        openFounderHome("13800000001");
        act("tap 投资机构(人)", "wait", "tap 阜阳创新投资基金", "wait", "tap layout_favorite", "wait");
        // The first tap adds one favourite row, and the second tap removes it again.
        assertEquals(1, Store.get().table("favorite").where("userid", "101", "category", "cytcollection.1").size());
        act("tap layout_favorite", "wait");
        assertTrue(Store.get().table("favorite").where("userid", "101", "category", "cytcollection.1").isEmpty());
    }

    @Test
    public void aTrainingAgencyOpensItsOwnRecordToo() throws Exception {
        logIn("首页");
        act("tap 创业培训", "wait", "tap 阜阳市创业培训中心", "wait");
        assertTrue(top() instanceof ServerSpaceActivity);
        assertTrue(shows("在线课程"));
        assertTrue(shows("承办市级创业培训项目。"));
    }

    /** A space owner's 场地空间 tab lists its spaces of the kind chosen there. */
    @Test
    public void anOrgsSpaceTabListsOnlyTheChosenKind() throws Exception {
        // Gives agency 1 both the service-agency and the space-owner role before login, so its
        // page shows the space tab.
        Store.get().table("sysauthspace").first("agencyid", "1").put("authType", "服务机构,场地拥有者");
        logIn("首页");
        act("tap image_base_right2", "wait", "tap text_search_type", "tap 找服务", "type edit_search 创业", "enter edit_search", "wait",
                "pick list_search_result 0", "wait", "tap 场地空间", "wait");
        assertTrue(shows("阜阳众创空间"));
        act("tap layout_industry", "wait", "tap 孵化器", "wait");
        assertFalse(shows("阜阳众创空间"));
    }

    @Test
    public void aCollectedSpaceShowsInMyPlacesAndGoesWhenDeleted() throws Exception {
        logIn("首页");
        act("tap 创业场地", "wait", "pick list_news 0", "wait", "tap layout_favorite", "wait", "back", "wait", "back", "wait",
                "tap 我的", "wait", "tap 我的场地", "wait", "tap layout_collect", "wait");
        assertTrue(shows("合肥青年创业园"));
        // Two Space favourites are expected for user 101 before the delete-all.
        assertEquals(2, Store.get().table("favorite").where("userid", "101", "category", "ZhengHe.AnHuiChungYe.Domains.Space").size());
        act("tap image_base_right1", "wait", "tap button_all_delete", "wait", "tap 确认", "wait");
        // Delete-all, once confirmed, leaves no Space favourite for the user.
        assertTrue(Store.get().table("favorite").where("userid", "101", "category", "ZhengHe.AnHuiChungYe.Domains.Space").isEmpty());
    }

    /** On the park application, a text field's row is set through its own screen. */
    private void setParkText(String szRow, String szText) throws Exception {
        // Opens the row's edit screen, types the text and confirms with the title bar's right
        // button.
        act("tap " + szRow, "type set_editText " + szText, "tap text_base_right1");
    }

    @Test
    public void aParkApplicationWithItsPhotoAndTextedCodeIsKept() throws Exception {
        logIn("首页");
        act("tap 智慧园区", "wait", "tap layout_apply", "wait", "tap layout_post");
        // Posting before anything is filled in asks first for the ID photo.
        assertEquals("请上传身份证照片！", ShadowToast.getTextOfLatestToast());
        act("tap userset_headview_layout", "wait", "tap 拍照", "photo src/test/resources/photo/park.jpg", "wait");
        setParkText("layout_name", "张明");
        act("tap layout_user_type", "pick list_park 1");
        setParkText("layout_phone", "13800000001");
        act("tap text_sendcode");
        // Polls up to 100 times, 100 ms apart, until the stub server has recorded a text message
        // for the code.
        for (int i = 0; i < 100 && Store.get().table("sms").rows().isEmpty(); i++) {
            act("wait 100");
        }
        act("type edit_code {sms}");
        setParkText("layout_email", "zhangming@example.com");
        act("tap layout_address", "tap layout_district", "pick list_options 1", "tap layout_town", "pick list_options 1",
                "tap text_base_right1");
        setParkText("layout_project_name", "智慧农业物联网");
        act("tap layout_project_type", "pick list_park 1");
        setParkText("layout_project_brief", "大棚环境远程监测");
        setParkText("layout_park_worknum", "5");
        setParkText("layout_park_area", "100");
        setParkText("layout_user_brief", "返乡创业者");
        // (the code's 60 s countdown still runs: a plain time, not "wait" until still)
        act("tap layout_post", "wait 2000");
        assertTrue(shows("提交成功"));
        // The application is stored once for user 101 under its project name.
        assertEquals(1, Store.get().table("parkapply").where("userid", "101", "projectName", "智慧农业物联网").size());
    }
}
