/*
 * Robolectric test for changing the avatar. After logging in on 我的, the user picks a photo from
 * the album and confirms the crop. The stub store must then hold a decodable JPEG under the user's
 * header-photo name. The same image must also be in Universal Image Loader's memory cache under
 * the header URL, which shows the app loaded it back.
 */
package cn.calmelio;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.calmelio.utils.CMTool;
import stubserver.Store;

/** A photo avatar. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LaunchApp.TabChildren.class)
public class AvatarJobsTest extends UserJobs {

    /** The cropped picture sent as the avatar is kept by the IM server as the user's header photo and shows back. */
    @Test
    public void aCroppedPhotoIsKeptAsTheAvatar() throws Exception {
        logIn("我的");
        act("tap layout_login", "wait", "tap userset_headview_layout", "wait", "tap 从相册选择", "wait",
                "photo src/test/resources/photo/park.jpg", "wait", "tap 确定", "wait");
        // The stored headerphoto value names the uploaded file, and the same value, parsed as a
        // long, builds the header URL checked below.
        String szPhoto = Store.get().userById("101").get("headerphoto");
        byte[] data = Store.get().file("header/101-" + szPhoto + ".jpg");
        assertTrue(data != null && data.length > 0);
        // ImageIO.read returns null for bytes it cannot decode, so this checks that the upload is
        // a real image and not just non-empty data.
        assertNotNull(ImageIO.read(new ByteArrayInputStream(data)));
        assertTrue(!MemoryCacheUtils.findCachedBitmapsForImageUri(CMTool.getHeaderUrl(Long.parseLong(szPhoto), 101),
                ImageLoader.getInstance().getMemoryCache()).isEmpty());
    }
}
