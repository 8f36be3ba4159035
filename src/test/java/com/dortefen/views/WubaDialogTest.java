/*
 * Shows the IM phone dialog twice through CallPhoneUtils and checks the WubaDialog it produces:
 * title, the number as message, a hidden list, and each button closing it. Cancel starts nothing;
 * confirm starts a dial intent for the number.
 */
package com.dortefen.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dortefen.baseui.R;
import com.dortefen.im.model.TelBean;
import com.dortefen.im.utils.CallPhoneUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's WubaDialog as the IM phone dialog (CallPhoneUtils) shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class WubaDialogTest {

    @Test
    public void phoneDialogDialsOnConfirmAndClosesOnCancel() {
        // A real activity is needed as the dialog's window host.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TelBean tel = new TelBean();
        tel.setPhoneNum("4008001234");
        CallPhoneUtils phone = new CallPhoneUtils();

        phone.showPhoneDialog(activity, tel, true);
        // showPhoneDialog returns nothing, so the dialog is read back as the latest one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WubaDialog && dialog.isShowing());
        assertEquals("拨打电话", ((TextView) dialog.findViewById(R.id.wuba_dialog_title)).getText().toString());
        assertEquals("4008001234", ((TextView) dialog.findViewById(R.id.wuba_dialog_message)).getText().toString());
        // Only the message is used, so the dialog's list view stays GONE.
        assertEquals(View.GONE, dialog.findViewById(R.id.wuba_dialog_list).getVisibility());
        dialog.findViewById(R.id.negativeButton).performClick();
        assertFalse(dialog.isShowing());
        // Cancel only dismisses; no activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        phone.showPhoneDialog(activity, tel, true);
        // Each call shows a new dialog, which is fetched again.
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.positiveButton).performClick();
        assertFalse(again.isShowing());
        Intent dial = shadowOf(activity).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
    }
}
