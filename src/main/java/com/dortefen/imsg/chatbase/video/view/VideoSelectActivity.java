/*
 * Hosts VideoSelectFragment, passing it this activity's intent extras, and relays its results.
 * Back key presses go first to the fragment when it implements IinterceptBack. A RESULT_OK reply
 * to VIDEO_PLAY_REQUEST from the preview becomes this activity's own result before it finishes.
 */
package com.dortefen.imsg.chatbase.video.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.dortefen.im.R;

public class VideoSelectActivity extends FragmentActivity {

    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_videoselect_layout);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        currentFragment = new VideoSelectFragment();
        currentFragment.setArguments(getIntent().getExtras());
        transaction.add(R.id.fl_select, currentFragment);
        transaction.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && currentFragment != null && currentFragment instanceof IinterceptBack) {
            // A true return swallows the key; VideoSelectFragment returns false after finishing
            // the activity, so the default handling still runs.
            if (((IinterceptBack) currentFragment).interceptBack()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment calls startActivityForResult on this activity, not on itself, so the
        // preview's reply arrives here.
        if (resultCode == RESULT_OK && requestCode == IMVideoPlayActivity.VIDEO_PLAY_REQUEST && data != null) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

}
