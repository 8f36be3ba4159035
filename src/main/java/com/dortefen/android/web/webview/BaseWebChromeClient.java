/*
 * Routes the WebView chrome callbacks of one page to listeners that the host sets, each held in a
 * field that may be null; a missing listener means the event is dropped or answered with a
 * default. Permission requests go through onRequestPermission, which denies at once when there is
 * no dispatcher. Results of file and video pickers come back through onActivityResult, which
 * claims only its two request codes and passes them to the subclass. Camera and chooser intents
 * share one photo file in the cache directory. destroy() clears the fragment and the listeners,
 * after which getContext() returns null.
 */
package com.dortefen.android.web.webview;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.dortefen.android.web.utils.WebLogger;
import com.dortefen.android.web.webview.external.RegisterFaceVerifyWhiteList;
import com.dortefen.android.web.webview.verify.IFaceVerifyPermissionCallback;

import java.io.File;

/**
 * The chrome client of a web page: progress and title go to the WebViewInfoListener, full-screen
 * video to the ICustomViewChangeListener, permission requests to the PermissionDispatcher, and
 * bridge actions sent as special urls to the ActionDispatcher.
 */
public abstract class BaseWebChromeClient extends WebChromeClient {

    private static final String TAG = "BaseWebChromeClient";
    /**
     * Request codes that onActivityResult claims for this page; the host must use these two when
     * starting the picker activities.
     */
    static final int REQUEST_FILE = 1000;
    static final int REQUEST_VIDEO = 1001;

    public interface ICustomViewChangeListener {
        void onShowCustomView(View view, CustomViewCallback callback);

        void onHideCustomView();
    }

    public interface WebViewInfoListener {
        void onProgressChanged(int progress);

        void onReceiveTitle(String title);

        void onRequestLocationPermission(String reason);
    }

    /**
     * Not final because destroy() clears it to drop the reference.
     */
    private Fragment fragment;
    private final ActionDispatcher actionDispatcher;
    private final PermissionDispatcher permissionDispatcher;
    private WebViewErrorCallBack errorCallBack;
    private ICustomViewChangeListener customViewChangeListener;
    private WebViewInfoListener infoListener;
    /**
     * Set by attachBridgeAccess in this package; while null, mockAction lets every url through.
     */
    private BridgeAccessProxy.IBridgeAccess bridgeAccess;
    protected RegisterFaceVerifyWhiteList mFaceVerifyWhiteList;
    protected IFaceVerifyPermissionCallback mFaceVerifyPermissionCallback;

