/*
 * Robolectric tests for the home grid, home search, policy interpretations, news attachments and
 * the cloud, group file downloads and programme playback. Each logs user 101 in on a tab and
 * drives screens with act. The tests check server tables such as favoriteinterpretation, userfile
 * and newsfile by row count, so a repeated action that added a second row would fail. The group
 * download test also checks the file written under CMTool.SYSTEM_MEDIA_ROOT and the notification
 * it posts.
 */
package cn.calmelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.calmelio.activity.homePage.HomeSearchResultActivity;
import cn.calmelio.activity.homePage.cloud.GroupFileDownloadActivity;
import cn.calmelio.utils.CMTool;
import stubserver.Store;

/** Home grid art, the typed home search, policies and interpretations, news files and the cloud, day listen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LaunchApp.TabChildren.class)
public class NewsFilesJobsTest extends UserJobs {

    @Test
    public void theSavedGridsPovertyTileShowsItsIcon() throws Exception {
        logIn("首页");
        // The order screen is opened and left with no change made, so the grid shown afterwards is
        // the one it saved.
        act("tap image_base_right1", "tap 首页定制", "wait", "tap text_base_back", "wait");
        // the tile after 政策快讯 in the grid the order screen saved
        ViewGroup grid = (ViewGroup) m_user.find("gridview_tool", false);
        View tile = grid.getChildAt(1);
        assertEquals("扶贫驿站", ((TextView) tile.findViewById(R.id.text_mine)).getText().toString());
        // Only checks that an icon is set, not which drawable.
        assertNotNull(((ImageView) tile.findViewById(R.id.img_mine)).getDrawable());
    }

    @Test
    public void aTypedKeywordSubmittedByTheSearchKeyFindsRecords() throws Exception {
        logIn("首页");
        // "enter edit_search" submits through the keyboard's action key rather than a button, and
        // the result screen must then be on top.
        act("tap image_base_right2", "wait", "type edit_search 创新", "enter edit_search", "wait");
        assertTrue(top() instanceof HomeSearchResultActivity);
        assertTrue(shows("创新创业大赛报名开始。"));
    }

    @Test
    public void aCollectedInterpretationIsKeptOnceForTheUser() throws Exception {
        logIn("首页");
        // The third search result is collected twice through its more menu; the count below stays
        // 1, so the second collect adds no duplicate row.
        act("tap 政策快讯", "wait", "tap image_base_right2", "wait", "type edit_search 担保", "pick list_search 2", "wait",
                "tap image_more", "tap text_collect", "wait", "tap image_more", "tap text_collect", "wait");
        assertEquals(1, Store.get().table("favoriteinterpretation").where("userid", "101", "newsid", "8").size());
    }

    @Test
    public void aForwardedAttachmentIsInTheCloudOnce() throws Exception {
        logIn("我的");
        act("tap 我的政策", "wait", "tap 阜阳市发布创业担保贷款新政", "wait", "tap 创业担保贷款申请表.txt", "wait",
                "tap button_forward", "wait", "tap button_cloud", "wait", "back", "wait", "tap button_forward", "wait");
        assertEquals(1, Store.get().table("userfile").where("userid", "101", "filename", "创业担保贷款申请表.txt").size());
        assertEquals("1", Store.get().table("newsfile").first("fileid", "1301").get("forwardcount"));
        assertTrue(shows("创业担保贷款申请表.txt"));
    }

    @Test
    public void anUploadOfANameTheCloudHasIsRefused() throws Exception {
        logIn("我的");
        act("tap 我的政策", "wait", "tap 阜阳市发布创业担保贷款新政", "wait", "tap 创业担保贷款申请表.txt", "wait",
                "tap button_download", "wait", "back", "wait", "tap button_forward", "wait", "tap button_cloud", "wait",
                "tap layout_upload", "wait", "tap 创业担保贷款申请表.txt", "wait");
        assertEquals(1, Store.get().table("userfile").where("userid", "101", "filename", "创业担保贷款申请表.txt").size());
        assertTrue(shows("本地文件"));
    }

    @Test
    public void aGroupFilesFinishedDownloadNotifiesTheGroupList() throws Exception {
        logIn("联系人");
        act("tap 群组", "wait", "pick list_group 0", "wait", "tap image_base_right1", "wait", "tap group_file_layout", "wait",
                "pick list_file 1", "wait");
        // The downloaded copy must be 5120 bytes long in the group folder.
        assertTrue(new File(CMTool.SYSTEM_MEDIA_ROOT + "group/创业补贴政策.txt").length() == 5120);
        NotificationManager manager = (NotificationManager) top().getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first posted notification and unwraps its pending intent, which must open the
        // group file download screen.
        Intent intent = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(GroupFileDownloadActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void theSecondProgrammePlaysAfterTheFirst() throws Exception {
        logIn("首页");
        // Opens the ad pager's page at index 31, plays the first row, then the second, with 1500
        // ms waits so each can start playing.
        act("pick viewpager_ad 31", "tap viewpager_ad", "wait", "pick list_view 0", "wait 1500", "pick list_view 1", "wait 1500");
        // one row shows the playing mark: the second programme's
        View playing = m_user.find("image_ing", false);
        // The playing mark's parent is its row, whose title names the programme now playing.
        assertEquals("高新技术企业认定要点", ((TextView) ((View) playing.getParent()).findViewById(R.id.text_title)).getText().toString());
    }
}
