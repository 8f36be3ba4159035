/*
 * Shows a full-width, centred dialog that summarises a WishBean and turns it into a text message
 * for a listener. Call setWishBean and setOnWishDialogLisenter before showing it. onCreate
 * inflates the layout and wires the views through init, and onStart fills them from the bean on
 * every start and logs a show event. Clicking edit or send calls the listener and logs the action,
 * and every click dismisses the dialog. The sent message is built from what the text views
 * currently display, not from the bean itself.
 */
package com.dortefen.imsg.wish.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.im.R;
import com.dortefen.imsg.wish.model.WishBean;

public class WishSendDialog extends Dialog implements View.OnClickListener{

    private ImageView mEdit;
    private ImageView mCancel;
    private TextView mSend;

    /**
     * Read only in initData during onStart, so replacing it while the dialog is already showing
     * does not refresh the views.
     */
    private WishBean mWishBean;

    private OnWishDialogLisenter mOnWishLisenter;
    private TextView mZongjia;
    private TextView mShoufu;
    private TextView mOther;
    private TextView mArea;
    private LinearLayout mOtherLayout;
    private LinearLayout mArealayout;

    public interface OnWishDialogLisenter{
        void onEdit();
        void onSend(String msg);
    }

    public WishSendDialog(Context context){
        super(context, R.style.WishDialog);
    }

    public void setWishBean(WishBean bean){
        this.mWishBean=  bean;
    }

    public void setOnWishDialogLisenter(OnWishDialogLisenter lisenter){
        this.mOnWishLisenter =lisenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_wish_send_dialog);
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Filling the views in onStart rather than onCreate means that a dialog shown again after
        // a new setWishBean displays the new data.
        initData();
        ActionLogUtils.writeActionLogNC(getContext(),"imdesirecard","popshow");
    }

    /**
     * A null bean leaves every view as it was. A null zongjia or shoufu leaves that view's earlier
     * text in place, whereas the other and area rows are hidden and cleared when empty.
     */
    private void initData(){
        if(this.mWishBean!=null){
            if(this.mWishBean.zongjia!=null){
                mZongjia.setText(this.mWishBean.zongjia.content);
            }
            if(this.mWishBean.shoufu!=null){
                mShoufu.setText(this.mWishBean.shoufu.content);
            }
            // Joins the content of the selected tags with "、". For example, tags A (selected), B
            // (not selected) and C (selected) give "A、C". If no tag is selected, the builder stays
            // empty and the row is hidden.
            if(this.mWishBean.tags!=null&&!this.mWishBean.tags.isEmpty()){
                StringBuilder  value= new StringBuilder();
                int size = this.mWishBean.tags.size();
                for(int i=0;i<size;i++){
                    WishBean.Tag tag = this.mWishBean.tags.get(i);
                    if(tag.isSelected){
                        // The test is on the builder's emptiness, not on the index, so an
                        // unselected first tag does not produce a leading separator.
                        if(TextUtils.isEmpty(value)){
                            value.append(tag.content);
                        }else {
                            value.append("、"+tag.content);
                        }
                    }
                }
                if(!TextUtils.isEmpty(value)){
                    mOtherLayout.setVisibility(View.VISIBLE);
                    mOther.setText(value.toString());
                }else{
                    mOtherLayout.setVisibility(View.GONE);
                    // Clearing the text matters because makeWish reads mOther, so stale text in a
                    // hidden row would otherwise reach the sent message.
                    mOther.setText("");
                }
            }else{
                mOtherLayout.setVisibility(View.GONE);
                mOther.setText("");
            }
            if(!TextUtils.isEmpty(this.mWishBean.area)){
                mArealayout.setVisibility(View.VISIBLE);
                mArea.setText(this.mWishBean.area);
            }else{
                mArealayout.setVisibility(View.GONE);
                mArea.setText("");
            }
        }
    }

    private void init(){
        // Must run after setContentView, because findViewById needs the inflated layout. The
        // window is widened to the full screen pixel width.
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams wl = dialogWindow.getAttributes();
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        wl.width = width;
        wl.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(wl);

        mEdit = (ImageView)findViewById(R.id.edit);
        mCancel =(ImageView)findViewById(R.id.cancel);
        mSend = (TextView)findViewById(R.id.send);
        mZongjia = (TextView)findViewById(R.id.zongjia);
        mShoufu = (TextView)findViewById(R.id.shoufu);
        mOther =(TextView)findViewById(R.id.other);
        mArea =(TextView)findViewById(R.id.area);
        mOtherLayout =(LinearLayout)findViewById(R.id.other_layout);
        mArealayout =(LinearLayout)findViewById(R.id.area_layout);

        mEdit.setOnClickListener(this);
        mSend.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Cancel has no branch of its own and only reaches dismiss below.
        if(view.getId()==R.id.edit){
            if(this.mOnWishLisenter !=null){
                this.mOnWishLisenter.onEdit();
            }
            ActionLogUtils.writeActionLogNC(getContext(),"imdesirecard","popedit");
        }else if(view.getId()==R.id.send){
            // makeWish is only called when a listener is set.
            if(this.mOnWishLisenter !=null){
                String msg = makeWish();
                this.mOnWishLisenter.onSend(msg);
            }
            ActionLogUtils.writeActionLogNC(getContext(),"imdesirecard","popsure");
        }
        // Runs after the listener callback for every click, including edit and send.
        dismiss();
    }

    /**
     * Concatenates a fixed Chinese template with the current texts of mZongjia and mShoufu. The
     * other and area segments are added only when their text is non-empty, and the message ends
     * with "。". For example, zongjia "X", shoufu "Y", empty other and area "Z" give the prefix
     * followed by "X，首付：Y的房子，在Z区域。".
     */
    private String makeWish(){
        StringBuilder result = new StringBuilder("您好，我想买一套总价：");
        CharSequence zongjia = mZongjia.getText();
        CharSequence shoufu = mShoufu.getText();
        CharSequence other = mOther.getText();
        CharSequence area = mArea.getText();

        result.append(zongjia);
        result.append("，首付：");
        result.append(shoufu);
        result.append("的房子");
        if(!TextUtils.isEmpty(other)){
            result.append("，其他");
            result.append(other);
        }
        if(!TextUtils.isEmpty(area)){
            result.append("，在");
            result.append(area);
            result.append("区域");
        }
        result.append("。");
        return result.toString();
    }
}
