/*
 * Tests sending photos from the device album into a chat under Robolectric: the chat's more panel
 * opens the grid album for a result, the grid switches to one folder through the folder list, a
 * photo is chosen on the large browse page, and the dealer's IM client receives an image message.
 * Each step is started for a result, and since built activities do not pass results among
 * themselves, the test hands every result back by hand with receiveResult, in the order the pages
 * were stacked. Images are placed on the device through DeviceMedia with growing timestamps, which
 * fixes which photo the grid lists first.
 */
package com.dortefen.imsg.picture;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testutil.IMSteps.layout;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import com.common.gmacs.core.IMServer;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.data.IMImageMsg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.im.R;
import com.dortefen.imsg.common.IMChatCommonPage;
import com.dortefen.imsg.picture.album.GridAlbumActivity;
import com.dortefen.imsg.picture.album.ImageDirsActivity;
import com.dortefen.imsg.picture.album.PhotoBrowseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import host.Host;
import testutil.AppServer;
import testutil.DeviceMedia;
import testutil.IMSteps;
import testutil.Steps;

/**
 * Native graphics mode lets the album's image work run on real bitmaps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumTest {
    /**
     * Newest first, so the closing loop at the end destroys the browse and folder pages before the
     * album and the chat.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    private <T extends Activity> ActivityController<T> open(Class<T> page, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(page, intent).setup();
        opened.add(0, controller);
        return controller;
    }

    /** The activity the page started for a result, and its request code. */
    private static ShadowActivity.IntentForResult startedForResult(Activity page) {
        // Takes the next queued start-for-result and fails the test at once when the page started
        // nothing that way.
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertNotNull(started);
        return started;
    }

    @Test
    public void photosPickedFromAFolderOfTheAlbumAreSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        IMSteps.agreePrivacy(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DeviceMedia media = DeviceMedia.install();
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // The third argument orders the photos: suv.jpg has 3000, the largest, so it is the newest
        // and comes first in the grid.
        media.addImage(new File(dcim, "Camera"), "family.jpg", 1000);
        media.addImage(new File(dcim, "Camera"), "dog.jpg", 2000);
        // Only the Cars photo's returned path is kept, to check it is the grid's first item.
        String car = media.addImage(new File(dcim, "Cars"), "suv.jpg", 3000);

        // The app server is closed by try-with-resources when the block ends.
        try (AppServer server = new AppServer()) {
            IMServer.get().putUser("90002", 2, "dealer", "");
            WChatClient dealer = IMServer.get().connect(app, "90002", 2, "token-dealer");
            List<Message> dealerGot = new CopyOnWriteArrayList<>();
            // The dealer's listener fills a thread-safe list that the test polls until the image
            // arrives.
            dealer.getMessageManager().regReceiveMsgListener(dealerGot::addAll);
            IMSteps.login(server, "90001", "buyer");

            String params = "{\"uid\":\"90002\",\"userSource\":\"2\",\"uname\":\"dealer\",\"jumpfrom\":\"talk\"}";
            ActivityController<IMChatCommonPage> talk = open(IMChatCommonPage.class,
                    IMSteps.route(app, "wbmain://jump/core/chatDetail?params=" + Uri.encode(params)));
            // Opens the more panel, taps the album entry, then the album button, laying out
            // between steps so each view can be found.
            talk.get().findViewById(R.id.send_more_button).performClick();
            View chat = talk.get().getWindow().getDecorView();
            layout(chat);
            Steps.tap(chat, "相册");
            layout(chat);
            talk.get().findViewById(R.id.bottom_album).performClick();
            ShadowActivity.IntentForResult albumStart = startedForResult(talk.get());
            assertEquals(GridAlbumActivity.class.getName(), albumStart.intent.getComponent().getClassName());

            // all photos, newest first
            ActivityController<GridAlbumActivity> album = open(GridAlbumActivity.class, albumStart.intent);
            GridView grid = album.get().findViewById(R.id.grid_view);
            // Three photos at first, from both Camera and Cars, newest first.
            assertTrue(IMSteps.waitFor(() -> grid.getAdapter().getCount() == 3));
            assertEquals(car, grid.getAdapter().getItem(0));

            // the folders, then one folder
            album.get().findViewById(R.id.title_left_txt_btn).performClick();
            ShadowActivity.IntentForResult dirsStart = startedForResult(album.get());
            ActivityController<ImageDirsActivity> dirs = open(ImageDirsActivity.class, dirsStart.intent);
            View dirsPage = dirs.get().getWindow().getDecorView();
            assertTrue(IMSteps.waitFor(() -> { layout(dirsPage); return Steps.shown(dirsPage, "Cars") != null; }));
            assertNotNull(Steps.shown(dirsPage, "Camera"));
            Steps.tap(dirsPage, "Cars");
            // Tapping a folder finishes the list at once; its result goes back to the album, which
            // then shows only that folder.
            assertTrue(dirs.get().isFinishing());
            shadowOf(album.get()).receiveResult(dirsStart.intent, shadowOf(dirs.get()).getResultCode(), shadowOf(dirs.get()).getResultIntent());
            // Cars holds one photo, so the grid shrinks from three items to one.
            assertTrue(IMSteps.waitFor(() -> grid.getAdapter().getCount() == 1));

            // the photo opens large, is chosen there and sent
            layout(grid);
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            ShadowActivity.IntentForResult browseStart = startedForResult(album.get());
            ActivityController<PhotoBrowseActivity> browse = open(PhotoBrowseActivity.class, browseStart.intent);
            // The checkbox marks the photo chosen; the send button then finishes the browse page
            // with the choice.
            browse.get().findViewById(R.id.iv_checkbox).performClick();
            browse.get().findViewById(R.id.rl_send).performClick();
            assertTrue(browse.get().isFinishing());
            shadowOf(album.get()).receiveResult(browseStart.intent, shadowOf(browse.get()).getResultCode(), shadowOf(browse.get()).getResultIntent());
            // Receiving the choice makes the album finish too, so its result can go back to the
            // chat, which sends the image.
            assertTrue(album.get().isFinishing());
            shadowOf(talk.get()).receiveResult(albumStart.intent, shadowOf(album.get()).getResultCode(), shadowOf(album.get()).getResultIntent());

            assertTrue(IMSteps.waitFor(() -> !dealerGot.isEmpty()));
            assertTrue(dealerGot.get(0).getMsgContent() instanceof IMImageMsg);

            // Pages are closed newest first before both IM clients log out.
            for (ActivityController<?> controller : opened) {
                controller.pause().stop().destroy();
            }
            IMSteps.logout();
            WChatClient.logoutBatch(Collections.singletonList(dealer));
        }
    }
}
