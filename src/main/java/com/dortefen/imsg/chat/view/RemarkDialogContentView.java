/*
 * A dialog body that shows a nickname above an input field for a remark. Each constructor keeps
 * the context and builds the same child layout, and the getter returns the typed text.
 */
package com.dortefen.imsg.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.im.R;

public class RemarkDialogContentView extends RelativeLayout {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private TextView mCurrentNickName;
    private EditText mInputRemark;

    public RemarkDialogContentView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public RemarkDialogContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public RemarkDialogContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * Inflates with no parent and then adds the result at full width and wrapped height, so these
     * sizes decide its layout, not the layout file's root attributes.
     */
    private void initView(){
        mLayoutInflater = LayoutInflater.from(mContext);
        View contentView = mLayoutInflater.inflate(R.layout.remark_dialog_contentview, null);
        mCurrentNickName = (TextView)contentView.findViewById(R.id.im_current_nickname);
        mInputRemark = (EditText)contentView.findViewById(R.id.im_input_remark);
        addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setCurrentName(String name){
        mCurrentNickName.setText(name);
    }

    /**
     * Returns an empty string when the input view was not found, so callers never get null.
     */
    public String getInputRemark(){
        if(mInputRemark != null){
            return mInputRemark.getText().toString();
        }
        return "";
    }
}
