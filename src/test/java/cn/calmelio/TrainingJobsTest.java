package cn.calmelio;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Training: offline course details and the user's own trainings. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LaunchApp.TabChildren.class)
public class TrainingJobsTest extends UserJobs {

    @Test
    public void offlineCourseDetailShowsPlaceAndSignUps() throws Exception {
        logIn("首页");
        act("tap 创业培训", "wait", "pick list_offline 0", "wait");
        assertTrue(shows("安徽省阜阳市颍东区新华路电商产业园"));
        assertTrue(shows("已报名1人"));
    }

    @Test
    public void myTrainingsShowTheirReviewState() throws Exception {
        logIn("我的");
        act("tap 我的培训", "wait");
        assertTrue(shows("审核中"));
        assertTrue(shows("审核成功"));
    }
}
