/*
 * Shows a privacy consent dialog that cannot be cancelled, whose body is HTML text with tappable
 * links, and reports the user's choice through OnButtonClickListener. The constructor builds
 * everything through init, so show and dismiss only toggle the prepared Dialog. The confirm and
 * cancel handlers each close the dialog first and then notify the listener. A separate flag view
 * opens the privacy page by passing the URL payload to PageTransferManager.
 */
package com.dortefen.newcar.base.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.newcar.base.R;

public class ServiceDialog {
	/**
	 * JSON payload handed to PageTransferManager.jump; its action and content fields describe a
	 * page transition to a common web page.
	 */
	public static final String URL = "{\"content\": {\"title\": \"\",\"pagetype\": \"common\",\"url\": \"https://appsm.autoapp.example/app/privacy.html\"},\"tradeline\": \"newcar\",\"action\": \"pagetrans\"}";

	private Activity mAct;
	/**
	 * Created once in init and reused by show and dismiss, so the same instance can be shown again
	 * after it has been dismissed.
	 */
	private Dialog mDialog;
	private View mView;
	private TextView
			tv_ok, tvCancel, tvFlag, tvContent;
	/**
	 * May be null; the confirm and cancel handlers then do nothing at all, and the dialog stays
	 * open.
	 */
	private OnButtonClickListener onButtonClickListener;

	public Activity getActivity() {
		return mAct;
	}

	public ServiceDialog(Activity activity, OnButtonClickListener onButtonClickListener) {
		this.mAct = activity;
		this.onButtonClickListener = onButtonClickListener;
		init();
	}

	private void init() {

		mDialog = new Dialog(mAct, R.style.mask_dialog);
		// Outside touches and the back key are both ignored, so the dialog closes only through the
		// handlers or a direct dismiss call.
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setCancelable(false);
		mView = View.inflate(mAct, R.layout.service_dialog, null);
		tv_ok = (TextView) mView.findViewById(R.id.tv_ok);
		tvCancel = (TextView) mView.findViewById(R.id.tv_cancel);
		tvFlag = (TextView) mView.findViewById(R.id.tv_service_flag);
		tvContent = (TextView) mView.findViewById(R.id.tv_service_content);

		// API 24 added the flags overload of Html.fromHtml; older releases use the single-argument
		// form with the same markup.
		if (Build.VERSION.SDK_INT >= 24) {
			tvContent.setText(Html.fromHtml("亲爱的用户，首先感谢您选择并使用58 同城旗下的58汽车app，58汽车致力于打造人人信赖的生活服务平台。为了更好的保护您的个人信息安全，请您充分了解在注册使用58汽车过程中我们可能收集、使用或共享您个人信息的情形。我们会根据您使用服务的具体功能需要收集您的个人信息(如您在拨打电话，可能会收集您的联系方式、定位等信息)，具体详见<strong><font color='#f39000'><a href=\"https://appsm.autoapp.example/app/privacy.html?os=android\">《58汽车隐私政策》</a></font></strong>和<strong><font color='#f39000'><a href=\"https://m.autoapp.example/agreement.html\">《58汽车用户协议》</a></font></strong>。我们将严格遵循<strong><font color='#f39000'><a href=\"https://m.autoapp.example/light/privacy/sharedInformation/\">《58汽车与第三方共享个人信息清单》</a></font></strong>，保护您的个人信息，确保信息安全。您在点击同意下列协议前，务必审慎阅读，并充分理解协议条款内容，尤其是加粗划线的条款。", Html.FROM_HTML_MODE_COMPACT));
		} else {
			tvContent.setText(Html.fromHtml("亲爱的用户，首先感谢您选择并使用58 同城旗下的58汽车app，58汽车致力于打造人人信赖的生活服务平台。为了更好的保护您的个人信息安全，请您充分了解在注册使用58汽车过程中我们可能收集、使用或共享您个人信息的情形。我们会根据您使用服务的具体功能需要收集您的个人信息(如您在拨打电话，可能会收集您的联系方式、定位等信息)，具体详见<strong><font color='#f39000'><a href=\"https://appsm.autoapp.example/app/privacy.html?os=android\">《58汽车隐私政策》</a></font></strong>和<strong><font color='#f39000'><a href=\"https://m.autoapp.example/agreement.html\">《58汽车用户协议》</a></font></strong>。我们将严格遵循<strong><font color='#f39000'><a href=\"https://m.autoapp.example/light/privacy/sharedInformation/\">《58汽车与第三方共享个人信息清单》</a></font></strong>，保护您的个人信息，确保信息安全。您在点击同意下列协议前，务必审慎阅读，并充分理解协议条款内容，尤其是加粗划线的条款。"));
		}
		// Without LinkMovementMethod the anchor tags would render styled, but tapping them would
		// not follow the links.
		tvContent.setMovementMethod(LinkMovementMethod.getInstance());
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		tvFlag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageTransferManager.jump(mAct, URL);
			}
		});
		// The dialog is hidden before the listener runs, so listener code always sees it already
		// dismissed.
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (onButtonClickListener != null) {
					dismiss();
					onButtonClickListener.onConfirmClick();
				}
			}
		});
		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onButtonClickListener != null) {
					dismiss();
					onButtonClickListener.onCancelClick();
				}
			}
		});
		// MATCH_PARENT lets the inflated layout fill the dialog window instead of wrapping its
		// content.
		mDialog.setContentView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mDialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
		mDialog.getWindow().setGravity(Gravity.CENTER);
	}


	public void show() {
		mDialog.show();
	}

	/**
	 * The isShowing check turns repeated dismiss calls into no-ops when the dialog is already
	 * closed.
	 */
	public void dismiss() {
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * Both callbacks fire only when a listener was supplied, and only after the dialog has been
	 * dismissed.
	 */
	public interface OnButtonClickListener {
		void onConfirmClick();

		void onCancelClick();
	}
}
