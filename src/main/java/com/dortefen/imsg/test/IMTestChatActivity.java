/*
 * Hosts one test fragment chosen from the launching intent. With no "tag" extra it shows the list
 * of test entries; otherwise it asks IMTestHelper for the fragment registered under that tag. A
 * non-empty "type" extra is passed through as the fragment's "type" argument.
 */
package com.dortefen.imsg.test;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.im.R;

public class IMTestChatActivity extends BaseFragmentActivity{

    private static final String TAG_IMTEST_LIST_FRAGMENT = "im_test_list_fragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_test_chat_list);
        handleIntent();
    }

    private void handleIntent() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Intent intent = getIntent();
        String tag = intent.getStringExtra("tag");
        Fragment fragment = null;
        if (TextUtils.isEmpty(tag)) {
            fragment = new IMTestListFragment();
        } else {
            fragment = IMTestHelper.getInstance().getFragment(tag);
        }
        // An unknown tag leaves the container empty while the activity still shows its layout.
        if (fragment == null) {
            return;
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
            Bundle bundle = new Bundle();
            bundle.putString("type", getIntent().getStringExtra("type"));
            fragment.setArguments(bundle);
        }
        transaction.replace(R.id.fragment_container,fragment,TAG_IMTEST_LIST_FRAGMENT);
        transaction.commitAllowingStateLoss();
        // Uses the same tag that was given to replace, so a lookup by that tag finds the fragment
        // just committed.
        addBackPressedFragmentByTag(TAG_IMTEST_LIST_FRAGMENT);
    }
}
