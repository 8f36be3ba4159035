/*
 * Tests the segment record screen and the upload test screen. recordRequest grants camera and
 * audio permissions, has a fragment call RecordActivity.showForResult, and hands back the intent
 * that call started. The record tests launch RecordActivity themselves with that intent, either
 * tapping through two one-second segments to the result or recreating the screen. The upload test
 * writes a small file, picks it through the screen's chooser, and answers the token request from
 * AppServer first with a refusal and then with a token. It then checks the filename query and the
 * Authorization header the upload carries.
 */
package com.dortefen.zenvelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Views.findByText;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dortefen.zenvelor.activity.RecordActivity;
import com.dortefen.zenvelor.wos.test.TestActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import host.Host;
import okhttp3.mockwebserver.RecordedRequest;
import testutil.AppServer;
import testutil.Steps;

/** Recording a video in segments and uploading a file to the storage (WOS). */
@RunWith(RobolectricTestRunner.class)
public class RecordAndUploadTest {

    /** The intent with which a fragment starts the record screen for a result, as a caller does. */
    private static Intent recordRequest() {
        // Host.prepare gives the app a native library folder and restarts the image loader before
        // any screen inflates images.
        Application app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        // Granted up front so the record screen finds both permissions already held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment at once, because showForResult needs a fragment that is
        // already added to its activity.
        caller.getSupportFragmentManager().beginTransaction().add(fragment, "caller").commitNow();
        // The JSON asks for a segmented recording titled "Walkaround" with two named segments of
        // one second each (segmentTime 1).
        RecordActivity.showForResult(fragment, "{\"recordType\":\"segment\",\"recordTitle\":\"Walkaround\",\"segments\":[\"Front\",\"Side\"],\"segmentTime\":1}");
        // The record screen is not started here; the requested intent is captured so each test
        // builds RecordActivity with it.
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        return request.intent;
    }

    @Test
    public void recordActivityRecordsTheSegmentsAndHandsTheVideoBack() throws Exception {
        RecordActivity record = Robolectric.buildActivity(RecordActivity.class, recordRequest()).setup().get();
        View button = record.findViewById(R.id.segment_record_btn);
        assertEquals("Walkaround", ((TextView) record.findViewById(R.id.title_text)).getText().toString());

        // each tap records one segment of a second; the next tap composes them, the last hands them on
        for (int segment = 0; segment < 2; segment++) {
            button.performClick();
            // Idling 1200 ms of looper time passes the one-second segment time with 200 ms to
            // spare, so each tap's segment is complete before the next tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        }
        // The third tap composes the two segments; Steps.until waits until the preview layout is
        // shown before the last tap hands the video on.
        button.performClick();
        Steps.until(() -> record.findViewById(R.id.video_img_layout).getVisibility() == View.VISIBLE);
        button.performClick();

        assertTrue(record.isFinishing());
        // 100 is the result code this screen sets when it returns a finished video.
        assertEquals(100, shadowOf(record).getResultCode());
        // video_data is a JSON array as a string; the first element describes the recorded video.
        JSONObject video = new JSONArray(shadowOf(record).getResultIntent().getStringExtra("video_data")).getJSONObject(0);
        // A non-zero length shows a video file was actually written, not only named.
        assertTrue(new File(video.getString("videoPath")).length() > 0);
        assertTrue(new File(video.getString("imgPath")).exists());
    }

    @Test
    public void recreatedRecordScreenKeepsOneRecordingFragmentAndItsExitDialog() throws Exception {
        ActivityController<RecordActivity> controller = Robolectric.buildActivity(RecordActivity.class, recordRequest()).setup();

        // the system recreates the screen from its saved state (a restored process)
        controller.recreate();
        RecordActivity record = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // Fragments are counted by their container id, so a duplicate one added on restore, on top
        // of the one the fragment manager restored, would make the count 2.
        int recording = 0;
        for (Fragment hosted : record.getSupportFragmentManager().getFragments()) {
            recording += hosted.getId() == R.id.fragment_container ? 1 : 0;
        }
        assertEquals(1, recording);

        // back still asks before leaving
        record.onBackPressed();
        // Idled so the dialog that back opens is shown before it is searched.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(record.isFinishing());
        // The dialog's text is matched against the app's own string resource.
        assertNotNull(findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), record.getString(R.string.video_quit_record_msg)));
    }

    @Test
    public void uploadScreenSendsTheChosenFileWithItsTokenAndFailsWithoutOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        // The file's content is checked later inside the upload body.
        File file = new File(app.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("a short clip".getBytes(StandardCharsets.US_ASCII));
        }
        try (AppServer server = new AppServer()) {
            // Code 1 makes the token request a refusal.
            server.answer("/auth", "{\"code\":1,\"message\":\"no right\"}");
            // The upload path uses the SHA-1 of the file's content plus ".mp4", the same name the
            // token request sends as filename.
            server.answer("/newcar/video/" + com.dortefen.zenvelor.wos.Utils.sha1(file) + ".mp4",
                    "{\"code\":0,\"data\":{\"access_url\":\"https://wos.carapp.example/newcar/video/clip.mp4\"}}");
            TestActivity screen = Robolectric.buildActivity(TestActivity.class).setup().get();
            // a file is picked, then "upload" is tapped
            screen.selectUploadFile(null);
            Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
            // The chooser started for a result is answered with the file's Uri, as a picker app
            // would answer it.
            shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            TextView log = screen.findViewById(R.id.text);

            // a refused token fails the upload before any file is sent
            screen.uploadFile(null);
            // The token is still requested even though it will be refused.
            assertNotNull(server.takeRequest("/auth"));
            // Steps.until waits for the failure text to appear in the log view, since the upload
            // runs off the main thread.
            Steps.until(() -> log.getText().toString().contains("上传失败"));
            // From here on the token request succeeds with "token-1".
            server.answer("/auth", "{\"code\":0,\"data\":\"token-1\"}");

            screen.uploadFile(null);
            RecordedRequest auth = server.takeRequest("/auth");
            // The token is asked for the file's content-hash name, e.g. "<sha1>.mp4", not its
            // local name "clip.mp4".
            assertEquals(com.dortefen.zenvelor.wos.Utils.sha1(file) + ".mp4", auth.getRequestUrl().queryParameter("filename"));
            RecordedRequest upload = server.takeRequest("/newcar/video/");
            assertNotNull(upload);
            // The token is sent as the Authorization header without a scheme prefix.
            assertEquals("token-1", upload.getHeader("Authorization"));
            // The body holds the file's bytes, shown by the ASCII text written above.
            assertTrue(upload.getBody().readUtf8().contains("a short clip"));
            Steps.until(() -> log.getText().toString().contains("上传成功"));
        }
    }
}
