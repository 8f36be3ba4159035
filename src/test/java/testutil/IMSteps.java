package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.data.IMTextMsg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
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
        if (!waitFor(() -> client.isLoggedIn() && userId.equals(client.getUserId()))) {
            throw new AssertionError("the IM did not log in as " + userId);
        }
        return client;
    }

    public static void logout() {
        LoginClient.logoutAccount();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Intent route(Application app, String uri) {
        WBRouter.navigation(app, uri);
        return started();
    }

    /** The latest page the app started, once one is (the router starts them from its thread). */
    public static Intent started() {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The other party writes a text to userId. */
    public static void say(WChatClient from, String toId, String text) {
        IMTextMsg msg = new IMTextMsg();
        msg.mMsg = text;
        from.getMessageManager().sendIMMsg(1, msg, "", new Message.MessageUserInfo(toId, 2), null, null);
    }

    /** The extras of a chat with a partner, as the talk list builds them. */
    public static String chatParams(String partnerId, String partnerName) {
        return "{\"uid\":\"" + partnerId + "\",\"userSource\":\"2\",\"uname\":\"" + partnerName
                + "\",\"infoid\":\"1\",\"cateid\":\"404704\",\"rootcateid\":\"12550\",\"jumpfrom\":\"talk\"}";
    }

    /** The messages a chat page's list holds, in order. */
    public static List<ChatBaseMessage> shown(ListView list) {
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        List<ChatBaseMessage> out = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.add((ChatBaseMessage) adapter.getItem(i));
        }
        return out;
    }

    public static ChatBaseMessage last(ListView list) {
        List<ChatBaseMessage> msgs = shown(list);
        return msgs.isEmpty() ? null : msgs.get(msgs.size() - 1);
    }

    /** Measures and lays out a page's view as a phone screen of 1080 x 2000 pixels would. */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 2000);
    }

    /** The row the list shows for a message. */
    public static View row(ListView list, int position) {
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        return adapter.getView(position, null, list);
    }

    /**
     * Runs the main looper, its clock going on 10 ms a turn (so that frames are drawn), until the
     * condition holds (10 s at most); false if it never did.
     */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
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
