/*
 * Hosts one CommonWebFragment in a full-screen FrameLayout and gives it the launching intent's
 * extras as its arguments. On back press, every fragment tracked by tag gets a chance to block the
 * default back handling. Tags are recorded through addFragmentTag, which onCreate calls for the
 * web fragment's tag.
 */
package com.dortefen.android.hybrid;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * Description: Container wrapper of the {@link CommonWebFragment}, to redirect some system callbacks.
 */
public class CommonWebActivity extends AppCompatActivity {

    /**
     * Tags looked up on each back press; more than one fragment can be tracked.
     */
    private ArrayList<String> fragmentTags = new ArrayList<>();

    public void addFragmentTag(String tag) {
        fragmentTags.add(tag);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        // handle the case that back button should be not be captured
        boolean isAllowBackPressed = true;
        for (String tag : fragmentTags) {
            // Only a fragment that is found, visible and implements OnBackPressedListener can
            // veto; the first veto stops the scan, and super.onBackPressed is then skipped.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment != null && fragment.isVisible() && fragment instanceof OnBackPressedListener) {
                if (!((OnBackPressedListener) fragment).isAllowBackPressed()) {
                    isAllowBackPressed = false;
                    break;
                }
            }
        }
        if (isAllowBackPressed) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout root = new FrameLayout(this);
        // The root takes the content id so that the fragment transaction below can target
        // android.R.id.content.
        root.setId(android.R.id.content);
        root.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);

        // After recreation the FragmentManager restores the fragment itself, so adding one here as
        // well would stack a second copy.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment fragment = new CommonWebFragment();
            // These extras include the "protocol" string put there by Hybrid.open and its
            // variants, and they become the fragment's arguments.
            Bundle arguments = getIntent().getExtras();
            fragment.setArguments(arguments);

            ((CommonWebFragment) fragment).getWebViewRes();
            ft.replace(android.R.id.content, fragment, CommonWebFragment.TAG);
            ft.commit();
        }
        // Runs on every create, including after recreation, so a restored fragment is still
        // consulted on back press.
        addFragmentTag(CommonWebFragment.TAG);
    }
}
