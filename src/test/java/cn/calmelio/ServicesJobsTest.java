/*
 * Walks the home services screens, an expert's detail and the gold bill as the user logged in by
 * logIn. The tests check texts on the top screen and the latest toast. One test checks that the
 * collection screen's adapters are no longer registered on EventBus after that screen is left.
 */
package cn.calmelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.BaseAdapter;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The services market, technology experts and the gold bill. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LaunchApp.TabChildren.class)
public class ServicesJobsTest extends UserJobs {

    @Test
    public void serviceDetailShowsItsOrgAndRating() throws Exception {
        logIn("首页");
        // The service at index 1 must show its organisation 皖北财税代理 and its rating as a percentage
        // with two decimals.
        act("tap 双创服务", "wait", "pick list_server 1", "wait");
        assertTrue(shows("皖北财税代理"));
        assertTrue(shows("95.00%"));
    }

    @Test
    public void aServiceCollectedAgainSaysItIsAlreadyCollected() throws Exception {
        logIn("首页");
        // The same collect action is sent twice from the organisation page: the first must answer
        // 收藏成功, and the second must see that first collection and answer 已经收藏.
        act("pick viewpager_ad 3", "tap viewpager_ad", "wait", "tap 皖北财税代理", "wait", "tap image_more", "wait", "tap text_collect", "wait");
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        act("tap image_more", "wait", "tap text_collect", "wait");
        assertEquals("已经收藏", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void orderingFromAProviderWithoutGoldAptitudeAsksToPayOffline() throws Exception {
        logIn("首页");
        // The same index-1 service is ordered, and ordering stops at this offline-payment message.
        act("tap 双创服务", "wait", "pick list_server 1", "wait", "tap button_order", "wait");
        assertTrue(shows("该服务商未申请创业金币服务资质，请联系服务商进行线下支付！"));
    }

    @Test
    public void expertDetailShowsTheExpertsRecord() throws Exception {
        logIn("首页");
        act("tap 双创服务", "wait", "pick list_expert 0", "wait");
        assertTrue(shows("阜阳师范大学"));
    }

    @Test
    public void goldBillSumsAppliedAndUsedGold() throws Exception {
        logIn("我的");
        act("tap 创业金币", "wait", "tap 我的账单", "wait");
        // The bill must show both the applied total 3000 and the used entry -800金币.
        assertTrue(shows("3000"));
        assertTrue(shows("-800金币"));
    }

    @Test
    public void closingTheServiceCollectionLeavesNoTabAdapterOnTheBus() throws Exception {
        logIn("首页");
        act("pick viewpager_ad 3", "tap viewpager_ad", "wait", "tap image_base_right1", "tap 我的收藏", "wait");
        // m_adapters is read before back is pressed, while the activity is still on top; after it
        // closes, each of those adapters must be off the default EventBus.
        BaseAdapter[] adapters = ReflectionHelpers.getField(top(), "m_adapters");
        act("back", "wait");
        for (BaseAdapter adapter : adapters) {
            assertFalse(EventBus.getDefault().isRegistered(adapter));
        }
    }
}
