/*
 * Runs the app the way a device would, as a single test. It opens either a router path or a first
 * activity, then advances the paused main looper in 100 ms slices for the configured time. After
 * each slice it starts the activities the app asked for and tears down the ones that finished. The
 * stack field is the back stack: route and launch push onto it, finishFinished removes from it,
 * and screenshot draws its last entry plus any showing dialogs into a PNG.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dortefen.wbrouter.core.WBRouter;
import com.dortefen.wbrouter.core.bean.RoutePacket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README): the host's part of running the program, no more. Robolectric has
 * created the app's own Application from the manifest; this opens the launcher activity, or the
 * screen of -Dstart.screen with the -Dstart.extras (key=value,key=value) as intent extras, or the
 * router path of -Dstart.path with them as the route's params (a fragment route is shown in a plain
 * FragmentActivity), lets the main looper run for -Dstart.seconds, starts each activity that
 * the app starts as a device would, finishes those that finish, and saves the top screen to
 * -Dstart.png.
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class Start {
    /**
     * Each slice both sleeps this long in real time and moves the looper clock this far, so
     * start.seconds also roughly matches wall time.
     */
    private static final long STEP_MILLIS = 100;
    /**
     * Oldest first. The last entry is the visible, resumed screen.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        String path = System.getProperty("start.path");
        if (path != null && !path.isEmpty()) {
            route(app, path);
        } else {
            launch(app, firstIntent(app));
        }
        // Accepts fractions. "2.5" gives 2500 ms, so the loop runs 25 slices; the default "5"
        // gives 50.
        long millis = (long) (Double.parseDouble(System.getProperty("start.seconds", "5")) * 1000);
        for (long t = 0; t < millis; t += STEP_MILLIS) {
            Thread.sleep(STEP_MILLIS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MILLIS));
            Intent next;
            // getNextStartedActivity removes each intent as it returns it. Starts made while one
            // of these activities is being set up are handled within the same slice.
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                launch(app, next);
            }
            finishFinished();
        }
        screenshot(new File(System.getProperty("start.png", "target/start.png")));
    }

    private Intent firstIntent(Application app) {
        String screen = System.getProperty("start.screen");
        Intent intent = screen != null && !screen.isEmpty()
                ? new Intent().setClassName(app, screen)
                : app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (String[] extra : extras()) {
            intent.putExtra(extra[0], extra[1]);
        }
        return intent;
    }

    /**
     * Splits on commas, so values cannot contain one. "id=7,q=a=b" gives (id, 7) and (q, a=b).
     * Keys are trimmed and values are not, and a pair with no key or no '=' is dropped.
     */
    private static List<String[]> extras() {
        List<String[]> extras = new ArrayList<>();
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                extras.add(new String[] {pair.substring(0, eq).trim(), pair.substring(eq + 1)});
            }
        }
        return extras;
    }

    /** Opens a router path as the app's own jumps do; the extras go into the packet's params. */
    private void route(Application app, String path) {
        RoutePacket packet = new RoutePacket(path);
        for (String[] extra : extras()) {
            packet.putParameter(extra[0], extra[1]);
        }
        System.out.println("[host] navigating to " + packet.toUri());
        // A returned Fragment gets a bare FragmentActivity as its host. Activities the route
        // starts are handled by the polling loop in start, and a null result is ignored.
        Object result = WBRouter.navigation(app, packet);
        if (result instanceof Fragment) {
            ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
            controller.get().getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, (Fragment) result).commitNow();
            stack.add(controller);
        } else if (result != null) {
            System.out.println("[host] the route returned " + result);
        }
    }

    @SuppressWarnings("unchecked")
    private void launch(Application app, Intent intent) throws ClassNotFoundException {
        String name = null;
        // An explicit component is used as is; otherwise the package manager resolves the intent.
        // If neither yields a name, the intent is logged and skipped.
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info != null) {
                name = info.activityInfo.name;
            }
        }
        if (name == null) {
            System.out.println("[host] no activity for " + intent);
            return;
        }
        System.out.println("[host] starting " + name);
        // The current top is paused and stopped before the new activity is set up on top of it.
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        // The resolved class must be on the test classpath; otherwise ClassNotFoundException ends
        // the run.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        stack.add(Robolectric.buildActivity(cls, intent).setup());
    }

    private void finishFinished() {
        boolean topGone = false;
        // Walks from the top down, so removing an entry never shifts one that is still to be
        // checked.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing()) {
                System.out.println("[host] finished " + controller.get().getClass().getName());
                // Only the top entry is resumed, so it is the only one paused before stop and
                // destroy.
                if (i == stack.size() - 1) {
                    controller.pause();
                    topGone = true;
                }
                controller.stop().destroy();
                stack.remove(i);
            }
        }
        // If the visible screen left, the one now on top is brought back through restart and
        // resume.
        if (topGone && !stack.isEmpty()) {
            stack.get(stack.size() - 1).restart().resume();
        }
    }

    private void screenshot(File png) throws Exception {
        if (stack.isEmpty()) {
            System.out.println("[host] no screen to save");
            return;
        }
        View decor = stack.get(stack.size() - 1).get().getWindow().getDecorView();
        // Runs pending layout and drawing so the decor is measured before it is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        // createBitmap rejects a zero size, hence the floor of 1. With the configured qualifiers
        // the screen is 720 x 1440 pixels (360 dp by 720 dp at xhdpi's factor of 2).
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        // Dialogs are drawn over the activity in the order ShadowDialog lists them; only those
        // still showing are drawn.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                drawWindow(canvas, dialog.getWindow(), bitmap.getWidth(), bitmap.getHeight());
            }
        }
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[host] saved " + png.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    /** A dialog's window over the screen, where its gravity puts it, with the dim behind it. */
    private static void drawWindow(Canvas canvas, Window window, int width, int height) {
        View view = window.getDecorView();
        WindowManager.LayoutParams params = window.getAttributes();
        if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
            // Covers the whole canvas before the dialog is drawn. A dimAmount of 0.6 gives black
            // at alpha 153.
            canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
        }
        int gravity = params.gravity;
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        // Horizontal gravity is not read, so the window is always centred across.
        float x = (width - view.getWidth()) / 2f;
        // TOP puts the window at 0 and BOTTOM at the lower edge; anything else centres it. In a
        // 1440 pixel screen, a 400 pixel dialog lands at y = 520.
        float y = vertical == Gravity.TOP ? 0 : vertical == Gravity.BOTTOM ? height - view.getHeight() : (height - view.getHeight()) / 2f;
        // Save and restore undo the translation, so the next dialog starts from the origin.
        canvas.save();
        canvas.translate(x, y);
        view.draw(canvas);
        canvas.restore();
    }
}
