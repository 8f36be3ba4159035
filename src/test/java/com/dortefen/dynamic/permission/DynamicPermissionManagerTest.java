/*
 * Requests the location permission the way GetPositionCtrl does and records which callback fires.
 * ask() builds the request with a rationale dialog, a denied dialog and three callbacks that
 * append to results. answerSystemRequest confirms the rationale and replays the system's
 * permission intent with a chosen grant. The tests cover a grant, a denial closed through the
 * denied dialog, and a cancelled rationale.
 */
package com.dortefen.dynamic.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * Runtime permissions asked as GetPositionCtrl asks them: a rationale first, then the system's
 * request, then the granted or denied callback (with the default denied dialog).
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicPermissionManagerTest {
    /**
     * Holds the callbacks in order: the granted value, the denied permission list, or "cancel", so
     * each test compares exact contents.
     */
    private final List<Object> results = new ArrayList<>();

    /**
     * The Kotlin callbacks must return Unit.INSTANCE when written as Java lambdas. checkPermission
     * starts the flow by showing the rationale dialog.
     */
    private void ask(Activity activity) {
        DynamicPermissionManager.from(activity).request(Permission.LOCATION.INSTANCE)
                .showDefaultRationaleView("权限申请", "用于获取您所在的城市")
                .showDefaultDeniedView("提示", "请在设置中开启定位权限")
                .granted(granted -> {
                    results.add(granted);
                    return Unit.INSTANCE;
                })
                .denied(denied -> {
                    results.add(denied);
                    return Unit.INSTANCE;
                })
                .cancel(() -> {
                    results.add("cancel");
                    return Unit.INSTANCE;
                })
                .checkPermission();
    }

    /** Confirms the rationale and answers the system request with the given grant. */
    private static void answerSystemRequest(Activity activity, int grant) {
        // The positive button of the latest dialog, the rationale, leads to the system request,
        // which Robolectric records as a started-for-result intent.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(activity);
        Intent request = shadow.getNextStartedActivityForResult().intent;
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // One grant per requested name, all set to the same value; for location that is two
        // entries.
        int[] grants = new int[names.length];
        java.util.Arrays.fill(grants, grant);
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, grants));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void grantedRequestCallsGranted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ask(activity);
        answerSystemRequest(activity, PackageManager.PERMISSION_GRANTED);
        // A grant calls only the granted callback, once, with true.
        assertEquals(List.of(true), results);
    }

    @Test
    public void refusalsReachDeniedOrCancel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ask(activity);
        answerSystemRequest(activity, PackageManager.PERMISSION_DENIED);
        // After a denial the default denied dialog shows the message given in ask().
        AlertDialog deniedDialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请在设置中开启定位权限", shadowOf(deniedDialog).getMessage().toString());
        deniedDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Its negative button leads to the denied callback, which receives both location
        // permissions, fine then coarse.
        assertEquals(List.of(List.of(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)), results);

        // cancelling the rationale asks the system nothing
        results.clear();
        ask(activity);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("cancel"), results);
        // Cancelling the rationale gives only "cancel" and starts no request for a result.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
