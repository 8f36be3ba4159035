/*
 * Drives the media picker the way a caller uses it: each test prepares the host, grants or
 * withholds permissions, puts rows into the media store, builds a picker with
 * WubaMediaPicker.Builder from a plain activity, then builds WubaMediaPickerActivity from the
 * intent that show() recorded. Views fill in asynchronously, so most assertions follow waitFor,
 * which alternates main-looper idles with short sleeps. Chosen items reach the test through the
 * listener lambda, which copies them into a local list that is read after the done button and an
 * idle. clickRow climbs from a label to its list row, and check taps a grid cell's checkbox.
 */
package com.dortefen.ui.mediapicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Views.findByText;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.graphics.Point;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.ui.R;
import com.dortefen.ui.component.actionbar.WubaActionBar;
import com.dortefen.ui.component.widget.WubaConstrainedRecyclerView;
import com.dortefen.ui.component.mediapicker.WubaMediaPicker;
import com.dortefen.ui.component.mediapicker.WubaMediaPickerActivity;
import com.dortefen.ui.component.mediapicker.model.AlbumMediaModel;
import com.dortefen.ui.component.mediapicker.preview.WubaMediaPreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import host.Host;
import testutil.MediaStoreRows;

/** The media picker as a caller opens it: album folders and media from the media store, selection limit, result. */
@RunWith(RobolectricTestRunner.class)
public class MediaPickerTest {

    /**
     * Three images and one video go in; with the image MIME type the grid shows three items, and
     * the Camera folder counts only a and b.
     */
    @Test
    public void albumListsFoldersLimitsTheSelectionAndHandsItBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        // Permissions are granted up front, so the picker needs no prompt; the denied-permission
        // test below grants none and gets one.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MediaStoreRows.install();
        android.net.Uri files = MediaStore.Files.getContentUri("external");
        // The fifth argument orders the grid with higher values first, so Camera lists a (3000)
        // before b (2000), which is also the order picked ends up in.
        app.getContentResolver().insert(files, MediaStoreRows.media("/sdcard/DCIM/Camera/a.jpg", "image/jpeg", 1, "Camera", 3000, 0));
        app.getContentResolver().insert(files, MediaStoreRows.media("/sdcard/DCIM/Camera/b.jpg", "image/jpeg", 1, "Camera", 2000, 0));
        app.getContentResolver().insert(files, MediaStoreRows.media("/sdcard/Pictures/Screenshots/c.png", "image/png", 2, "Screenshots", 1000, 0));
        // This video row also sits in Camera but is filtered out by the image MIME type, so Camera
        // reads 2 rather than 3.
        app.getContentResolver().insert(files, MediaStoreRows.media("/sdcard/DCIM/Camera/d.mp4", "video/mp4", 1, "Camera", 4000, 5000));

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        List<AlbumMediaModel> picked = new ArrayList<>();
        // The cap of two is what makes the third check below fail; the listener returns
        // kotlin.Unit.INSTANCE because it implements a Kotlin function type.
        new WubaMediaPicker.Builder(caller)
                .setPickerMode(WubaMediaPicker.ALBUM)
                .setMimeType(WubaMediaPicker.MIME_TYPE_IMAGE)
                .setCaptureMaxSelectedCount(2)
                .setOnPickerSelectedListener(list -> { picked.addAll(list); return kotlin.Unit.INSTANCE; })
                .build()
                .show();
        // Robolectric records started activities instead of launching them, so the test takes the
        // intent and builds the picker from it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WubaMediaPickerActivity.class.getName(), intent.getComponent().getClassName());
        WubaMediaPickerActivity picker = Robolectric.buildActivity(WubaMediaPickerActivity.class, intent).setup().get();

        // all pictures, newest first; the video is left out
        RecyclerView grid = picker.findViewById(R.id.sys_media_picker_album_media_list);
        // Both counts are checked: the adapter count shows the query is done, the child count
        // shows rows exist for getChildAt to reach later.
        waitFor(() -> grid.getAdapter().getItemCount() == 3 && grid.getChildCount() == 3);

