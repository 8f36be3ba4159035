/*
 * Prepares a WebView for an H5 face-verification page and routes that page's video-capture file
 * requests to the system camera. A page counts as such a flow when its accept type is
 * "video/webank" or its host's first label is "kyc" or "ida". The record methods store the
 * WebView's file callback in the shared singleton and launch capture with VIDEO_REQUEST. The host
 * must pass its activity result into receiveH5FaceVerifyResult, which answers and clears that
 * callback. enterTrtcFaceVerify grants a matching page's permission requests.
 */
package com.dortefen.android.web.webview.verify.tencent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.dortefen.android.web.utils.HybridLogger;

public class WBH5FaceVerifySDK {

	private final static String TAG = "WBH5FaceVerifySDK";

	/**
	 * Request code passed to startActivityForResult and matched again in
	 * receiveH5FaceVerifyResult; a different value there would leave the stored callback
	 * unanswered.
	 */
	public static final int VIDEO_REQUEST = 17;// 录制视频请求
	/**
	 * Single-Uri file callback stored by the pre-21 path; held until the capture result arrives,
	 * and a new request overwrites it.
	 */
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Uri-array file callback stored by the API 21 path; answered before mUploadMessage when both
	 * are set.
	 */
	private ValueCallback<Uri[]> mUploadCallbackAboveL;

	private WBH5FaceVerifySDK() {
	}

	public static WBH5FaceVerifySDK getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private static class SingletonHolder {
		private static final WBH5FaceVerifySDK INSTANCE = new WBH5FaceVerifySDK();
	}

	/**
	 * Returns without effect for a null WebView; context must be non-null because the cache and
	 * database paths are private app directories obtained from getDir.
	 */
	public static void setWebViewSettings(WebView webView, Context context) {
		if (webView == null) {
			return;
		}
		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setTextZoom(100);
		setting.setAllowFileAccess(true);
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		//支持缩放
		setting.setSupportZoom(true);
		setting.setBuiltInZoomControls(true);

		//此三项设置为自适应屏幕，网页内容
		setting.setUseWideViewPort(true);//将图片调整到适合webview的大小
		setting.setSupportMultipleWindows(false);
		setting.setLoadWithOverviewMode(true);//缩放至屏幕的大小

		setting.setAppCacheEnabled(true);// 设置是否使用应用程序缓存API Use the application cache api
		setting.setDatabaseEnabled(true);// 设置是否使用数据库存储API Use the HTML5 database
		setting.setDomStorageEnabled(true);// 设置是否使用DOM存储 Use the html 5 Dom storage

		setting.setAppCacheMaxSize(Long.MAX_VALUE);// 设置缓存大小
		setting.setAppCachePath(context.getDir("appcache", Context.MODE_PRIVATE).getPath());// Set the path for the HTML5 App Cache
		setting.setDatabasePath(context.getDir("databases", Context.MODE_PRIVATE).getPath());// Set the path for the HTML5 Databases
		setting.setPluginState(WebSettings.PluginState.ON_DEMAND);// 设置是否使用插件
		setting.setRenderPriority(WebSettings.RenderPriority.HIGH);// 设置渲染优先级
		webView.removeJavascriptInterface("searchBoxJavaBridge_");// 移除一个JS接口 remove


		// Appends two markers to the existing user agent instead of replacing it, so the original
		// string stays as the prefix.
		StringBuilder builder = new StringBuilder(setting.getUserAgentString());
		builder.append(";webank/h5face");// 替换标识
		builder.append(";webank/2.0");// 替换标识
		setting.setUserAgentString(builder.toString());
	}

	/**
	 * 视频录制结果回调
	 *
	 * @param requestCode 请求码
	 * @param resultCode  请求结果码
	 * @param data        视频录制数据
	 * @return 是否为视频录制请求，true是，false否
	 */
	public boolean receiveH5FaceVerifyResult(int requestCode, int resultCode, Intent data) {
		// Returns true for VIDEO_REQUEST even when no callback is pending, so the caller treats
		// the result as consumed.
		if (requestCode == VIDEO_REQUEST) {
			if (null == mUploadMessage && null == mUploadCallbackAboveL) {
				return true;
			}
			Uri result = null;
			// A cancelled capture or a missing Intent yields a null result, which reaches the
			// array callback as null rather than as an empty array.
			if (data != null && resultCode == Activity.RESULT_OK) {
				result = data.getData();
			}
			if (mUploadCallbackAboveL != null) {
				Uri[] uriArr = result == null ? null : new Uri[]{result};
				mUploadCallbackAboveL.onReceiveValue(uriArr);
				// Clearing after delivery means each stored callback receives at most one value
				// here.
				setmUploadCallbackAboveL(null);
			} else {
				mUploadMessage.onReceiveValue(result);
				setmUploadMessage(null);
			}
			return true;
		}
		return false;
	}

	/**
	 * 拍摄视频，，，API 小于21版本
	 *
	 * @param fragment   当前webview所在容器fragment
	 * @param fileChoose 加载视频resultCallback
	 * @param acceptType 录制视频type
	 * @return 是否启动了视频录制，true是，false否
	 */
	public boolean recordVideoForApiBelow21(Fragment fragment, ValueCallback<Uri> fileChoose, String acceptType) {
		// Only the acceptType test can match here, because the null WebView and params skip the
		// other two tests.
		if (isTencentH5FaceVerify(null, null, acceptType)) {
			setmUploadMessage(fileChoose);
			recordVideo(fragment);
			return true;
		}
		return false;
	}

