package com.dortefen.loginsdk.activity;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the login SDK's fragment pages.
 */
public class LoginBaseFragmentActivity extends FragmentActivity {
}
