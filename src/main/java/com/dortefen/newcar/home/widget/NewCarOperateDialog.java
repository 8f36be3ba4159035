/*
 * Shows a full-screen dialog with one image loaded from a URL string, plus a close icon. The
 * constructor only stores the image string, context and listener, and onCreate then inflates the
 * layout, rounds the image corners, loads the image at a fixed decode size and wires three click
 * targets. A tap on the root backdrop dismisses the dialog directly. Taps on the image and the
 * close icon go to the listener, which receives the dialog and decides whether to dismiss it. With
 * a null listener those two taps do nothing.
 */
package com.dortefen.newcar.home.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.dortefen.newcar.base.utils.DisplayUtil;
import com.dortefen.newcar.base.utils.picture.fresco.UriUtil;
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView;
import com.dortefen.newcar.commonlib.R;

public class NewCarOperateDialog extends Dialog {
    private String img;
    private Context mContext;
    private NewCarOperateDialogClickListener mNewCarOperateDialogClickListener;

    public NewCarOperateDialog(Context context, String img, NewCarOperateDialogClickListener clickListener) {
        // The window's look and its show and hide animation come from this common-library style
        // resource, not from code in this class.
        super(context, R.style.newcar_guide_dialog_fullscreen_500ms);
        this.img = img;
        mContext = context;
        this.mNewCarOperateDialogClickListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newcar_dialog_operate);

        // The root view spans the whole layout, so a tap anywhere outside the image and the close
        // icon dismisses the dialog without telling the listener.
        findViewById(R.id.newcar_filter_dialog_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        WubaDraweeView wdvOperateImg = (WubaDraweeView) findViewById(R.id.wdv_operate_img);

        RoundingParams cornersParams = new RoundingParams();
        // The same DisplayUtil.dip2px(3) value is used for all four corners, so every corner gets
        // an identical radius.
        cornersParams.setCornersRadii(DisplayUtil.dip2px(mContext, 3.0F), DisplayUtil.dip2px(mContext, 3.0F), DisplayUtil.dip2px(mContext, 3.0F), DisplayUtil.dip2px(mContext, 3.0F));
        GenericDraweeHierarchy hierarchy = wdvOperateImg.getHierarchy();
        hierarchy.setRoundingParams(cornersParams);
        // The hierarchy is set back on the view after its rounding parameters change.
        wdvOperateImg.setHierarchy(hierarchy);
        // The image is requested at DisplayUtil.dip2px of 295 by 420, a fixed 295:420 target,
        // whatever size the source image has.
        int resizeWidth = DisplayUtil.dip2px(mContext, 295.0F);
        int resizeHeight = DisplayUtil.dip2px(mContext, 420.0F);
        wdvOperateImg.setResizeOptionsImageURI(UriUtil.parseUri(img), resizeWidth, resizeHeight);
        wdvOperateImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both forwarded taps check the listener for null and pass this dialog, so the
                // receiver can dismiss it or keep it open.
                if (mNewCarOperateDialogClickListener != null) {
                    mNewCarOperateDialogClickListener.onContentClick(NewCarOperateDialog.this);
                }
            }
        });

        ((ImageView) findViewById(R.id.iv_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNewCarOperateDialogClickListener != null) {
                    mNewCarOperateDialogClickListener.onCloseClick(NewCarOperateDialog.this);
                }
            }
        });
    }

    public interface NewCarOperateDialogClickListener {
        void onContentClick(NewCarOperateDialog newCarOperateDialog);

        void onCloseClick(NewCarOperateDialog newCarOperateDialog);
    }
}
