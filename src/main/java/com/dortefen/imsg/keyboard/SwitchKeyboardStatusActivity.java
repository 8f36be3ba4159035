/*
 * Shows one switch for the keyboard switching feature and hands its final value back to the
 * caller. The initial value comes from the "status" extra and defaults to on. User toggles update
 * status and log a click when the switch is turned off. Every finish() call, including the one
 * from the title back button, returns status with RESULT_OK.
 */
package com.dortefen.imsg.keyboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.BaseActivity;
import com.dortefen.commons.AppEnv;
import com.dortefen.im.R;

/**
 * 开启关闭键盘切换功能
 */
public class SwitchKeyboardStatusActivity extends BaseActivity {

    private SlipSwitchButton mButton;
    private ImageButton mBackBtn;
    /**
     * Defaults to true, matching the default used when the extra is absent.
     */
    private boolean status=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_switch_keyboard_activity_layout);
        mButton=(SlipSwitchButton)findViewById(R.id.im_keyboard_switch_btn);
        mBackBtn=(ImageButton)findViewById(R.id.title_left_btn);
        handleIntent();
        mButton.setSwitchState(status);
        // The listener is set after the initial state, and setSwitchState never calls it, so
        // opening the screen logs nothing.
        mButton.setOnSwitchListener(new SlipSwitchButton.OnSwitchListener() {

            @Override
            public void onSwitched(boolean isSwitchOn) {
                status=isSwitchOn;
                if(!isSwitchOn) {
                    ActionLogUtils.writeActionLogNC(AppEnv.mAppContext, "smartinput", "offclick");
                }
            }
        });

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void handleIntent(){
        Intent intent = getIntent();
        if(intent == null){
            return;
        }
        status=intent.getBooleanExtra("status",true);
    }

    @Override
    public void finish() {
        // Always reports RESULT_OK, so callers also receive the unchanged status when the user
        // made no change.
        Intent intent = new Intent();
        intent.putExtra("status",status);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }
}