        // the folder panel lists the buckets with their counts; choosing one narrows the grid
        picker.findViewById(R.id.sys_media_picker_album_title_text).performClick();
        // Folder labels join the bucket name and its item count with a middle dot, e.g. Camera
        // with a and b gives "Camera·2".
        waitFor(() -> findByText(picker.getWindow().getDecorView(), "Camera·2") != null);
        assertNotNull(findByText(picker.getWindow().getDecorView(), "Screenshots·1"));
        // the folder list is capped at 70% of the window
        Point window = new Point();
        picker.getWindowManager().getDefaultDisplay().getSize(window);
        WubaConstrainedRecyclerView folders = picker.findViewById(R.id.sys_media_picker_album_folder_list);
        // The cap truncates: a window 800 px tall would give (int) (800 × 0.7f) = 560.
        assertEquals((int) (window.y * 0.7f), folders.getMaxHeight());
        // An EXACTLY spec three times the window height is larger than the cap, so the assertion
        // shows the list clamps even an exact request.
        folders.measure(View.MeasureSpec.makeMeasureSpec(window.x, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(window.y * 3, View.MeasureSpec.EXACTLY));
        assertTrue(folders.getMeasuredHeight() <= folders.getMaxHeight());
        // Choosing Screenshots narrows the grid to c alone and puts the folder name in the title.
        clickRow(findByText(picker.getWindow().getDecorView(), "Screenshots·1"));
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals("Screenshots", ((TextView) picker.findViewById(R.id.sys_media_picker_album_title_text)).getText().toString());
        // The title is tapped again to bring the folder panel back before the next choice.
        picker.findViewById(R.id.sys_media_picker_album_title_text).performClick();
        waitFor(() -> findByText(picker.getWindow().getDecorView(), "Camera·2") != null);
        clickRow(findByText(picker.getWindow().getDecorView(), "Camera·2"));
        waitFor(() -> grid.getAdapter().getItemCount() == 2 && grid.getChildCount() == 2);

        // done needs at least one; two may be chosen; a third is refused with a message
        picker.findViewById(R.id.sys_media_picker_done_button).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("最少选择1个"));
        assertFalse(picker.isFinishing());
        // In Camera, position 0 is a and position 1 is b.
        check(grid, 0);
        check(grid, 1);
        picker.findViewById(R.id.sys_media_picker_album_title_text).performClick();
        waitFor(() -> findByText(picker.getWindow().getDecorView(), "Screenshots·1") != null);
        // Switching folders keeps the two Camera choices; checking c here would be a third, so the
        // max-count toast appears and picked later holds only a and b.
        clickRow(findByText(picker.getWindow().getDecorView(), "Screenshots·1"));
        waitFor(() -> grid.getAdapter().getItemCount() == 1 && grid.getChildCount() == 1);
        check(grid, 0);
        assertEquals(picker.getString(R.string.sys_media_picker_album_selected_max), ShadowToast.getTextOfLatestToast());

