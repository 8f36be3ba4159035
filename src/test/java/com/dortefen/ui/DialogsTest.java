/*
 * Shows bottom sheets and the event dialog on a screen's activity and drives them through their
 * rendered views. Clicks are found by text in the dialog's decor view; list and grid rows are
 * tapped at the row root. The tests check two things. Listeners report the expected index, row,
 * column or tag in order. A sheet stays open or closes according to what the listener returns, to
 * setCancelable, or to its close button.
 */
package com.dortefen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.ui.component.dialog.OnClickActionButtonListener;
import com.dortefen.ui.component.dialog.WubaBottomSheet;
import com.dortefen.ui.component.dialog.WubaBottomSheetAlertBuilder;
import com.dortefen.ui.component.dialog.WubaBottomSheetGridBuilder;
import com.dortefen.ui.component.dialog.WubaBottomSheetGridItem;
import com.dortefen.ui.component.dialog.WubaBottomSheetListBuilder;
import com.dortefen.ui.component.dialog.WubaBottomSheetListItem;
import com.dortefen.ui.component.dialog.WubaBottomSheetTextBuilder;
import com.dortefen.ui.component.dialog.WubaDialogEventBuilder;
import com.dortefen.ui.component.dialog.WubaEventDialog;

import static testutil.Views.findByText;
import static testutil.Views.screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The event dialog and the bottom sheets (list, grid, text, alert) with their click callbacks. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * Every sheet appends to one events list, and the final assertion checks the order across all
     * four sheets.
     */
    @Test
    public void bottomSheetsReportClicksAndCloseAsTheirListenersSay() {
        Activity activity = (Activity) screen().getContext();
        List<String> events = new ArrayList<>();

        // list sheet, as the chat page's "more" menu builds it
        WubaBottomSheet list = new WubaBottomSheetListBuilder(activity)
                .setItems(new WubaBottomSheetListItem().setTitle("Report").withTag("report"), new WubaBottomSheetListItem().setTitle("Block").withTag("block"))
                .setOnClickListItemListener((index, item) -> { events.add("list " + index + " " + item.getTag()); return kotlin.Unit.INSTANCE; })
                .build();
        list.show();
        idle();
        clickRow(list, "Block");
        // A row click only reports through the listener; the list sheet remains open until its
        // close button (关闭) is tapped.
        assertTrue(list.isShowing());
        click(list, "关闭");
        assertFalse(list.isShowing());

        // grid sheet: row and column of the tapped item
        WubaBottomSheet grid = new WubaBottomSheetGridBuilder(activity)
                .addItem(new WubaBottomSheetGridItem().setTitle("WeChat").setTag("wechat"))
                .addItem(1, new WubaBottomSheetGridItem().setTitle("Copy link").setTag("copy"))
                .setOnClickGridItemListener((row, col, item) -> { events.add("grid " + row + "," + col + " " + item.getTag()); return kotlin.Unit.INSTANCE; })
                .build();
        grid.show();
        idle();
        clickRow(grid, "Copy link");
        grid.dismiss();

        // text sheet: the long text, kept below the top of the window, and a close button
        StringBuilder terms = new StringBuilder("Long terms text");
        // Three hundred extra lines make the content taller than the window, so the sheet's height
        // limit takes effect.
        for (int i = 0; i < 300; i++) {
            terms.append("\nClause ").append(i);
        }
        WubaBottomSheet text = new WubaBottomSheetTextBuilder(activity).setTitle("Terms").setContent(terms.toString()).build();
        text.show();
        idle();
        // The whole text, with every clause, must sit in one TextView, since the search needs an
        // exact match.
        assertNotNull(findByText(text.getWindow().getDecorView(), terms.toString()));
        View sheet = ((ViewGroup) text.findViewById(android.R.id.content)).getChildAt(0);
        Point window = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(window);
        // Measures with the window's width exactly and its height as an upper bound. The sheet
        // must come out exactly the window height minus sys_dalg_long_text_max_offset, so it never
        // reaches the top of the window.
        sheet.measure(View.MeasureSpec.makeMeasureSpec(window.x, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(window.y, View.MeasureSpec.AT_MOST));
        assertEquals(window.y - activity.getResources().getDimensionPixelOffset(R.dimen.sys_dalg_long_text_max_offset), sheet.getMeasuredHeight());
        click(text, "关闭");
        assertFalse(text.isShowing());

        // alert: a listener returning true keeps the sheet, false closes it
        WubaBottomSheet alert = new WubaBottomSheetAlertBuilder(activity)
                .setTitle("Leave group?")
                .setMessage("You will no longer get its messages")
                .setNegativeText("Stay").setNegativeClickListener((OnClickActionButtonListener) b -> { events.add("stay"); return true; })
                .setPositiveText("Leave").setPositiveClickListener((OnClickActionButtonListener) b -> { events.add("leave"); return false; })
                .build();
        alert.show();
        idle();
        click(alert, "Stay");
        assertTrue(alert.isShowing());
        click(alert, "Leave");
        assertFalse(alert.isShowing());

        assertEquals(Arrays.asList("list 1 block", "grid 1,0 copy", "stay", "leave"), events);
    }

    @Test
    public void gridSheetShowsRowsGivenAsListsAndALaterRowAlone() {
        Activity activity = (Activity) screen().getContext();
        WubaBottomSheet listed = new WubaBottomSheetGridBuilder(activity)
                .addRowItems(Arrays.asList(new WubaBottomSheetGridItem().setTitle("WeChat")))
                .addItem(0, new WubaBottomSheetGridItem().setTitle("Moments"))
                .build();
        listed.show();
        idle();
        assertNotNull(findByText(listed.getWindow().getDecorView(), "Moments"));
        listed.dismiss();

        WubaBottomSheet secondRow = new WubaBottomSheetGridBuilder(activity)
                .addItem(1, new WubaBottomSheetGridItem().setTitle("Copy link"))
                .build();
        secondRow.show();
        idle();
        assertNotNull(findByText(secondRow.getWindow().getDecorView(), "Copy link"));
    }

    @Test
    public void sheetMadeNotCancelableStaysOnBack() {
        Activity activity = (Activity) screen().getContext();
        WubaBottomSheet alert = new WubaBottomSheetAlertBuilder(activity)
                .setTitle("Leave group?")
                .setPositiveText("Leave")
                .build();
        // Made non-cancelable before show, so the back press below must leave the sheet showing.
        alert.setCancelable(false);
        alert.show();
        idle();
        alert.onBackPressed();
        idle();
        assertTrue(alert.isShowing());
    }

    @Test
    public void eventDialogReportsImageClickAndClose() {
        Activity activity = (Activity) screen().getContext();
        List<String> events = new ArrayList<>();
        WubaEventDialog dialog = new WubaDialogEventBuilder(activity)
                .setImage(R.drawable.sys_actb_common_ic_back)
                .setOnClickEventListener(new WubaEventDialog.OnClickEventListener() {
                    @Override public void onClickEvent() { events.add("event"); }
                    // Returning false from onClickClose lets the close button dismiss the dialog,
                    // while the image click only reports.
                    @Override public boolean onClickClose() { events.add("close"); return false; }
                })
                .build();
        dialog.show();
        idle();
        dialog.findViewById(R.id.sys_dalg_event_image).performClick();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.sys_dalg_button_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("event", "close"), events);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The assertion message is the searched text, so a missing label fails with its name instead
     * of a null dereference.
     */
    private static void click(Dialog dialog, String text) {
        View view = findByText(dialog.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        view.performClick();
        idle();
    }

    /** Taps the row of a list or grid that shows text. */
    private static void clickRow(Dialog dialog, String text) {
        // Climbs to the direct child of the RecyclerView, the row's root view, and taps that
        // rather than the label inside it.
        View view = findByText(dialog.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }
}
