/*
 * Builds a consent dialog that can't be cancelled, shows an HTML privacy notice with clickable
 * links, and reports the user's accept or decline choice to a listener. The constructor inflates
 * and wires the whole view at once, so show() and dismiss() only toggle the prebuilt Dialog. The
 * confirm and cancel buttons close the dialog first and then call the matching callback. A
 * separate flag view opens a page by passing the JSON in URL to PageTransferManager.
 */
package com.dortefen.carclient.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.carclient.R;
import com.dortefen.lib.transfer.PageTransferManager;

public class ServiceDialog {

    private Activity mAct;
    private Dialog mDialog;
    private View mView;
    /**
     * JSON page descriptor with content (title, pagetype, url), tradeline and action fields,
     * handed unchanged to PageTransferManager.jump when the flag view is tapped.
     */
    public static final String URL = "{\"content\": {\"title\": \"\",\"pagetype\": \"common\",\"url\": \"https://privacy.example/app/privacy.html\"},\"tradeline\": \"newcar\",\"action\": \"pagetrans\"}";


    private TextView tv_ok, tvCancel;

    private TextView tvContent;

    private OnButtonClickListener onButtonClickListener;

    private TextView tvFlag;

    public Activity getActivity() {
        return mAct;
    }

    /**
     * Exactly one of these fires per button tap, and only after the dialog has been dismissed.
     */
    public interface OnButtonClickListener {
        void onConfirmClick();
        void onCancelClick();
    }


    /**
     * init() runs here, so the views and listeners exist before show() can be called; the activity
     * is kept for inflation and page jumps.
     */
    public ServiceDialog(Activity act, OnButtonClickListener onButtonClickListener) {
        mAct = act;
        this.onButtonClickListener = onButtonClickListener;
        init();
    }

