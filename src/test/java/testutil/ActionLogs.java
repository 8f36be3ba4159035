package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.dortefen.actionlog.client.ActionLogClient;
import com.dortefen.actionlog.service.ActionLogService;

import org.robolectric.Robolectric;

/**
 * The action log's service as a device binds it: Robolectric answers bindService with no binder
 * unless a test names the service, so the logs the client hands over would be lost.
 */
public final class ActionLogs {
    private ActionLogs() {
    }

    /** Binds the client's next bindService to a created ActionLogService of this app. */
    public static void bindService(Application app) {
        Intent intent = new Intent().setClassName(app.getPackageName(), ActionLogService.class.getName());
        ActionLogService service = Robolectric.buildService(ActionLogService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, ActionLogService.class), service.onBind(intent));
        // the client of a fresh process has not bound yet (an earlier test's binding is gone)
        ActionLogClient.getInstance().connectionState = 0;
    }
}