	/**
	 * 拍摄视频，，，API 大于21版本
	 *
	 * @param fragment   当前webview所在容器fragment
	 * @param webView    当前webview
	 * @param fileChoose 加载视频resultCallback
	 * @param params     文件选择参数（video or image）
	 * @return 是否启动了视频录制，true是，false否
	 */
	public boolean recordVideoForApi21(Fragment fragment, WebView webView, ValueCallback<Uri[]> fileChoose, WebChromeClient.FileChooserParams params) {
		HybridLogger.INSTANCE.d(TAG, () -> "recordVideoForApi21 url=" + webView.getUrl());
		if (!isTencentH5FaceVerify(webView, params, null)) {
			return false;
		}
		setmUploadCallbackAboveL(fileChoose);
		recordVideo(fragment);
		return true;
	}

	/**
	 * 视频录制 activity
	 *
	 * @param fragment 发起录制的fragment
	 */
	private void recordVideo(Fragment fragment) {
		// If launching capture throws, for example when no activity handles the intent, a
		// cancelled result is fed back so the stored callback gets null and is cleared.
		try {
			Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			// 视频质量
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			// 设置Uri权限
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// 镜头类型，默认后置，值为1表示前置
			intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
			fragment.startActivityForResult(intent, VIDEO_REQUEST);
		} catch (Exception e) {
			e.printStackTrace();
			receiveH5FaceVerifyResult(VIDEO_REQUEST, Activity.RESULT_CANCELED, null);
		}
	}

	private void setmUploadMessage(ValueCallback<Uri> mUploadMessage) {
		this.mUploadMessage = mUploadMessage;
	}

	private void setmUploadCallbackAboveL(ValueCallback<Uri[]> mUploadCallbackAboveL) {
		this.mUploadCallbackAboveL = mUploadCallbackAboveL;
	}

	/**
	 * 对接腾讯优图人脸验证sdk
	 * 检验请求credential的url，主要需要其域名的第一段为kyc或ida
	 * 如果使用的是腾讯的优图h5人脸验证sdk，则需要视频权限，则返回true。如果没有使用，则返回false
	 */
	public boolean isTencentH5FaceVerify(WebView webView, WebChromeClient.FileChooserParams params, String acceptType) {
		// Tests run in order: the explicit acceptType, then the first entry of the chooser's
		// accept types, then the WebView's current URL host.
		boolean appyTencentSdk = false;

		// 1、判断文件上传的类型
		if ("video/webank".equals(acceptType)) {
			return true;
		}
		// 2、acceptTypes的值判断
		if (params != null && params.getAcceptTypes() != null && params.getAcceptTypes().length > 0) {
			String type = params.getAcceptTypes()[0];
			if ("video/webank".equals(type)) {
				return true;
			}
		}
		// 3、判断业务类型
		if (webView != null && !TextUtils.isEmpty(webView.getUrl())) {
			String url = webView.getUrl();
			try {
				String pars = Uri.parse(url).getHost();
				String thirdUrlName = pars.split("\\.")[0];// 三方网站url的第一段
				HybridLogger.INSTANCE.d(TAG, () -> "thirdUrlName " + thirdUrlName);
				if ("kyc".equals(thirdUrlName) || "ida".equals(thirdUrlName)) {
					appyTencentSdk = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return appyTencentSdk;
	}

	/**
	 * Same host rule as the third test above, applied to a raw URL string; any parse failure
	 * returns false.
	 */
	public boolean isTencentH5FaceVerify(String url) {
		boolean appyTencentSdk = false;
		try {
			String pars = Uri.parse(url).getHost();
			String thirdUrlName = pars.split("\\.")[0];// 三方网站url的第一段
			HybridLogger.INSTANCE.d(TAG, () -> "isTencentH5FaceVerify thirdUrlName=" + thirdUrlName);
			if ("kyc".equals(thirdUrlName) || "ida".equals(thirdUrlName)) {
				appyTencentSdk = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appyTencentSdk;
	}

	/**
	 * 进入当前网页的动态授权
	 *
	 * @param request 网页的权限请求
	 */
	public void enterTrtcFaceVerify(PermissionRequest request) {
		// Runs only above LOLLIPOP with a non-null origin; when the origin does not match, the
		// request is neither granted nor denied here.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && null != request.getOrigin()) {
			String reqeustUrl = request.getOrigin().toString();
			if (isTencentH5FaceVerify(reqeustUrl)) {
				request.grant(request.getResources());
				request.getOrigin();
			}
		}
	}

	/**
	 * 处理4.4系统及以下类型的拍摄视频
	 */
	public boolean enterOldModeFaceVerifyBelowApi21(Fragment fragment, ValueCallback<Uri> fileChoose, String acceptType) {
		// Delegates unchanged; false means capture was not launched and no callback was stored.
		return recordVideoForApiBelow21(fragment, fileChoose, acceptType);
	}

	/**
	 * 处理5.0以上系统的拍摄视频
	 */
	public boolean enterOldModeFaceVerifyAbove21(Fragment fragment,
			WebView webView,
			ValueCallback<Uri[]> fileChoose,
			WebChromeClient.FileChooserParams params) {
		// Delegates unchanged to recordVideoForApi21, which checks both the chooser params and the
		// WebView URL.
		return recordVideoForApi21(fragment, webView, fileChoose, params);
	}
}