    public BaseWebChromeClient(Fragment fragment, ActionDispatcher actionDispatcher, PermissionDispatcher permissionDispatcher) {
        this.fragment = fragment;
        this.actionDispatcher = actionDispatcher;
        this.permissionDispatcher = permissionDispatcher;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public Context getContext() {
        // Null before the fragment is attached and after destroy().
        return fragment == null ? null : fragment.getContext();
    }

    public ActionDispatcher getActionDispatcher() {
        return actionDispatcher;
    }

    public void setErrorCallBack(WebViewErrorCallBack errorCallBack) {
        this.errorCallBack = errorCallBack;
    }

    public void setFaceVerifyPermissionCallback(IFaceVerifyPermissionCallback callback) {
        this.mFaceVerifyPermissionCallback = callback;
    }

    public void setFaceVerifyWhiteList(RegisterFaceVerifyWhiteList whiteList) {
        this.mFaceVerifyWhiteList = whiteList;
    }

    public void setICustomViewChangeListener(ICustomViewChangeListener listener) {
        this.customViewChangeListener = listener;
    }

    public void setInfoListener(WebViewInfoListener infoListener) {
        this.infoListener = infoListener;
    }

    void attachBridgeAccess(BridgeAccessProxy.IBridgeAccess access) {
        this.bridgeAccess = access;
    }

    /**
     * Hands an action url that the page loaded (not sent over the bridge) to the dispatcher,
     * under the same trust check as the bridge.
     */
    public void mockAction(WebView webView, String url) {
        // Blocks only when an access switch is attached and reports the bridge closed.
        if (bridgeAccess != null && !bridgeAccess.isJsEnable()) {
            WebLogger.INSTANCE.e(TAG, "url is not trusted");
            return;
        }
        if (actionDispatcher != null) {
            actionDispatcher.handleReceivedAction(url);
        }
    }

    /**
     * Without a dispatcher the request is denied at once, so the callback still gets an answer.
     */
    protected void onRequestPermission(String[] permissions, PermissionCallback callback) {
        if (permissionDispatcher != null) {
            permissionDispatcher.handleRequestPermission(permissions, callback);
        } else if (callback != null) {
            callback.onDenied();
        }
    }

    /**
     * @return true when the result belongs to a file chooser of this page
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code is left for the caller to handle, as the false result tells it.
        if (requestCode == REQUEST_FILE || requestCode == REQUEST_VIDEO) {
            onActivityResultInternal(requestCode, resultCode, data);
            return true;
        }
        return false;
    }

    /**
     * Called only for REQUEST_FILE or REQUEST_VIDEO, with the activity result unchanged.
     */
    protected abstract void onActivityResultInternal(int requestCode, int resultCode, Intent data);

    public void destroy() {
        // Only the fragment and the listeners are cleared; the dispatchers, the bridge access and
        // the face-verify fields stay.
        fragment = null;
        customViewChangeListener = null;
        infoListener = null;
        errorCallBack = null;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (infoListener != null) {
            infoListener.onProgressChanged(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (infoListener != null) {
            infoListener.onReceiveTitle(title);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // With no listener, the custom view is reported hidden at once, so the page does not stay
        // waiting in full screen.
        if (customViewChangeListener != null) {
            customViewChangeListener.onShowCustomView(view, callback);
        } else {
            callback.onCustomViewHidden();
        }
    }

    @Override
    public void onHideCustomView() {
        if (customViewChangeListener != null) {
            customViewChangeListener.onHideCustomView();
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        // The listener is told first, with the page origin as the reason; the grant itself still
        // goes through the dispatcher.
        if (infoListener != null) {
            infoListener.onRequestLocationPermission(origin);
        }
        onRequestPermission(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionCallback() {
            @Override
            public void onGranted() {
                // The third argument false means the WebView does not remember the answer, so the
                // next request for this origin prompts again.
                callback.invoke(origin, true, false);
            }

            @Override
            public void onDenied() {
                callback.invoke(origin, false, false);
            }
        });
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Only error-level console messages go to the error callback, formatted as message, source
        // and line, e.g. "x is not defined @app.js:12".
        if (consoleMessage != null && consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR
                && errorCallBack != null) {
            errorCallBack.onReceivedWebViewError(WebViewErrorCallBack.ERROR_CODE_JS_CONSOLE_ERROR,
                    consoleMessage.message() + " @" + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber());
        }
        // The console message also goes on to the default handling.
        return super.onConsoleMessage(consoleMessage);
    }

    /**
     * Where a photo taken for the page is written.
     */
    protected File getPicFile() {
        Context context = getContext();
        // Falls back to internal cache when external cache is unavailable; the context must not be
        // null here.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return new File(dir, "web_upload_pic.jpg");
    }

    protected Intent createCameraIntent() {
        File file = getPicFile();
        // A leftover photo is deleted so that after capture the file holds only the new picture.
        if (file.exists()) {
            file.delete();
        }
        Context context = getContext();
        // The authority must match a FileProvider declared for this package, or getUriForFile
        // throws IllegalArgumentException.
        Uri output = FileProvider.getUriForFile(context, context.getPackageName() + ".web.fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // Lets the camera app write the photo through the content uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    protected Intent createChooserIntent(String type) {
        File file = getPicFile();
        if (file.exists()) {
            file.delete();
        }
        // Openable content only, so the picked uri can be opened as a stream.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(type);
        return Intent.createChooser(intent, "选择文件");
    }
}
