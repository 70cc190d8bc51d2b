/*
 * Opens a PopupWindowArea on a plain activity and picks province, city and district through the
 * level lists it pops up. It then checks that SelectType receives the three names and that
 * submitting closes the popup. Next it saves the choice under the key the popup was built with and
 * checks that a fresh popup shows that city and district. SetMgr is initialised before any popup
 * is built because the popup reads that saved key.
 */
package cn.calmelio.popupwindow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.utils.impl.SetMgr;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PopupWindowAreaTest {

    /**
     * Set only by the overridden SelectType, so it stays null unless submit reaches it.
     */
    private String[] m_picked;

    /** Chooses szName in the level list that the picker just opened. */
    private static void pick(Activity activity, String szName) {
        // Lets the level-list window finish attaching before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        // The newest window is taken to be the list the preceding click just opened.
        ListView list = (ListView) windows.get(windows.size() - 1).findViewById(R.id.list_options);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (szName.equals(list.getAdapter().getItem(i))) {
                // Clicks by position with no view; the id argument repeats the position.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // The error names the missing entry, which shows which level did not offer it.
        throw new AssertionError(szName + " not offered");
    }

    @Test
    public void handsBackThePickedAreaAndReopensOnTheSavedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SetMgr.Init(activity);
        View anchor = new View(activity);
        activity.setContentView(anchor);
        shadowOf(Looper.getMainLooper()).idle();

        PopupWindowArea area = new PopupWindowArea(activity, anchor, 100, null, "findPlaceArea", false) {
            @Override
            public void SelectType(String szType, String szDepartment, String szPlace, String szProvince,
                                   String szCity, String szDistrinct) {
                m_picked = new String[]{szType, szDepartment, szPlace, szProvince, szCity, szDistrinct};
            }
        };
        area.showAsDropDown(anchor);
        View content = area.getContentView();
        content.findViewById(R.id.layout_province).performClick();
        pick(activity, "安徽省");
        content.findViewById(R.id.layout_city).performClick();
        pick(activity, "阜阳市");
        content.findViewById(R.id.layout_district).performClick();
        pick(activity, "颍州区");
        content.findViewById(R.id.m_submit).performClick();

        // Type, department and place come back as empty strings when only area levels are picked.
        assertArrayEquals(new String[]{"", "", "", "安徽省", "阜阳市", "颍州区"}, m_picked);
        assertFalse(area.isShowing());

        // the caller keeps the choice as FindPlaceActivity does; the next picker opens on it
        SetMgr.PutString("findPlaceArea", "--" + m_picked[3] + "-" + m_picked[4] + "-" + m_picked[5] + " ");
        // The popup is never shown; its content view already carries the saved area after
        // construction.
        View again = new PopupWindowArea(activity, anchor, 100, null, "findPlaceArea", false).getContentView();
        assertEquals("阜阳市", ((TextView) again.findViewById(R.id.text_city)).getText().toString());
        assertEquals("颍州区", ((TextView) again.findViewById(R.id.text_district)).getText().toString());
    }
}