        // Done now has two choices; the idle lets the result reach the listener before picked is
        // read.
        picker.findViewById(R.id.sys_media_picker_done_button).performClick();
        idle();
        assertEquals(2, picked.size());
        assertEquals("/sdcard/DCIM/Camera/a.jpg", picked.get(0).getFilePath());
        assertEquals("/sdcard/DCIM/Camera/b.jpg", picked.get(1).getFilePath());
        assertTrue(picker.isFinishing());
    }

    /**
     * MediaStoreRows.Scanner is installed as a shadow for this test alone.
     */
    @Test
    @Config(shadows = MediaStoreRows.Scanner.class)
    public void captureAndVideoPickersHandBackWhatTheyShoot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        // RECORD_AUDIO is granted too, since the second half records video.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        MediaStoreRows.install();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        List<AlbumMediaModel> picked = new ArrayList<>();

        // capture and album: the camera page comes first; a shot is stored in the album and chosen
        new WubaMediaPicker.Builder(caller)
                .setPickerMode(WubaMediaPicker.CAPTURE_AND_ALBUM)
                .setOnPickerSelectedListener(list -> { picked.addAll(list); return kotlin.Unit.INSTANCE; })
                .build()
                .show();
        WubaMediaPickerActivity picker = Robolectric.buildActivity(WubaMediaPickerActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The camera page builds asynchronously, so the test waits for its capture button before
        // touching the tabs.
        waitFor(() -> picker.findViewById(R.id.sys_media_picker_capture_button) != null);
        // the tabs switch to the album and back to the camera
        View tabs = picker.findViewById(R.id.sys_media_picker_content_tab);
        // Given the tab container, clickRow climbs to the tab's direct child instead of looking
        // for a RecyclerView row.
        clickRow(findByText(tabs, "相册"), tabs);
        waitFor(() -> picker.findViewById(R.id.sys_media_picker_album_media_list) != null
                && picker.findViewById(R.id.sys_media_picker_album_media_list).isShown());
        assertFalse(picker.findViewById(R.id.sys_media_picker_capture_button).isShown());
        clickRow(findByText(tabs, "拍照"), tabs);
        assertTrue(picker.findViewById(R.id.sys_media_picker_capture_button).isShown());
        assertFalse(picker.findViewById(R.id.sys_media_picker_album_media_list).isShown());
        picker.findViewById(R.id.sys_media_picker_capture_button).performClick();
        // The capture is selected asynchronously; the file is then expected to exist with content
        // and to be a JPEG.
        waitFor(() -> picker.getSelectedMediaCount() == 1);
        picker.findViewById(R.id.sys_media_picker_done_button).performClick();
        idle();
        assertEquals(1, picked.size());
        File photo = new File(picked.get(0).getFilePath());
        assertTrue(photo.getPath(), photo.length() > 0);
        assertEquals("image/jpeg", picked.get(0).getMimeType());
        assertTrue(picker.isFinishing());
        // picked is cleared so the video half's assertions see only its own result; the same
        // caller launches the second picker.
        picked.clear();

        // video and album: record past the shortest length, stop; the composed video is chosen
        new WubaMediaPicker.Builder(caller)
                .setPickerMode(WubaMediaPicker.VIDEO_AND_ALBUM)
                .setVideoCountdownSeconds(0)
                .setVideoShootMinDurationMills(1000)
                .setOnPickerSelectedListener(list -> { picked.addAll(list); return kotlin.Unit.INSTANCE; })
                .build()
                .show();
        WubaMediaPickerActivity video = Robolectric.buildActivity(WubaMediaPickerActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor(() -> video.findViewById(R.id.sys_media_picker_video_button) != null);
        View button = video.findViewById(R.id.sys_media_picker_video_button);
        button.performClick();
        // This advances the main looper's clock by 1500 ms, past the 1000 ms minimum, so the
        // second click stops a clip long enough to keep and its duration is at least 1000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        button.performClick();
        waitFor(() -> video.getSelectedMediaCount() == 1);
        video.findViewById(R.id.sys_media_picker_done_button).performClick();
        idle();
        assertEquals(1, picked.size());
        assertEquals("video/mp4", picked.get(0).getMimeType());
        assertTrue(picked.get(0).getDuration() >= 1000);
        assertTrue(new File(picked.get(0).getFilePath()).length() > 0);
    }

    @Test
    public void aRecreatedPickerShowsOnlyItsFirstPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MediaStoreRows.install();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        new WubaMediaPicker.Builder(caller).setPickerMode(WubaMediaPicker.CAPTURE_AND_ALBUM).build().show();
        // The controller is kept rather than only the activity so the picker can be recreated
        // below.
        ActivityController<WubaMediaPickerActivity> controller =
                Robolectric.buildActivity(WubaMediaPickerActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        WubaMediaPickerActivity picker = controller.get();
        waitFor(() -> picker.findViewById(R.id.sys_media_picker_capture_button) != null);
        View tabs = picker.findViewById(R.id.sys_media_picker_content_tab);
        clickRow(findByText(tabs, "相册"), tabs);
        waitFor(() -> picker.findViewById(R.id.sys_media_picker_album_media_list) != null
                && picker.findViewById(R.id.sys_media_picker_album_media_list).isShown());

        // rotated while the album is shown: the picker comes back on the camera page alone
        controller.recreate();
        // After recreate the controller holds a new instance; the old picker reference points at
        // the destroyed one.
        WubaMediaPickerActivity again = controller.get();
        waitFor(() -> again.findViewById(R.id.sys_media_picker_capture_button) != null
                && again.findViewById(R.id.sys_media_picker_capture_button).isShown());
        // The album list is still present in the new picker, only hidden, because isShown is
        // called on it without a null check.
        assertFalse(again.findViewById(R.id.sys_media_picker_album_media_list).isShown());
    }

    @Test
    public void previewChecksAnItemAndTheAlbumKeepsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MediaStoreRows.install();
        android.net.Uri files = MediaStore.Files.getContentUri("external");
        app.getContentResolver().insert(files, MediaStoreRows.media("/sdcard/DCIM/Camera/a.jpg", "image/jpeg", 1, "Camera", 3000, 0));
        app.getContentResolver().insert(files, MediaStoreRows.media("/sdcard/DCIM/Camera/b.jpg", "image/jpeg", 1, "Camera", 2000, 0));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        List<AlbumMediaModel> picked = new ArrayList<>();
        new WubaMediaPicker.Builder(caller)
                .setPickerMode(WubaMediaPicker.ALBUM)
                .setOnPickerSelectedListener(list -> { picked.addAll(list); return kotlin.Unit.INSTANCE; })
                .build()
                .show();
        WubaMediaPickerActivity picker = Robolectric.buildActivity(WubaMediaPickerActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView grid = picker.findViewById(R.id.sys_media_picker_album_media_list);
        // Two rows, a then b, so child 1 is b.
        waitFor(() -> grid.getChildCount() == 2);

        // tapping the second picture opens the preview on it; it is checked there and confirmed
        grid.getChildAt(1).findViewById(R.id.sys_media_picker_album_media_thumbnail).performClick();
        Intent intent = shadowOf(picker).getNextStartedActivity();
        assertEquals(WubaMediaPreviewActivity.class.getName(), intent.getComponent().getClassName());
        WubaMediaPreviewActivity preview = Robolectric.buildActivity(WubaMediaPreviewActivity.class, intent).setup().get();
        WubaActionBar bar = preview.findViewById(R.id.sys_media_picker_action_bar);
        // The title shows position 2 of 2 because the second item was tapped.
        assertEquals("图片预览（2/2）", ((TextView) bar.findViewById(R.id.sys_actb_center_title)).getText().toString());
        // The first right-hand action of the preview's bar is what checks the shown item here.
        bar.getRightActions().get(0).performClick();
        preview.findViewById(R.id.sys_media_picker_done_button).performClick();
        assertTrue(preview.isFinishing());

        // The preview's check reaches the picker asynchronously, so its count is polled before
        // done is pressed.
        waitFor(() -> picker.getSelectedMediaCount() == 1);
        picker.findViewById(R.id.sys_media_picker_done_button).performClick();
        idle();
        assertEquals(1, picked.size());
        assertEquals("/sdcard/DCIM/Camera/b.jpg", picked.get(0).getFilePath());
    }

    @Test
    public void deniedPermissionsOfferTheSettingsOrLeaveThePicker() {
        Application app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Each answer gets a fresh picker, since the cancel branch finishes the one it used.
        for (String answer : new String[] {"去设置", "取消"}) {
            new WubaMediaPicker.Builder(caller).setPickerMode(WubaMediaPicker.ALBUM).build().show();
            // No permissions are granted in this test, so setting up the picker makes it request
            // them.
            WubaMediaPickerActivity picker = Robolectric.buildActivity(WubaMediaPickerActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            ShadowActivity.PermissionsRequest request = shadowOf(picker).getLastRequestedPermission();
            assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.CAMERA));
            // One denial per requested permission, matching the array length the callback expects.
            int[] denied = new int[request.requestedPermissions.length];
            Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
            // Robolectric shows no system prompt, so the result callback is called directly with
            // the request's own code and permissions.
            picker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
            idle();
            Dialog alert = ShadowDialog.getLatestDialog();
            assertTrue(alert.isShowing());
            // The settings answer opens the app-details settings page for this package and leaves
            // the picker open; cancel finishes it.
            findByText(alert.getWindow().getDecorView(), answer).performClick();
            idle();
            if (answer.equals("去设置")) {
                Intent settings = shadowOf(picker).getNextStartedActivity();
                assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
                assertEquals("package:" + app.getPackageName(), settings.getDataString());
                assertFalse(picker.isFinishing());
            } else {
                assertTrue(picker.isFinishing());
            }
        }
    }

    /**
     * Taps the checkbox of the grid child at position; child index matches the item only while
     * every item is laid out from the top, which holds for the few rows used here.
     */
    private static void check(RecyclerView grid, int position) {
        grid.getChildAt(position).findViewById(R.id.sys_media_picker_album_media_checkbox).performClick();
        idle();
    }

    /**
     * Without a container the row is the ancestor whose parent is a RecyclerView.
     */
    private static void clickRow(View text) {
        clickRow(text, null);
    }

    /** Taps the item showing text in a list (or in container when given). */
    private static void clickRow(View text, View container) {
        View row = text;
        // If no such ancestor exists the climb reaches a parent that is not a View and the cast
        // throws, or a detached view's null parent throws.
        while (container != null ? row.getParent() != container : !(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Idling runs whatever the click posted to the main looper before the caller goes on.
        idle();
    }

    private static void idle() {
        // Runs only tasks already queued on the paused main looper; background work is not waited
        // for.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the picker's background loads and the main looper run until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds with a 50 ms sleep, about five seconds plus idle time; the condition
        // is tested after each idle, so one that already holds returns without sleeping.
        for (int i = 0; i < 100; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
