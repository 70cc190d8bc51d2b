/*
 * Robolectric UI test for the company-verification form. A seeded user logs in through the
 * launcher, opens the authentication screen and taps the form link. The test then expects
 * UploadPDFViewActivity showing a one-page PDF. Finally it checks that the PDF bytes held by the
 * stub store contain the company name written as hex code units.
 */
package cn.calmelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.github.barteksc.pdfviewer.PDFView;

import java.nio.charset.StandardCharsets;

import cn.calmelio.activity.mine.authentication.UploadPDFViewActivity;
import cn.calmelio.utils.impl.SetMgr;
import stubserver.Store;

/** The form a company downloads to stamp. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LaunchApp.TabChildren.class)
public class AuthPdfJobsTest extends UserJobs {

    /** 李华's link opens her company's form: one page naming 华创文化传媒有限公司. */
    @Test
    public void theLinkDownloadsTheCompanysForm() throws Exception {
        SetMgr.PutBoolean("firstboot", false);
        m_user.openLauncher();
        act("wait", "tap 我的", "tap 登录", "type edit_username 13800000003", "type edit_password abcdef", "tap button_login", "wait",
                "tap layout_auth", "wait", "tap 企业实名认证信息表》", "wait");
        assertEquals(UploadPDFViewActivity.class, top().getClass());
        assertEquals(1, ((PDFView) top().findViewById(R.id.pdfView)).getPageCount());
        // The bytes are read as US-ASCII because only the hex text inside the PDF is compared.
        String szPdf = new String(Store.get().file("pdf/form_2103_2.pdf"), StandardCharsets.US_ASCII);
        assertTrue(szPdf.contains(hex("华创文化传媒有限公司")));
    }

    /**
     * Writes each UTF-16 char as four uppercase hex digits, which is the form the test expects to
     * find in the PDF; for example "A" gives "0041".
     */
    private static String hex(String sz) {
        StringBuilder sb = new StringBuilder();
        for (char c : sz.toCharArray())
            sb.append(String.format("%04X", (int) c));
        return sb.toString();
    }
}
