package com.dortefen.android.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dortefen.android.hybrid.widget.wheel.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.Host;
import testutil.WebPages;

/** The bridge actions that ask the user something and call the page back with the answer. */
@RunWith(RobolectricTestRunner.class)
public class DialogActionsTest {

    @Before
    public void setUp() {
        Host.prepare(RuntimeEnvironment.getApplication());
    }

    @Test
    public void dialogsToastAndInputsAnswerThePage() throws Exception {
        CommonWebFragment page = WebPages.open("https://m.carapp.example/ask.html", "询价");

        WebPages.call(page, "toast", "{\"msg\":\"已提交\"}");
        assertEquals("已提交", ShadowToast.getTextOfLatestToast());

        WebPages.call(page, "dialog", "{\"type\":\"double\",\"title\":\"提示\",\"content\":\"确定离开？\",\"first_txt\":\"留下\",\"second_txt\":\"离开\",\"callback\":\"onDlg\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        findText(dialog.getWindow().getDecorView(), "离开").performClick();
        idle();
        assertEquals("javascript:onDlg(1)", WebPages.lastScript(page));

        WebPages.call(page, "comment_input_box", "{\"placeholder\":\"说点什么\",\"callback\":\"onInput\"}");
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_message)).setText("好车");
        dialog.findViewById(R.id.btn_send).performClick();
        idle();
        assertTrue(WebPages.lastScript(page), WebPages.lastScript(page).matches("javascript:onInput\\(\\{.*\"state\":\"0\".*\\}\\)")
                && WebPages.lastScript(page).contains("\"data\":\"好车\""));

        WebPages.call(page, "single_selector", "{\"title\":\"排量\",\"confirm_txt\":\"确定\",\"callback\":\"onPick\","
                + "\"data\":[{\"id\":\"1\",\"txt\":\"1.5L\"},{\"id\":\"2\",\"txt\":\"2.0L\"}],\"default_value\":{\"id\":\"2\"}}");
        dialog = ShadowDialog.getLatestDialog();
        WheelView wheel = dialog.findViewById(R.id.single_select_dialog_wheel);
        for (int i = 0; i < 100 && wheel.getCurrentItem() != 1; i++) { // the default item is found off the main thread
            Thread.sleep(20);
            idle();
        }
        dialog.findViewById(R.id.single_select_dialog_confirm).performClick();
        idle();
        assertTrue(WebPages.lastScript(page), WebPages.lastScript(page).startsWith("javascript:onPick(")
                && WebPages.lastScript(page).contains("\"state\":\"0\"") && WebPages.lastScript(page).contains("\"id\":\"2\""));

        WebPages.call(page, "haw_input", "{\"callback\":\"onHaw\",\"dataArr\":[{\"label\":\"预算\",\"unit\":\"万\",\"type\":1}]}");
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText budget = findEdit(alert.getWindow().getDecorView());
        budget.setText("15");
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("javascript:onHaw([{\"resultStr\":\"15\",\"unit\":\"万\"}])", WebPages.lastScript(page));

        WebPages.call(page, "data_range_input", "{\"title\":\"价格区间\",\"callback\":\"onRange\",\"unit\":\"万\"}");
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        idle();
        assertEquals("javascript:onRange({\"state\":\"2\"})", WebPages.lastScript(page));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static EditText findEdit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEdit(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
