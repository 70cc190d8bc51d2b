/*
 * Runs PovertyAlleviationActivity against StubServer with the saved area set to one district and
 * checks that the list holds one post. It then opens that post's detail from the started intent
 * and checks the name, the firm list and the count text. Finally it applies a construction filter
 * from a popup and checks that the list empties. Data rows are counted by subtracting header and
 * footer views from the adapter count, because the pull-to-refresh list adds views of its own.
 */
package cn.calmelio.poverty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.calmelio.R;
import cn.calmelio.activity.homePage.poverty.PovertyAlleviationActivity;
import cn.calmelio.activity.homePage.poverty.PovertyDetailActivity;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.view.MyListView;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import stubserver.AppAddresses;
import stubserver.StubServer;

/** Poverty relief: the posts of the chosen district from the server, a post's firms in its detail, the 建设 filter. */
@RunWith(RobolectricTestRunner.class)
public class PovertyTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.startOnOwnAddress();
        AppAddresses.use();
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
        System.clearProperty(StubServer.ADDRESS_PROPERTY);
    }

    /**
     * Unlike the other await helpers in this document, it does no final idle and lets an interrupt
     * propagate to the caller.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long ulEnd = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < ulEnd) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void districtListAndDetail() throws Exception {
        // Saved before setup so that the activity starts on this district.
        SetMgr.PutString("povertyArea", "颍泉区-全部");
        PovertyAlleviationActivity list = Robolectric.setupActivity(PovertyAlleviationActivity.class);
        ListView listView = ((PullRefreshListView) list.findViewById(R.id.list_view)).getListView();
        // Waits until at least one real row exists beyond the header and footer views.
        await(() -> listView.getAdapter().getCount() > listView.getHeaderViewsCount() + listView.getFooterViewsCount());
        assertEquals(1, listView.getAdapter().getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount());

        // Position headerCount is the first data row.
        listView.performItemClick(null, listView.getHeaderViewsCount(), 0);
        // The click only records an intent; the detail activity is built from it explicitly.
        Intent intent = shadowOf(list).getNextStartedActivity();
        PovertyDetailActivity detail = Robolectric.buildActivity(PovertyDetailActivity.class, intent).setup().get();
        MyListView companies = (MyListView) detail.findViewById(R.id.list_company);
        await(() -> companies.getAdapter().getCount() > 0);
        assertEquals("颍泉扶贫驿站", ((TextView) detail.findViewById(R.id.text_name)).getText().toString());
        assertEquals(1, companies.getAdapter().getCount());
        // the post's count of firms agrees with the firms it lists
        TextView count = (TextView) detail.findViewById(R.id.text_count);
        // The count text fills in separately from the firm list, so it gets its own wait.
        await(() -> count.getText().length() > 0);
        assertTrue(count.getText().toString().startsWith("入驻企业1家"));
        // 建设 新建: 颍泉's post is 改建, so none is left
        list.findViewById(R.id.text_development).performClick();
        ((ListView) shadowOf(list.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list_view)).performItemClick(null, 1, 0);
        // Waits for the list to drop back to only its header and footer views.
        await(() -> listView.getAdapter().getCount() == listView.getHeaderViewsCount() + listView.getFooterViewsCount());
        assertEquals(0, listView.getAdapter().getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount());
    }
}
