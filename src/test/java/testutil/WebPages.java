package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.dortefen.android.hybrid.CommonWebActivity;
import com.dortefen.android.hybrid.CommonWebFragment;
import com.dortefen.android.hybrid.Hybrid;

import org.robolectric.Robolectric;

import java.lang.reflect.Method;

/** Web pages opened as the app opens them, and calls that their script makes over the bridge. */
public final class WebPages {
    private WebPages() {
    }

    /** Hybrid.open from a screen, then the started CommonWebActivity; gives its fragment. */
    public static CommonWebFragment open(String url, String title) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Hybrid.open(caller, "{\"url\":\"" + url + "\",\"title\":\"" + title + "\"}");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        CommonWebActivity activity = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (CommonWebFragment) activity.getSupportFragmentManager().findFragmentByTag(CommonWebFragment.TAG);
    }

    public static WebView web(CommonWebFragment page) {
        return page.getWebView().getSweetWebView();
    }

    /** What the page's script does: jsbridge.jsCallMethod("wbmain://action?params=...&errcallback=onErr"). */
    public static void call(CommonWebFragment page, String action, String params) throws Exception {
        String uri = "wbmain://" + action + "?params=" + Uri.encode(params) + "&errcallback=onErr";
        Object bridge = shadowOf(web(page)).getJavascriptInterface("jsbridge");
        Method method = bridge.getClass().getMethod("jsCallMethod", String.class);
        method.setAccessible(true);
        method.invoke(bridge, uri);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last script the page was given to run (a callback of an action). */
    public static String lastScript(CommonWebFragment page) {
        return shadowOf(web(page)).getLastEvaluatedJavascript();
    }
}
