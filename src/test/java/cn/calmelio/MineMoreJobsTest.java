package cn.calmelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.graphics.drawable.Drawable;
import android.widget.ListView;

import cn.calmelio.activity.mine.authentication.AuthPersonCheckingActivity;
import cn.calmelio.activity.mine.mytechnology.MyRequireTechViewActivity;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import stubserver.Store;

/** Avatar, authentication, sign-in, subscriptions, my technology. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LaunchApp.TabChildren.class)
public class MineMoreJobsTest extends UserJobs {

    @After
    public void noFix() {
        System.clearProperty("baidu.location.latitude");
        System.clearProperty("baidu.location.longitude");
    }

    /** 在线客服 (kefu), who has no authentication, logs in from the main screen and opens the mine tab. */
    private void logInKefu() throws Exception {
        SetMgr.PutBoolean("firstboot", false);
        m_user.openLauncher();
        act("wait", "tap 我的", "tap 登录", "type edit_username kefu", "type edit_password kefu2017", "tap button_login", "wait");
    }

    private void pickPicture(String szTap, String szFile) throws Exception {
        act("tap " + szTap, "wait 500", "tap 从相册选择", "wait", "photo src/test/resources/photo/" + szFile, "wait");
    }

    /** The default avatar chosen is kept on the user by the IM server. */
    @Test
    public void aChosenDefaultAvatarIsKept() throws Exception {
        logIn("我的");
        act("tap layout_login", "wait", "tap userset_headview_layout", "wait", "tap 默认头像", "wait",
                "pick gridview_image 10", "tap text_base_right1", "wait");
        assertEquals("10", Store.get().userById("101").get("userheader"));
    }

    /** kefu's card is read from its picture, his hand-held photo passes and the check waits for the audit. */
    @Test
    public void aPersonIsReadFromHisCardAndPassedByHisPhoto() throws Exception {
        logInKefu();
        act("tap layout_auth", "wait", "tap layout_percen", "wait");
        pickPicture("layout_zheng", "card-wang-front.jpg");
        assertTrue(shows("341202199001010012"));
        pickPicture("layout_fan", "card-wang-back.jpg");
        pickPicture("layout_person_card", "card-wang-hand.jpg");
        act("tap layout_post", "wait", "tap layout_shenfen", "tap layout_post", "wait");
        assertEquals(AuthPersonCheckingActivity.class, top().getClass());
        assertEquals("4", Store.get().table("authentication").first("userid", "102").get("step"));
    }

    /** A picture that is no ID card is not read: the name and number stay empty. */
    @Test
    public void aPictureOfNoCardIsNotRead() throws Exception {
        logInKefu();
        act("tap layout_auth", "wait", "tap layout_percen", "wait");
        pickPicture("layout_zheng", "park.jpg");
        assertTrue(shows("未识别到身份信息，请重新上传正面身份证！"));
    }

    /** The company's legal person (李华) must be the one the card shows. */
    @Test
    public void aLegalPersonsCardOfAnotherNameIsRefused() throws Exception {
        SetMgr.PutBoolean("firstboot", false);
        m_user.openLauncher();
        act("wait", "tap 我的", "tap 登录", "type edit_username 13800000003", "type edit_password abcdef", "tap button_login", "wait",
                "tap layout_auth", "wait");
        pickPicture("layout_zheng", "card-wang-front.jpg");
        assertTrue(shows("法人身份证信息与工商法人信息不一致！"));
    }

    /** A sign-in with a photo joins the log over the two seeded ones. */
    @Test
    public void aSignInWithAPhotoJoinsTheLog() throws Exception {
        System.setProperty("baidu.location.latitude", "32.89");
        System.setProperty("baidu.location.longitude", "115.81");
        logIn("我的");
        act("tap 签到", "wait", "tap image_sign_camera", "wait", "photo src/test/resources/photo/park.jpg", "wait",
                "type edit_remark 拜访园区", "tap image_sign_commit", "wait");
        assertTrue(shows("拜访园区"));
        assertTrue(shows("阜阳市颍州区清河路88号"));
    }

    /** Fine-tuning a place where no village is near still lists the other nearby places. */
    @Test
    public void theNearbyPlacesListGoesOnPastAKeywordFindingNothing() throws Exception {
        System.setProperty("baidu.location.latitude", "32.89");
        System.setProperty("baidu.location.longitude", "115.82");
        logIn("我的");
        act("tap 签到", "wait", "tap text_move", "wait");
        assertTrue(shows("颍州大厦"));
    }

    /** A recommended subscription taken is kept for the user and leaves the recommendations. */
    @Test
    public void aRecommendedSubscriptionIsTaken() throws Exception {
        logIn("我的");
        act("tap 我的政策", "wait", "tap layout_subscribe", "wait", "tap layout_add", "wait");
        assertEquals(1, Store.get().table("newsalert").where("userid", "101", "type", "安徽双创").size());
        assertTrue(shows("新增3"));
    }

    /** A news subscription's 取消, confirmed, deletes it. */
    @Test
    public void aNewsSubscriptionIsCancelledWithItsCancel() throws Exception {
        logIn("我的");
        act("tap 我的政策", "wait", "tap layout_subscribe", "wait", "tap 取消", "wait", "tap 确认", "wait");
        assertTrue(Store.get().table("newsalert").where("userid", "101").isEmpty());
    }

    /** A subscription's new news, once opened, is no longer marked new. */
    @Test
    public void aNewNewsOpenedIsNoLongerMarkedNew() throws Exception {
        logIn("我的");
        act("tap 我的政策", "wait", "tap layout_subscribe", "wait", "pick list_subscribe 0", "wait", "pick list_news 0", "wait", "back", "wait");
        Drawable bg = m_user.row("list_news", 0).findViewById(R.id.layout_news).getBackground();
        assertEquals(R.drawable.selector_news_item, Shadows.shadowOf(bg).getCreatedFromResId());
    }

    /** A project search that finds nothing says so. */
    @Test
    public void aProjectSearchFindingNothingSaysSo() throws Exception {
        logIn("我的");
        act("tap 我的政策", "wait", "tap layout_subscribe", "wait", "tap text_menu_policy", "wait", "tap image_base_right1", "wait",
                "tap image_base_right1", "wait", "type edit_search 光伏", "tap text_right", "wait");
        assertEquals("未查询到", ShadowToast.getTextOfLatestToast());
    }

    /** A kept policy opened and left leaves each kept policy listed once. */
    @Test
    public void aKeptPolicyOpenedIsListedOnce() throws Exception {
        logIn("我的");
        act("tap 我的政策", "wait", "tap layout_collect", "wait", "pick list_news 0", "wait", "back", "wait");
        ListView list = ((PullRefreshListView) top().findViewById(R.id.list_news)).getListView();
        assertEquals(2, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    /** A drafted 我找服务 submitted from its view goes to the audit (publish type 02). */
    @Test
    public void aDraftedServiceRequirementIsSubmitted() throws Exception {
        Store.get().table("techitem").put(Store.get().table("techitem").first("id", "2002"), "publishType", "01");
        logIn("我的");
        act("tap 我的活动", "wait", "tap layout_require", "wait", "pick list_view 0", "wait", "tap layout_commit", "wait");
        assertEquals("02", Store.get().table("techitem").first("id", "2002").get("publishType"));
    }

    /** A 我找技术 under audit opens its view, where it is withdrawn to the drafts (publish type 01). */
    @Test
    public void aTechnologyRequirementUnderAuditIsWithdrawnFromItsView() throws Exception {
        Store.get().table("techitem").put(Store.get().table("techitem").first("id", "2001"), "publishType", "02");
        logIn("我的");
        act("tap 我的活动", "wait", "tap layout_require", "wait", "tap text_check", "wait", "pick list_view 0", "wait");
        assertEquals(MyRequireTechViewActivity.class, top().getClass());
        act("tap layout_commit", "wait");
        assertEquals("01", Store.get().table("techitem").first("id", "2001").get("publishType"));
    }

    /** A returned requirement is listed under 已退回 and opens. */
    @Test
    public void aReturnedRequirementOpens() throws Exception {
        logIn("我的");
        act("tap 我的活动", "wait", "tap layout_require", "wait", "tap text_return", "wait", "pick list_view 0", "wait");
        assertEquals(MyRequireTechViewActivity.class, top().getClass());
        assertTrue(shows("寻求秸秆制颗粒燃料或饲料的成熟技术，可合作开发或技术转让。"));
    }
}
