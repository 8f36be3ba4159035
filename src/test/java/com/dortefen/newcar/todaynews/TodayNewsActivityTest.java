/*
 * Tests `TodayNewsActivity`, opened through the router with from_code 1000 and fed /api/carelist/
 * answers by an `AppServer`. The first test serves three items and checks how each opens
 * `NewCarGalleryPicActivity`. The first item has one sized picture, shown in the single picture
 * view. The second has three pictures, shown as a grid. The third has one picture with no width or
 * height. The second test serves a 500 answer, then an empty list after retry, and checks the text
 * of the error view and of the no-data view.
 */
package com.dortefen.newcar.todaynews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.newcar.R;
import com.dortefen.newcar.home.activity.NewCarGalleryPicActivity;
import com.dortefen.newcar.home.data.bean.FocusItemPic;
import com.dortefen.wbrouter.core.WBRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import host.Host;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import testutil.AppServer;
import testutil.Steps;

@RunWith(RobolectricTestRunner.class)
public class TodayNewsActivityTest {

    /** The route opens the news list; its items show, and a picture opens the gallery. */
    @Test
    public void newsListShowsItemsAndPictureOpensGallery() throws Exception {
        // There is no `@Before` here, so each test gets the application and prepares the host
        // itself.
        Application app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        try (AppServer server = new AppServer()) {
            server.answer("/api/carelist/", "{\"status\":0,\"result\":{\"nextPage\":1,\"hasMore\":true,\"list\":["
                    + "{\"id\":\"n1\",\"title\":\"新车上市\",\"content\":\"正文一\",\"author\":{\"name\":\"编辑\",\"intro\":\"i\",\"avatar\":\"\"},"
                    + "\"pics\":[{\"file\":\"https://pic.example/a.jpg\",\"width\":200,\"height\":100}]},"
                    + "{\"id\":\"n2\",\"title\":\"第二条\",\"content\":\"正文二\",\"pics\":[{\"file\":\"https://pic.example/b1.jpg\",\"width\":100,\"height\":100},"
                    + "{\"file\":\"https://pic.example/b2.jpg\",\"width\":100,\"height\":100},{\"file\":\"https://pic.example/b3.jpg\",\"width\":100,\"height\":100}]},"
                    + "{\"id\":\"n3\",\"title\":\"第三条\",\"content\":\"正文三\",\"pics\":[{\"file\":\"https://pic.example/c.jpg\"}]}]}}");
            WBRouter.navigation(app, "wbmain://jump/newcar/todayNewsList?params={\"from_code\":\"1000\"}");
            Intent intent = Steps.startedActivity(app);
            assertEquals(TodayNewsActivity.class.getName(), intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(TodayNewsActivity.class, intent).setup().get();
            // This list asks for page 0 first. The request path is the assertion message, so a
            // failure shows what was sent.
            RecordedRequest request = server.takeRequest("/api/carelist/");
            assertTrue(request.getPath(), request.getPath().contains("page=0") && request.getPath().contains("from_code=1000"));
            RecyclerView list = activity.findViewById(R.id.rv_focus_content);
            // Waits until at least two items are bound before their view holders are read.
            Steps.until(() -> list.getAdapter().getItemCount() >= 2);
            TextView title = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_content_title);
            assertEquals("新车上市", title.getText().toString());
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.wv_pic).performClick();
            Intent gallery = Steps.startedActivity(app);
            assertEquals(NewCarGalleryPicActivity.class.getName(), gallery.getComponent().getClassName());
            Activity galleryActivity = Robolectric.buildActivity(NewCarGalleryPicActivity.class, gallery).setup().get();
            // The gallery shows position over count, so one picture gives "1/1".
            assertEquals("1/1", ((TextView) galleryActivity.findViewById(R.id.tv_pic_num)).getText().toString());

            // several pictures show as a grid; one opens the gallery at its place
            GridView grid = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.gv_pic);
            // The grid's children are created after layout, so the test waits for all three.
            Steps.until(() -> grid.getChildCount() == 3);
            // The child at index 1 is the second picture. Position is shown from one, so the
            // expected text is "2/3".
            grid.getChildAt(1).findViewById(R.id.gv_item_pic).performClick();
            Activity pictures = Robolectric.buildActivity(NewCarGalleryPicActivity.class, Steps.startedActivity(app)).setup().get();
            assertEquals("2/3", ((TextView) pictures.findViewById(R.id.tv_pic_num)).getText().toString());

            // a single picture that comes without its size still opens the gallery
            list.scrollToPosition(2);
            Steps.until(() -> list.findViewHolderForAdapterPosition(2) != null);
            list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.wv_pic).performClick();
            // The gallery Intent carries the picture as a `FocusItemPic` extra under "pic". Its
            // address must match the third item's even without a size.
            FocusItemPic pic = (FocusItemPic) Steps.startedActivity(app).getSerializableExtra("pic");
            assertEquals("https://pic.example/c.jpg", pic.getPic());
        }
    }

    /** A failed request shows the server-error view; its retry asks again, and an empty first page shows the no-data view. */
    @Test
    public void errorAndEmptyListShowTheirViews() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        try (AppServer server = new AppServer()) {
            server.answer("/api/carelist/", new MockResponse().setResponseCode(500));
            WBRouter.navigation(app, "wbmain://jump/newcar/todayNewsList?params={\"from_code\":\"1000\"}");
            Activity activity = Robolectric.buildActivity(TodayNewsActivity.class, Steps.startedActivity(app)).setup().get();
            View root = activity.getWindow().getDecorView();
            // The 500 answer is expected to show this server-error text.
            Steps.until(() -> Steps.shown(root, "服务器开小差了，请稍后重试") != null);
            // An empty list with hasMore false is the answer the retry gets.
            server.answer("/api/carelist/", "{\"status\":0,\"result\":{\"nextPage\":1,\"hasMore\":false,\"list\":[]}}");
            Steps.tap(root, "重新加载");
            Steps.until(() -> Steps.shown(root, "暂无数据") != null);
        }
    }
}
