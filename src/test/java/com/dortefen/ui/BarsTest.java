package com.dortefen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Views.findByText;
import static testutil.Views.screen;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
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
import com.dortefen.ui.component.button.WubaButton;
import com.dortefen.ui.component.button.WubaButtonBar;
import com.dortefen.ui.component.tab.OnTabSegmentSelectedListener;
import com.dortefen.ui.component.tab.WubaTab;
import com.dortefen.ui.component.tab.WubaTabSegment;
import com.dortefen.ui.model.WubaActionBarModel;
import com.dortefen.ui.model.WubaActionItemModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The bars of the UI kit as the screens use them: action bar, search bar, badge, tabs, bottom bar, buttons. */
@RunWith(RobolectricTestRunner.class)
public class BarsTest {

    private static WubaActionItemModel item(int type, String title) {
        WubaActionItemModel model = new WubaActionItemModel();
        model.setItemType(type);
        WubaActionItemModel.ItemData data = new WubaActionItemModel.ItemData();
        data.setTitle(title);
        model.setItemData(data);
        return model;
    }

    @Test
    public void actionBarFollowsItsTemplatesWithButtonsBadgeAndSearchBar() {
        LinearLayout root = screen();
        Activity activity = (Activity) root.getContext();
        WubaActionBar bar = new WubaActionBar(activity);
        root.addView(bar);
        List<String> clicks = new ArrayList<>();

        // a screen's own bar: back button, centre title, a text button on the right
        bar.setCenterTitle("Settings");
        bar.setBackNavClickListener((View.OnClickListener) v -> clicks.add("back"));
        WubaActionButton done = new WubaActionButton(activity).setActionText("Done");
        done.setClickListener((View.OnClickListener) v -> clicks.add("done"));
        bar.setRightActions(Collections.singletonList(done));
        shadowOf(Looper.getMainLooper()).idle();
        bar.findViewById(R.id.sys_actb_back_nav).performClick();
        done.performClick();
        assertEquals(Arrays.asList("back", "done"), clicks);
        assertEquals("Done", ((TextView) done.findViewById(R.id.sys_actb_action_text)).getText().toString());

        // centre-title template: left buttons replace the back button, a right button carries a text badge
        WubaActionBarModel model = new WubaActionBarModel();
        model.setNavType(2);
        model.setShowSepLine(1);
        model.setLeft(Collections.singletonList(item(WubaActionBarType.TYPE_ACTION_TEXT, "Close")));
        model.setCenter(Collections.singletonList(item(WubaActionBarType.TYPE_CENTER_TITLE, "Garage")));
        WubaActionItemModel share = item(WubaActionBarType.TYPE_ACTION_TEXT, "Share");
        share.getItemData().setBadgeType(1);
        share.getItemData().setBadgeText("3");
        model.setRight(Collections.singletonList(share));
        bar.setActionBarModel(model);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, bar.findViewById(R.id.sys_actb_back_nav).getVisibility());
        assertEquals("Close", textOf(bar.getLeftActions().get(0)));
        assertEquals("Garage", ((TextView) bar.findViewById(R.id.sys_actb_center_title)).getText().toString());
        WubaActionButton shareButton = bar.getRightActions().get(0);
        assertEquals("Share", textOf(shareButton));
        WubaBadgeView badge = shareButton.getBadgeView();
        assertEquals(bar, badge.getParent());
        assertTrue(viewTexts(badge).contains("3"));

        // search-bar template: the hint of the model, voice icon hidden
        WubaActionBarModel search = new WubaActionBarModel();
        search.setNavType(1);
        WubaActionItemModel searchItem = item(WubaActionBarType.TYPE_SEARCH_BAR, null);
        searchItem.getItemData().setPlaceHolder("Search cars");
        searchItem.getItemData().setShowVoice(0);
        search.setCenter(Collections.singletonList(searchItem));
        bar.setActionBarModel(search);
        assertNotNull(bar.getSearchBar());
        assertEquals("Search cars", bar.getSearchBar().getHintTextView().getHint().toString());
    }

    @Test
    public void tabsBottomBarAndButtonBarReportTheirClicks() {
        LinearLayout root = screen();
        Activity activity = (Activity) root.getContext();
        List<String> events = new ArrayList<>();

        WubaTabSegment tabs = new WubaTabSegment(activity);
        tabs.addTab(tabs.newTab().setTitle("New"));
        tabs.addTab(tabs.newTab().setTitle("Used"));
        tabs.addOnTabSelectedListener(new OnTabSegmentSelectedListener() {
            @Override public void onTabReselected(WubaTab tab) { events.add("again " + tab.getTitle()); }
            @Override public void onTabSelected(WubaTab tab) { events.add("on " + tab.getTitle()); }
            @Override public void onTabUnselected(WubaTab tab) { events.add("off " + tab.getTitle()); }
        });
        root.addView(tabs);
        assertTrue(tabs.getTabAt(0).isSelected());
        tabs.getChildAt(1).performClick();
        tabs.getChildAt(1).performClick();
        assertEquals(Arrays.asList("off New", "on Used", "again Used"), events);
        assertTrue(tabs.getTabAt(1).isSelected());
        events.clear();

        WubaBottomBar bottomBar = new WubaBottomBar(activity);
        WubaBottomBarModel model = new WubaBottomBarModel();
        model.setLeft(Collections.singletonList(bottomItem(WubaBottomItemType.TYPE_TEXT, "Call")));
        model.setRight(Arrays.asList(bottomItem(WubaBottomItemType.TYPE_BUTTON, "Ask price"),
                bottomItem(WubaBottomItemType.TYPE_BUTTON, "Test drive")));
        bottomBar.setBottomBarModel(model);
        bottomBar.setOnClickBottomBarListener(new OnClickBottomBarListener() {
            @Override public void onClickButton(int index, WubaBottomItemModel item) { events.add("button " + index + " " + item.getItemData().getTitle()); }
            @Override public void onClickAction(int index, WubaBottomItemModel item) { events.add("action " + index + " " + item.getItemData().getTitle()); }
        });
        root.addView(bottomBar);
        shadowOf(Looper.getMainLooper()).idle();
        View call = findByText(bottomBar, "Call");
        while (!(call instanceof WubaBottomItemView)) {
            call = (View) call.getParent();
        }
        call.performClick();
        findByText(bottomBar, "Test drive").performClick();
        assertEquals(Arrays.asList("action 0 Call", "button 1 Test drive"), events);
        events.clear();

        WubaButtonBar buttons = new WubaButtonBar(activity);
        WubaButton cancel = buttons.createButtonView("Cancel");
        WubaButton ok = buttons.createButtonView("OK");
        buttons.setButtons(cancel, ok);
        buttons.setOnClickButtonListener((index, button) -> events.add(index + " " + button.getText()));
        root.addView(buttons);
        ok.performClick();
        assertEquals(Collections.singletonList("1 OK"), events);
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
        return ((TextView) button.findViewById(R.id.sys_actb_action_text)).getText().toString();
    }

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