    private void init() {
        mDialog = new Dialog(mAct, R.style.mask_dialog);
        // Both the outside-touch and back-key cancel paths are turned off, so the dialog closes
        // only through the two buttons or an explicit dismiss().
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mView = View.inflate(mAct, R.layout.service_dialog, null);

        tv_ok = mView.findViewById(R.id.tv_ok);

        tvCancel = mView.findViewById(R.id.tv_cancel);

        tvFlag = mView.findViewById(R.id.tv_service_flag);

        tvContent = mView.findViewById(R.id.tv_service_content);

        // The two-argument fromHtml with FROM_HTML_MODE_COMPACT exists only from API 24 (N); older
        // devices fall back to the single-argument overload with the same markup.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            tvContent.setText(Html.fromHtml("亲爱的用户，首先感谢您选择并使用示例集团旗下的示例车讯app，示例车讯致力于打造人人信赖的生活服务平台。根据《常见类型移动互联网应用程序必要个人信息范围规定》，示例车讯APP属于“浏览器类”，基本功能服务为“浏览互联网信息资源”。您在浏览示例车讯APP上的车辆信息时，无需注册登录即可以访客的身份浏览使用，此时您的浏览信息我们将不会进行记录。当您希望使用示例车讯平台提供的其他服务时，首先需要成为我们的注册用户，我们将收集您填写的<b>手机号、密码</b>，并通过<b>短信验证码</b>的方式来验证您的身份是否真实有效。<br><br>我们依据相关法律制定了<a href='https://privacy.example/light/app_personal/policy/'><b><font color='#f39000'>《示例车讯隐私政策》</font></b></a>和<a href='https://privacy.example/light/App_Agreement/index/'><b><font color='#f39000'>《示例车讯用户协议》</font></b></a>，请您在点击同意之前仔细阅读并充分理解相关条款，尤其是加粗划线的条款。<br><br>您在使用产品功能时我们会收集相关信息，关于我们如何收集您的个人信息，详见<a href='https://privacy.example/light/app_personal/collect/'><b><font color='#f39000'>《已收集个人信息清单》</font></b></a>。<br><br>我们的某些服务将由授权合作伙伴提供。我们会与合作伙伴共享您的某些个人信息，以提供更好的客户服务和用户体验。我们与第三方共享的个人信息类型和目的，详见<a href='https://privacy.example/58/sharedInformation.html'><b><font color='#f39000'>《与第三方共享个人信息清单》</font></b></a>。<br><br>您有权管理您的个人信息，您可以通过我们的App中提供的功能设置进行上述操作。如果您无法通过上述方式进行管理，您可以通过我们提供的联系方式联系我们，我们将在15天内回复您的要求。您可以在我们的产品或服务中直接申请注销账户。<br><br>如您对本隐私政策、本平台的自动化决策有任何疑问或您在使用我们提供的服务时个人信息受到了侵扰，您可以通过<b>4000-000000</b>电话与我们联系、或<b>发送邮件至support@contact.example咨询</b>。<br><br>如您认为我们的个人信息处理行为损害了您的合法权益，您可通过中央网信办违法和不良信息举报中心反馈，官方网址为: https://www.12377.cn。因本隐私政策以及我们处理您个人信息事宜引起的任何争议，任何一方可向被告所在地的法院进行诉讼。", Html.FROM_HTML_MODE_COMPACT));
        }else {
            tvContent.setText(Html.fromHtml("亲爱的用户，首先感谢您选择并使用示例集团旗下的示例车讯app，示例车讯致力于打造人人信赖的生活服务平台。根据《常见类型移动互联网应用程序必要个人信息范围规定》，示例车讯APP属于“浏览器类”，基本功能服务为“浏览互联网信息资源”。您在浏览示例车讯APP上的车辆信息时，无需注册登录即可以访客的身份浏览使用，此时您的浏览信息我们将不会进行记录。当您希望使用示例车讯平台提供的其他服务时，首先需要成为我们的注册用户，我们将收集您填写的<b>手机号、密码</b>，并通过<b>短信验证码</b>的方式来验证您的身份是否真实有效。<br><br>我们依据相关法律制定了<a href='https://privacy.example/light/app_personal/policy/'><b><font color='#f39000'>《示例车讯隐私政策》</font></b></a>和<a href='https://privacy.example/light/App_Agreement/index/'><b><font color='#f39000'>《示例车讯用户协议》</font></b></a>，请您在点击同意之前仔细阅读并充分理解相关条款，尤其是加粗划线的条款。<br><br>您在使用产品功能时我们会收集相关信息，关于我们如何收集您的个人信息，详见<a href='https://privacy.example/light/app_personal/collect/'><b><font color='#f39000'>《已收集个人信息清单》</font></b></a>。<br><br>我们的某些服务将由授权合作伙伴提供。我们会与合作伙伴共享您的某些个人信息，以提供更好的客户服务和用户体验。我们与第三方共享的个人信息类型和目的，详见<a href='https://privacy.example/58/sharedInformation.html'><b><font color='#f39000'>《与第三方共享个人信息清单》</font></b></a>。<br><br>您有权管理您的个人信息，您可以通过我们的App中提供的功能设置进行上述操作。如果您无法通过上述方式进行管理，您可以通过我们提供的联系方式联系我们，我们将在15天内回复您的要求。您可以在我们的产品或服务中直接申请注销账户。<br><br>如您对本隐私政策、本平台的自动化决策有任何疑问或您在使用我们提供的服务时个人信息受到了侵扰，您可以通过<b>4000-000000</b>电话与我们联系、或<b>发送邮件至support@contact.example咨询</b>。<br><br>如您认为我们的个人信息处理行为损害了您的合法权益，您可通过中央网信办违法和不良信息举报中心反馈，官方网址为: https://www.12377.cn。因本隐私政策以及我们处理您个人信息事宜引起的任何争议，任何一方可向被告所在地的法院进行诉讼。"));
        }


        // Without LinkMovementMethod the anchor spans would render but taps would not open their
        // links.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        tvFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the page described by URL in the hosting activity, with the dialog left
                // open behind it.
                PageTransferManager.jump(mAct, URL);
            }
        });


        // Replaces the plain dismiss listener set above
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null listener the tap does nothing, and since the dialog can't be
                // cancelled it stays on screen.
                if(onButtonClickListener != null) {
                    // Dismissing before the callback means the listener runs with the dialog
                    // already closed, for example if it finishes the activity.
                    dismiss();
                    onButtonClickListener.onConfirmClick();
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onButtonClickListener != null) {
                    dismiss();
                    onButtonClickListener.onCancelClick();
                }
            }
        });

        mDialog.setContentView(mView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The dialog is sized to fill its window and centered, so the layout's own background and
        // margins set the visible card.
        mDialog.setFeatureDrawableAlpha(0, 0);
        mDialog.getWindow().setGravity(Gravity.CENTER);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        // The isShowing guard makes repeated calls, or a call before show(), a no-op.
        if (mDialog.isShowing())
            mDialog.dismiss();
    }
}
