package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.common.gmacs.core.WChatClient;
import com.dortefen.carclient.privacy.PrivacyAccessApiImpl;
import com.dortefen.carclient.privacy.PrivacyAccessHelper;
import com.dortefen.imsg.im.IMClientManager;
import com.dortefen.loginsdk.data.LoginInfoStore;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.internal.LoginResultHelper;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.wbrouter.core.WBRouter;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Steps the IM tests share. login(): the app's user logs in as the login pages do after the
 * passport answer (the user is stored, then the login result goes to the app's callbacks), and the
 * IM follows through the token swap that the server answers. route(): the router opens a page
 * (its interceptors run on a thread of their own), giving the started intent.
 */
public final class IMSteps {
    private IMSteps() {
    }

    /** The user agreed to the privacy terms (as on the launch page's dialog): the app leaves guest mode. */
    public static void agreePrivacy(Application app) {
        PrivacyAccessHelper.Companion.handlePrivacyAccess(true);
        PrivacyAccessApiImpl.Companion.updateUserMode(app);
    }

    public static WChatClient login(AppServer server, String userId, String name) {
        agreePrivacy(RuntimeEnvironment.getApplication());
        server.answer("/swap/im", "{\"error_code\":0,\"data\":{\"token\":\"token-" + userId + "\"}}");
        try {
            LoginInfoStore.saveUser(PassportCommonBean.parse("{\"code\":0,\"data\":{\"userid\":\"" + userId
                    + "\",\"ppu\":\"ppu-" + userId + "\",\"name\":\"" + name + "\",\"nickname\":\"" + name + "\"}}"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        LoginResultHelper.notifySuccess(null, "", new Request.Builder().create());
        final WChatClient client = IMClientManager.getInstance().getWubaClient().getWClient();
        waitFor(() -> client.isLoggedIn() && userId.equals(client.getUserId()));
        return client;
    }

    public static void logout() {
        LoginClient.logoutAccount();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Intent route(Application app, String uri) {
        WBRouter.navigation(app, uri);
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Runs the main looper until the condition holds (10 s at most); false if it never did. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }
}
