/*
 * Builds UI-kit bars directly into a screen from testutil.Views and checks what they render. The
 * action bar is driven by WubaActionBarModel templates: a centre title with text buttons and a
 * badge, and a search bar. Other cases cover a bar declared through attributes, a late-shown right
 * action, tab renaming, and the bottom bar's click callbacks. A bar and its model are set, the
 * main looper is idled, and the result is read back through ids, getters and text searches.
 */
package com.dortefen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Views.findByText;
import static testutil.Views.screen;

import android.app.Activity;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.ui.component.actionbar.WubaActionBar;
import com.dortefen.ui.component.actionbar.WubaActionButton;
import com.dortefen.ui.component.actionbar.template.WubaActionBarType;
import com.dortefen.ui.component.badge.WubaBadgeView;
import com.dortefen.ui.component.bottombar.OnClickBottomBarListener;
import com.dortefen.ui.component.bottombar.WubaBottomBar;
import com.dortefen.ui.component.bottombar.WubaBottomItemView;
import com.dortefen.ui.component.bottombar.model.WubaBottomBarModel;
import com.dortefen.ui.component.bottombar.model.WubaBottomItemModel;
import com.dortefen.ui.component.bottombar.model.WubaBottomItemType;
import com.dortefen.ui.component.tab.WubaTab;
import com.dortefen.ui.component.tab.WubaTabSegment;
import com.dortefen.ui.model.WubaActionBarModel;
import com.dortefen.ui.model.WubaActionItemModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The bars of the UI kit that no screen shows yet: the action bar templates with search bar and badge, the bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class BarsTest {

    /**
     * Wraps a title in ItemData under an item type; the action-bar tests build every item through
     * here.
     */
    private static WubaActionItemModel item(int type, String title) {
        WubaActionItemModel model = new WubaActionItemModel();
        model.setItemType(type);
        WubaActionItemModel.ItemData data = new WubaActionItemModel.ItemData();
        data.setTitle(title);
        model.setItemData(data);
        return model;
    }

    /** The templates of the action bar (a screen's own bar with back, title and text buttons: GroupChatTest, MediaPickerTest). */
    @Test
    public void actionBarFollowsItsTemplatesWithButtonsBadgeAndSearchBar() {
        LinearLayout root = screen();
        WubaActionBar bar = new WubaActionBar(root.getContext());
        root.addView(bar);

        // centre-title template: left buttons replace the back button, a right button carries a text badge
        WubaActionBarModel model = new WubaActionBarModel();
        // Nav type 2 chooses the centre-title template; the search case below uses 1 for the
        // search-bar template.
        model.setNavType(2);
        model.setShowSepLine(1);
        model.setLeft(Collections.singletonList(item(WubaActionBarType.TYPE_ACTION_TEXT, "Close")));
        model.setCenter(Collections.singletonList(item(WubaActionBarType.TYPE_CENTER_TITLE, "Garage")));
        WubaActionItemModel share = item(WubaActionBarType.TYPE_ACTION_TEXT, "Share");
        share.getItemData().setBadgeType(1);
        share.getItemData().setBadgeText("3");
        model.setRight(Collections.singletonList(share));
        // Applying the model creates the left, centre and right views. The idle then runs any
        // layout or badge work the bar posted.
        bar.setActionBarModel(model);
        shadowOf(Looper.getMainLooper()).idle();

        // The left list holds a text button, so the bar hides its back button instead of showing
        // both.
        assertEquals(View.GONE, bar.findViewById(R.id.sys_actb_back_nav).getVisibility());
        assertEquals("Close", textOf(bar.getLeftActions().get(0)));
        assertEquals("Garage", ((TextView) bar.findViewById(R.id.sys_actb_center_title)).getText().toString());
        WubaActionButton shareButton = bar.getRightActions().get(0);
        assertEquals("Share", textOf(shareButton));
        WubaBadgeView badge = shareButton.getBadgeView();
        // The badge is attached to the bar itself, not to the button, so it must be looked up
        // through getBadgeView.
        assertEquals(bar, badge.getParent());
        assertTrue(viewTexts(badge).contains("3"));
        // a dot for a while, then the text badge again
        badge.setBadgeType(2);
        // Switching to the dot type and back must bring the text "3" back, so the badge keeps its
        // text across type changes.
        badge.setBadgeType(1);
        assertTrue(viewTexts(badge).contains("3"));

        // search-bar template: the hint of the model, voice icon hidden
        WubaActionBarModel search = new WubaActionBarModel();
        search.setNavType(1);
        WubaActionItemModel searchItem = item(WubaActionBarType.TYPE_SEARCH_BAR, null);
        searchItem.getItemData().setPlaceHolder("Search cars");
        searchItem.getItemData().setShowVoice(0);
        search.setCenter(Collections.singletonList(searchItem));
        bar.setActionBarModel(search);
        // getSearchBar gives a view only once a search-bar template has been applied to the bar.
        assertNotNull(bar.getSearchBar());
        assertEquals("Search cars", bar.getSearchBar().getHintTextView().getHint().toString());
        // a pasted query longer than the bar takes is cut before a car emoji, not inside it
        EditText field = bar.getSearchBar().getHintTextView();
        // The ASCII run, the surrogate pair and the tail exceed what the field accepts. The
        // expected text keeps the six ASCII characters and appends U+2026, dropping both halves of
        // the pair, so no lone surrogate remains.
        field.setText("abcdef\uD83D\uDE97xyz");
        assertEquals("abcdef\u2026", field.getText().toString());
    }

    /** A bar declared in a layout with its back button visible. */
    @Test
    public void actionBarDeclaredWithBackButtonShowsIt() {
        LinearLayout root = screen();
        // The attribute set turns on back-button visibility, which the bar must apply while it is
        // being constructed.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.wb_actb_back_visible, "true")
                .build();
        WubaActionBar bar = new WubaActionBar(root.getContext(), attrs);
        root.addView(bar);
        View back = bar.findViewById(R.id.sys_actb_back_nav);
        assertNotNull(back);
        assertEquals(View.VISIBLE, back.getVisibility());
    }

    /** A right action hidden when the bar gets it, shown later. */
    @Test
    public void actionBarShowsAnActionShownAfterItWasSet() {
        LinearLayout root = screen();
        WubaActionBar bar = new WubaActionBar(root.getContext());
        root.addView(bar);
        WubaActionButton edit = new WubaActionButton(root.getContext()).setActionText("Edit");
        edit.setVisibility(View.GONE);
        // The button is still GONE when the bar receives it. The parent check after making it
        // visible proves the bar attached it anyway, rather than skipping hidden actions.
        bar.setRightActions(edit);
        edit.setVisibility(View.VISIBLE);
        assertEquals(bar, edit.getParent());
    }

    /** The tab row (the media picker's tabs, the selectors' tabs): a tab renamed after it is added. */
    @Test
    public void tabShowsItsNewTitle() {
        LinearLayout root = screen();
        WubaTabSegment tabs = new WubaTabSegment(root.getContext());
        root.addView(tabs);
        WubaTab price = tabs.newTab().setTitle("Price");
        tabs.addTab(price);
        // The title is changed after addTab. The rendered tab must show the new text and no view
        // may keep the old one, so the tab view follows its model.
        price.setTitle("Under 100k");
        assertNotNull(findByText(tabs, "Under 100k"));
        assertNull(findByText(tabs, "Price"));
    }

    /** The bottom bar (tabs: MediaPickerTest; the button bar: the alert sheet of GroupChatTest and the selectors). */
    @Test
    public void bottomBarReportsItsActionAndButtonClicks() {
        LinearLayout root = screen();
        Activity activity = (Activity) root.getContext();
        List<String> events = new ArrayList<>();

        WubaBottomBar bottomBar = new WubaBottomBar(activity);
        WubaBottomBarModel model = new WubaBottomBarModel();
        // The left side holds a TYPE_TEXT item and the right side two TYPE_BUTTON items. Left
        // clicks come back through onClickAction and right clicks through onClickButton. Each
        // index counts within its own side, so "Test drive" reports index 1.
        model.setLeft(Collections.singletonList(bottomItem(WubaBottomItemType.TYPE_TEXT, "Call")));
        model.setRight(Arrays.asList(bottomItem(WubaBottomItemType.TYPE_BUTTON, "Ask price"),
                bottomItem(WubaBottomItemType.TYPE_BUTTON, "Test drive")));
        bottomBar.setBottomBarModel(model);
        bottomBar.setOnClickBottomBarListener(new OnClickBottomBarListener() {
            @Override public void onClickButton(int index, WubaBottomItemModel item) { events.add("button " + index + " " + item.getItemData().getTitle()); }
            @Override public void onClickAction(int index, WubaBottomItemModel item) { events.add("action " + index + " " + item.getItemData().getTitle()); }
        });
        root.addView(bottomBar);
        // Lets the bar build its item views from the model before the text lookups below.
        shadowOf(Looper.getMainLooper()).idle();
        View call = findByText(bottomBar, "Call");
        // Climbs from the label to its enclosing WubaBottomItemView, so the click lands on the
        // item view rather than the text.
        while (!(call instanceof WubaBottomItemView)) {
            call = (View) call.getParent();
        }
        call.performClick();
        findByText(bottomBar, "Test drive").performClick();
        assertEquals(Arrays.asList("action 0 Call", "button 1 Test drive"), events);

        // a model with buttons only takes the old left items away
        WubaBottomBarModel buttonsOnly = new WubaBottomBarModel();
        buttonsOnly.setRight(Collections.singletonList(bottomItem(WubaBottomItemType.TYPE_BUTTON, "Ask price")));
        // Setting a model with no left list must remove the earlier "Call" item instead of keeping
        // stale views.
        bottomBar.setBottomBarModel(buttonsOnly);
        assertNull(findByText(bottomBar, "Call"));
    }

    private static WubaBottomItemModel bottomItem(int type, String title) {
        WubaBottomItemModel model = new WubaBottomItemModel();
        model.setItemType(type);
        WubaBottomItemModel.ItemData data = new WubaBottomItemModel.ItemData();
        data.setTitle(title);
        model.setItemData(data);
        return model;
    }

    private static String textOf(WubaActionButton button) {
        // Reads the label through the button's action-text id, so the check covers what the button
        // renders.
        return ((TextView) button.findViewById(R.id.sys_actb_action_text)).getText().toString();
    }

    /**
     * Collects the text of the view itself and then of every TextView below it, in pre-order, so a
     * badge's text is found however it is nested.
     */
    private static List<String> viewTexts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(viewTexts(group.getChildAt(i)));
            }
        }
        return out;
    }
}
