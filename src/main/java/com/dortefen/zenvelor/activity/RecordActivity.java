/*
 * Hosts the recording screen in one fragment container and picks either a permission prompt or a
 * recorder for it. onCreate reads the config string from the launching intent and parses it into a
 * RecordConfigBean. If camera and audio permissions are not both held, it shows
 * PermissionRecordFragment, which answers through onGranted or onDenied. A grant installs the
 * recorder chosen by recordType, passing it the intent's extras, and a denial closes the activity.
 * Each added fragment is registered by tag for back-press handling.
 */
package com.dortefen.zenvelor.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.zenvelor.R;
import com.dortefen.zenvelor.fragment.PermissionRecordFragment;
import com.dortefen.zenvelor.fragment.RecordNoSegmentFragment;
import com.dortefen.zenvelor.fragment.RecordSegmentFragment;
import com.dortefen.zenvelor.model.RecordConfigBean;

public class RecordActivity extends BaseFragmentActivity implements PermissionRecordFragment.OnPermissionReplyListener {

    /**
     * Set in handleIntent; when it is null the activity has already been told to finish, so
     * nothing may read it.
     */
    private RecordConfigBean mRecordConfigBean;
    /**
     * Intent extra key shared by showForResult and handleIntent; its value is the unparsed config
     * string.
     */
    public static final String RECORD_CONFIG = "recordConfig";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_recod_container);

        handleIntent();
        // handleIntent() already finished the activity when the config is missing
        if (mRecordConfigBean == null) {
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager has already restored the hosted fragment; only
        // its back-press registration, which lives in this activity, is made again.
        Fragment restored = fragmentManager.findFragmentById(R.id.fragment_container);
        if (savedInstanceState != null && restored != null) {
            addBackPressedFragmentByTag(restored.getTag());
            return;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Both permissions must be held; if either one is missing, the permission fragment comes
        // first and the recorder is added later in onGranted.
        if (!PermissionsManager.getInstance().hasAllPermissions(this,
                new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO})) {
            PermissionRecordFragment permissionRecordFragment = new PermissionRecordFragment();
            fragmentTransaction.add(R.id.fragment_container, permissionRecordFragment, "PermissionRecordFragment");
            fragmentTransaction.commit();
            // The tag must match the one given to add, or the back-press registration would not
            // find the fragment.
            addBackPressedFragmentByTag("PermissionRecordFragment");
        } else {
            // An unknown recordType yields null, so nothing is added and the container stays
            // empty.
            Fragment recordFragment = getFragmentbyRecordType(mRecordConfigBean.recordType);
            if (getIntent() != null && recordFragment != null) {
                // The recorder gets the whole extras bundle, so it can read the same config string
                // under RECORD_CONFIG.
                recordFragment.setArguments(getIntent().getExtras());
                fragmentTransaction.add(R.id.fragment_container, recordFragment, "recordFragment");
                fragmentTransaction.commit();
                addBackPressedFragmentByTag("recordFragment");
            }
        }
    }

    /**
     * Maps "noSegment" and "segment" to their fragments; any other value gives null, and because
     * equals is called on the literal, a null recordType is handled too.
     */
    private Fragment getFragmentbyRecordType(String recordType) {
        Fragment recordFragment = null;
        if ("noSegment".equals(recordType)) {
            recordFragment = new RecordNoSegmentFragment();
        } else if ("segment".equals(recordType)) {
            recordFragment = new RecordSegmentFragment();
        }
        return recordFragment;
    }


    /**
     * finish() only schedules the close and does not return, so the parse below still runs;
     * onCreate checks mRecordConfigBean for null afterwards.
     */
    private void handleIntent() {
        String config = getIntent().getStringExtra(RECORD_CONFIG);
        if (TextUtils.isEmpty(config)) {
            finish();
        }
        mRecordConfigBean = RecordConfigBean.parser(config);
        if (mRecordConfigBean == null) {
            finish();
        }
    }

    /**
     * Request code 0 sends the result back to the given fragment, and the slide-in-from-bottom
     * animation replaces the default enter transition.
     */
    public static void showForResult(final Fragment fragment, final String config) {
        Intent intent = new Intent(fragment.getActivity(), RecordActivity.class);
        intent.putExtra(RECORD_CONFIG, config);
        fragment.startActivityForResult(intent, 0);
        fragment.getActivity().overridePendingTransition(R.anim.slide_in_bottom, 0);
    }

    @Override
    public void onGranted() {
        addRecordFragment();
    }

    private void addRecordFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment recordFragment = getFragmentbyRecordType(mRecordConfigBean.recordType);
        if (getIntent() != null && recordFragment != null) {
            recordFragment.setArguments(getIntent().getExtras());
            fragmentTransaction.add(R.id.fragment_container, recordFragment, "recordFragment");
            // The grant callback can arrive after the activity state has been saved, when a plain
            // commit() would throw.
            fragmentTransaction.commitAllowingStateLoss();
            addBackPressedFragmentByTag("recordFragment");
        }
    }

    /**
     * Without camera and audio there is nothing to record, so the screen closes.
     */
    @Override
    public void onDenied() {
        finish();
    }

}
