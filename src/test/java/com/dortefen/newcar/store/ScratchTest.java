package com.dortefen.newcar.store;

import static org.robolectric.Shadows.shadowOf;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import com.dortefen.carclient.NewCarCategoryActivity;
import com.dortefen.newcar.R;
import com.dortefen.newcar.base.utils.PublicPreferencesUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import testutil.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @Test
    public void t() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        host.Host.prepare(app);
        PublicPreferencesUtils.saveCityId("1");
        PublicPreferencesUtils.saveCityName("北京");
        try (AppServer server = new AppServer()) {
            server.answer("/api58/bottom/", "{\"status\":0,\"result\":{\"list\":["
                + "{\"type\":\"home\",\"pageId\":\"p1\",\"title\":\"首页\",\"fromCode\":\"100\"},"
                + "{\"type\":\"chooseCar\",\"pageId\":\"p2\",\"title\":\"选车\",\"fromCode\":\"200\"},"
                + "{\"type\":\"information\",\"pageId\":\"p3\",\"title\":\"资讯\",\"fromCode\":\"300\"},"
                + "{\"type\":\"store\",\"pageId\":\"p4\",\"title\":\"收藏\",\"fromCode\":\"400\"},"
                + "{\"type\":\"about\",\"pageId\":\"p5\",\"title\":\"我的\"}]}}");
            NewCarCategoryActivity a = Robolectric.buildActivity(NewCarCategoryActivity.class).setup().get();
            for (int i = 0; i < 30; i++) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle(); }
            ViewGroup tabs = a.findViewById(R.id.tab_layout);
            System.out.println("TABS " + tabs.getChildCount());
            for (int t = 1; t < tabs.getChildCount(); t++) {
                try {
                    tabs.getChildAt(t).performClick();
                    for (int i = 0; i < 20; i++) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle(); }
                    System.out.println("TAB " + t + " ok " + a.getSupportFragmentManager().getFragments());
                } catch (Throwable e) { System.out.println("TAB " + t + " FAIL"); e.printStackTrace(System.out); }
            }
            okhttp3.mockwebserver.RecordedRequest r;
            while ((r = server.takeRequest()) != null) System.out.println("REQ " + r.getRequestLine() + " host=" + r.getHeader("Host"));
        }
    }
}
