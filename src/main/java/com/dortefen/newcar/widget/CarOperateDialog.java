/*
 * Full-screen mask dialog that shows one promotional image loaded from a URL. Tapping the image
 * opens the page described by the TransferBean through PageTransferManager. Tapping the background
 * or the close icon dismisses the dialog. The image URL and transfer bean are fixed at
 * construction, and the views are wired in onCreate.
 */
package com.dortefen.newcar.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.lib.transfer.TransferBean;
import com.dortefen.newcar.R;
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView;

public class CarOperateDialog extends Dialog {

    private String img;
    private TransferBean url;
    private Context mContext;

    /**
     * Only stores the arguments. Views do not exist until onCreate runs on first show.
     */
    public CarOperateDialog(Context context, String img, TransferBean url) {
        super(context, R.style.mask_dialog);
        this.img = img;
        this.url = url;
        this.mContext=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_dialog_operate);

        // Clicks on the root area outside the image close the dialog.
        findViewById(R.id.newcar_filter_dialog_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        WubaDraweeView wdvOperateImg = (WubaDraweeView) findViewById(R.id.wdv_operate_img);
        wdvOperateImg.setImageURL(img);
        // The image has its own listener, so tapping it does not reach the root dismiss handler.
        wdvOperateImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation runs only when the bean is present with a non-empty action and
                // content. The dialog stays open after the jump.
                if (url != null && !TextUtils.isEmpty(url.getAction()) && !TextUtils.isEmpty(url.getContent())) {
                    PageTransferManager.jump(mContext,url);
                }
            }
        });

        ImageView ivClose = (ImageView) findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
