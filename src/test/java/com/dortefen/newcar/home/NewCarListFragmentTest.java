/*
 * Gets a NewCarListFragment from WBRouter for the /newcar/carlist route and hosts it in a plain
 * FragmentActivity. The route parameters must reach the /api/linelist/ request, a row must route,
 * and the fragment's back button must finish its host. The page JSON and request parsing come from
 * NewCarSeriesListActivityTest.
 */
package com.dortefen.newcar.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dortefen.newcar.R;
import com.dortefen.newcar.home.fragment.NewCarListFragment;
import com.dortefen.newcar.todaynews.TodayNewsActivity;
import com.dortefen.wbrouter.core.WBRouter;
import com.dortefen.wbrouter.core.bean.RoutePacket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import host.Host;
import testutil.AppServer;
import testutil.Steps;

/** /newcar/carlist: the series list as a fragment the router hands out to its host. */
@RunWith(RobolectricTestRunner.class)
public class NewCarListFragmentTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
    }

    /** The router's fragment asks with the route's parameters, lists the series, opens one, and its back button closes the host. */
    @Test
    public void routedFragmentListsSeriesAndBackClosesTheHost() throws Exception {
        try (AppServer server = new AppServer()) {
            // A page titled "共3个车系" whose three series are named 车系0 to 车系2, which is why the test
            // waits on 车系2 and taps 车系0.
            server.answer("/api/linelist/", NewCarSeriesListActivityTest.page("共3个车系", "车系", 3, 0, ""));
            // taskId sits at the top of params, while from_page sits inside param; the request is
            // checked for both under the keys taskId and fromPage.
            Fragment fragment = (Fragment) WBRouter.navigation(app,
                    new RoutePacket("wbmain://jump/newcar/carlist?params={\"taskId\":\"t1\",\"param\":{\"from_code\":\"9\",\"from_page\":\"home\"}}").greenChannel());
            assertTrue(fragment instanceof NewCarListFragment);
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            // commitNow attaches the fragment right away, so its views exist before the wait
            // starts.
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            View root = activity.getWindow().getDecorView();
            Steps.until(() -> Steps.shown(root, "车系2") != null);
            assertEquals("共3个车系", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
            Map<String, String> request = NewCarSeriesListActivityTest.nextListRequest(server);
            assertEquals("t1", request.get("taskId"));
            assertEquals("home", request.get("fromPage"));

            Steps.tap(root, "车系0");
            assertEquals(TodayNewsActivity.class.getName(), Steps.startedScreen(app));
            // The back button belongs to the fragment, but the assert is on the host activity
            // finishing.
            activity.findViewById(R.id.iv_back).performClick();
            assertTrue(activity.isFinishing());
        }
    }
}
