/*
 * Drives the bridge actions that ask the user something through a Robolectric host page, and
 * checks the JavaScript the page gets back. One test calls toast, dialog, comment input, single
 * selector, haw_input, range input and keyboard actions in order; after each it finds the shown
 * dialog, acts on its views and reads the last script the page was sent. Clicks post their answers
 * to the main looper, so each is followed by idle() before the script is read. The private helpers
 * find views by text or type and reach the keyboard's listener by reflection.
 */
package com.dortefen.android.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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

import java.lang.reflect.Method;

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

        // The toast shows the msg value itself, which ShadowToast reports as the latest toast
        // text.
        WebPages.call(page, "toast", "{\"msg\":\"已提交\"}");
        assertEquals("已提交", ShadowToast.getTextOfLatestToast());

        // A double dialog gets two buttons labelled from first_txt and second_txt; tapping the
        // second one, "离开", is expected to call onDlg with 1.
        WebPages.call(page, "dialog", "{\"type\":\"double\",\"title\":\"提示\",\"content\":\"确定离开？\",\"first_txt\":\"留下\",\"second_txt\":\"离开\",\"callback\":\"onDlg\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's buttons are reached by their label, so findText walks the decor view for
        // the TextView whose text equals it.
        findText(dialog.getWindow().getDecorView(), "离开").performClick();
        // The click's answer reaches the page through the main looper, so without idle()
        // lastScript would still hold the older script.
        idle();
        assertEquals("javascript:onDlg(1)", WebPages.lastScript(page));

        WebPages.call(page, "comment_input_box", "{\"placeholder\":\"说点什么\",\"callback\":\"onInput\"}");
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_message)).setText("好车");
        dialog.findViewById(R.id.btn_send).performClick();
        idle();
        // The regex pins only the callback name and state "0", and the typed text is checked apart
        // as the data field, so the key order of the answer's JSON does not matter.
        assertTrue(WebPages.lastScript(page), WebPages.lastScript(page).matches("javascript:onInput\\(\\{.*\"state\":\"0\".*\\}\\)")
                && WebPages.lastScript(page).contains("\"data\":\"好车\""));

        // Two options with default id "2": the wheel should settle on index 1, the position of id
        // "2" in data.
        WebPages.call(page, "single_selector", "{\"title\":\"排量\",\"confirm_txt\":\"确定\",\"callback\":\"onPick\","
                + "\"data\":[{\"id\":\"1\",\"txt\":\"1.5L\"},{\"id\":\"2\",\"txt\":\"2.0L\"}],\"default_value\":{\"id\":\"2\"}}");
        dialog = ShadowDialog.getLatestDialog();
        WheelView wheel = dialog.findViewById(R.id.single_select_dialog_wheel);
        // Polls up to 100 times, 20 ms apart (about 2 s), idling the main looper each round so
        // work posted back from the other thread runs; if the wheel never reaches 1 the loop just
        // ends and the confirm answers with whatever is current.
        for (int i = 0; i < 100 && wheel.getCurrentItem() != 1; i++) { // the default item is found off the main thread
            Thread.sleep(20);
            idle();
        }
        dialog.findViewById(R.id.single_select_dialog_confirm).performClick();
        idle();
        // The confirm answers with state "0" and the chosen item, so id "2" must appear.
        assertTrue(WebPages.lastScript(page), WebPages.lastScript(page).startsWith("javascript:onPick(")
                && WebPages.lastScript(page).contains("\"state\":\"0\"") && WebPages.lastScript(page).contains("\"id\":\"2\""));

        // without a confirm text the title still shows
        WebPages.call(page, "single_selector", "{\"title\":\"排量\",\"callback\":\"onPick\",\"data\":[{\"id\":\"1\",\"txt\":\"1.5L\"}]}");
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("排量", ((TextView) dialog.findViewById(R.id.single_select_dialog_title)).getText().toString());
        // Closed without an answer; only the title is checked for this selector.
        dialog.dismiss();
        idle();

        WebPages.call(page, "haw_input", "{\"callback\":\"onHaw\",\"dataArr\":[{\"label\":\"预算\",\"unit\":\"万\",\"type\":1}]}");
        // haw_input shows a plain AlertDialog with one field per dataArr entry; findEdit takes the
        // first EditText, the only one here.
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText budget = findEdit(alert.getWindow().getDecorView());
        budget.setText("15");
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The answer is an array with one object per entry, pairing the typed text with that
        // entry's unit.
        assertEquals("javascript:onHaw([{\"resultStr\":\"15\",\"unit\":\"万\"}])", WebPages.lastScript(page));

        // a price range typed on the page's number keys: a max below the min is refused, then a good one answers
        WebPages.call(page, "data_range_input", "{\"title\":\"价格区间\",\"callback\":\"onRange\",\"unit\":\"万\","
                + "\"validator\":[{\"type\":\"isMaxLessThanMin\",\"message\":\"最高价不能低于最低价\"}]}");
        dialog = ShadowDialog.getLatestDialog();
        // The listener is driven directly, so keys are sent without touching the keyboard view's
        // drawn keys.
        KeyboardView.OnKeyboardActionListener keys = keysOf(dialog.findViewById(R.id.keyboard));
        press(keys, '2', '0');
        // Typing "20" filled the min side; tapping the right-hand title moves input to the max
        // side.
        dialog.findViewById(R.id.input_right_title_content).performClick();
        press(keys, '5');
        // DONE runs the isMaxLessThanMin validator: max 5 is below min 20, so the dialog stays
        // open and its title turns into the validator's message.
        keys.onKey(Keyboard.KEYCODE_DONE, null);
        assertTrue(dialog.isShowing());
        assertEquals("最高价不能低于最低价", ((TextView) dialog.findViewById(R.id.range_input_title)).getText().toString());
        // DELETE drops the "5", then "30" is typed; max 30 is not below min 20, so DONE answers
        // with both values as strings.
        keys.onKey(Keyboard.KEYCODE_DELETE, null);
        press(keys, '3', '0');
        keys.onKey(Keyboard.KEYCODE_DONE, null);
        idle();
        assertEquals("javascript:onRange({\"state\":\"0\",\"data\":{\"min\":\"20\",\"max\":\"30\"}})", WebPages.lastScript(page));

        InputMethodManager keyboard = (InputMethodManager) page.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // trigger_state 1 shows the soft keyboard and 2 hides it, as read from the shadow
        // InputMethodManager.
        WebPages.call(page, "sys_keyboard", "{\"trigger_state\":1}");
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        WebPages.call(page, "sys_keyboard", "{\"trigger_state\":2}");
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    /**
     * getOnKeyboardActionListener is protected in KeyboardView, so it is looked up with
     * getDeclaredMethod and opened with setAccessible before invoking it on the view.
     */
    private static KeyboardView.OnKeyboardActionListener keysOf(KeyboardView view) throws Exception {
        Method listener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
        listener.setAccessible(true);
        return (KeyboardView.OnKeyboardActionListener) listener.invoke(view);
    }

    /**
     * Each char widens to its Unicode value as the primary key code, e.g. '2' is sent as 50.
     */
    private static void press(KeyboardView.OnKeyboardActionListener keys, char... digits) {
        for (char digit : digits) {
            keys.onKey(digit, null);
        }
    }

    /**
     * Runs the tasks queued on the main looper that are due now; delayed ones need idleFor
     * instead.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first, children in index order, so the first match wins; returns null when no TextView
     * holds exactly this text. contentEquals compares against any CharSequence, so styled text
     * matches too.
     */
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

    /**
     * Depth-first like findText, returning the first EditText met or null when the tree holds
     * none.
     */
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
