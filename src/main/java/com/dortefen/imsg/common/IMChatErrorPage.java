/*
 * Full-screen error page with a back button, a title and a message. Both texts come from a JSON
 * string in the "protocol" intent extra. createInformErrorPageUri builds a jump URI aimed at this
 * page type with a fixed title and message.
 */
package com.dortefen.imsg.common;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.im.R;
import com.dortefen.lib.transfer.JumpEntity;

import org.json.JSONObject;

public class IMChatErrorPage extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TAG = "IMChatErrorPage";

    /**
     * Wraps the title and error text as JSON params on a JumpEntity with tradeline "core" and page
     * type "IMErrorPage". Any exception is logged and null is returned, so callers must handle
     * null.
     */
    public static Uri createInformErrorPageUri(){
        try{
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("title","举报");
            jsonObject.put("errormsg","页面出错了，请稍后再试");
            return new JumpEntity()
                    .setTradeline("core")
                    .setPagetype("IMErrorPage")
                    .setParams(jsonObject.toString())
                    .toJumpUri();
        }catch (Exception e){
            LOGGER.e(TAG, "createInformErrorPageUri catch exception", e);
        }
        return null;
    }

    private TextView mTitleText;
    private TextView mErrorText;

    /**
     * initViews must run before parseParams, because parseParams writes into the text views it
     * looks up.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.im_chat_error_page);

        initViews();
        parseParams();
    }

    private void initViews() {
        ImageButton back = findViewById(R.id.im_chat_error_back_button);
        back.setOnClickListener(this);
        mTitleText = findViewById(R.id.im_chat_error_title_text);
        mErrorText = findViewById(R.id.im_chat_error_text);
    }

    /**
     * Leaves the default texts in place when the extras or "protocol" are missing or empty;
     * invalid JSON is logged and ignored.
     */
    private void parseParams() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        String params = bundle.getString("protocol");
        if (TextUtils.isEmpty(params)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(params);
            String title = jsonObject.optString("title");
            String errorMsg = jsonObject.optString("errormsg");
            // A missing key gives an empty string, which blanks that text view.
            mTitleText.setText(title);
            mErrorText.setText(errorMsg);
        } catch (Exception e) {
            LOGGER.e(TAG, "parseParams catch exception: ", e);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.im_chat_error_back_button) {
            onBackPressed();
        }
    }
}
