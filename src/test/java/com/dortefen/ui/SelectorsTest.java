/*
 * Drives the drawer and dropdown selectors through their rendered rows and records what
 * OnSelectorSelectedListener reports after each tap. Models are trees: a root whose children are
 * groups or levels, with leaves having null data. Each selector takes its model and listener
 * first, then is attached, either to a container through setupWithContainerView or to an anchor,
 * and then shown. The checks cover single-choice and multi-choice groups, a preselection hidden in
 * folded rows, resetting, the drawer side, and the dropdown's level-by-level path down to a leaf.
 */
package com.dortefen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Views.findByText;
import static testutil.Views.screen;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.ui.component.selector.OnSelectorSelectedListener;
import com.dortefen.ui.component.selector.drawer.WubaDrawerSelector;
import com.dortefen.ui.component.selector.drawer.model.WubaBaseDrawerSelectorModel;
import com.dortefen.ui.component.selector.drawer.model.WubaDrawerSelectorModelExtKt;
import com.dortefen.ui.component.selector.dropdown.WubaDropdownSelector;
import com.dortefen.ui.component.selector.dropdown.model.WubaDropdownSelectorModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The drawer and dropdown selectors: their controllers show the model's levels, clicks come back as the selected items. */
@RunWith(RobolectricTestRunner.class)
public class SelectorsTest {

    /** A drawer selector model as a screen declares one. */
    public static class Filter extends WubaBaseDrawerSelectorModel<Filter> {
        /**
         * A leaf gets null data rather than an empty list when no children are passed. The style
         * is stored as given: 0 keeps one choice per group and 1 keeps several, as the first test
         * shows.
         */
        Filter(String title, int style, Filter... children) {
            setTitle(title);
            setListSelectionStyle(style);
            setData(children.length > 0 ? Arrays.asList(children) : null);
        }
    }

    @Test
    public void drawerSelectorKeepsOneChoiceInSingleGroupsAndManyInMultiGroups() {
        LinearLayout root = screen();
        List<String> selected = new ArrayList<>();
        WubaDrawerSelector<Filter> drawer = new WubaDrawerSelector<>(root.getContext());
        drawer.setSelectorModel(new Filter("all", 0,
                new Filter("Body", 0, new Filter("SUV", 0), new Filter("Sedan", 0)),
                new Filter("Energy", 1, new Filter("Petrol", 0), new Filter("Electric", 0))));
        // The list is cleared on every callback, so it always mirrors the latest reported
        // selection.
        drawer.setOnSelectorSelectedListener((OnSelectorSelectedListener<Filter>) (items, all) -> {
            selected.clear();
            for (Filter item : items) {
                selected.add(item.getTitle());
            }
        });
        drawer.setupWithContainerView(root, false);
        drawer.show();
        idle();
        assertTrue(drawer.isShowing());

        // The drawer's rows are searched from the root view, so the search covers the whole
        // window.
        View panel = root.getRootView();
        clickRow(panel, "SUV");
        clickRow(panel, "Sedan");
        clickRow(panel, "Petrol");
        clickRow(panel, "Electric");
        // Sedan replaced SUV in the style-0 Body group, while Petrol and Electric both stay in the
        // style-1 Energy group.
        assertEquals(Arrays.asList("Sedan", "Petrol", "Electric"), selected);
        clickRow(panel, "Petrol");
        // Tapping a chosen item in the multi-choice group deselects it and leaves the other choice
        // in place.
        assertEquals(Arrays.asList("Sedan", "Electric"), selected);

        // reset clears every choice
        findByText(panel, "重置").performClick();
        assertTrue(selected.isEmpty());
    }

    @Test
    public void drawerSelectorKeepsChoicesBeyondTheFoldedRowsRight() {
        LinearLayout root = screen();
        Filter[] brands = new Filter[7];
        for (int i = 0; i < brands.length; i++) {
            brands[i] = new Filter("B" + (i + 1), 0);
        }
        // B7 is marked selected in the model before the drawer sees it, so the drawer must honour
        // an existing selection.
        brands[6].setListSelected(1);
        Filter all = new Filter("all", 0, new Filter("Brand", 0, brands));
        List<String> chosen = new ArrayList<>();
        WubaDrawerSelector<Filter> drawer = new WubaDrawerSelector<>(root.getContext());
        drawer.setSelectorModel(all);
        drawer.setOnSelectorSelectedListener((OnSelectorSelectedListener<Filter>) (items, model) -> {
            chosen.clear();
            // Reads the selection from the whole model through getSelectedItem, not from the items
            // argument. This catches a stale flag left on B7.
            for (Filter item : WubaDrawerSelectorModelExtKt.getSelectedItem(model)) {
                chosen.add(item.getTitle());
            }
        });
        drawer.setupWithContainerView(root, false);
        drawer.show();
        idle();

        // the seventh brand, chosen beforehand, lies beyond the two folded rows; unfolding and
        // choosing another brand leaves one choice in the single-choice group
        View panel = root.getRootView();
        // Taps the icon in the Brand row, which unfolds the rows so B1 through B7 can be reached.
        clickInRow(panel, "Brand", R.id.sys_victrl_selector_item_icon);
        clickRow(panel, "B1");
        assertEquals(Arrays.asList("B1"), chosen);

        // chosen again, folded away and reset: nothing stays chosen
        clickRow(panel, "B7");
        // Folding the rows again must not drop B7, which still counts as chosen.
        clickInRow(panel, "Brand", R.id.sys_victrl_selector_item_icon);
        assertEquals(Arrays.asList("B7"), chosen);
        findByText(panel, "重置").performClick();
        assertTrue(chosen.isEmpty());
    }

    @Test
    public void drawerSelectorOpensOnTheSideChosenBeforeSetup() {
        LinearLayout root = screen();
        WubaDrawerSelector<Filter> drawer = new WubaDrawerSelector<>(root.getContext());
        drawer.setSelectorModel(new Filter("all", 0, new Filter("Body", 0, new Filter("SUV", 0), new Filter("Sedan", 0))));
        // The side is set before setupWithContainerView; the drawer must still open and show its
        // rows.
        drawer.setDrawerDirection(WubaDrawerSelector.DIRECTION_LEFT);
        drawer.setupWithContainerView(root, false);
        drawer.show();
        idle();
        assertTrue(drawer.isShowing());
        assertNotNull(findByText(root.getRootView(), "SUV"));
    }

    @Test
    public void dropdownSelectorOpensTheNextLevelAndReportsTheLeafChosen() {
        LinearLayout root = screen();
        List<String> selected = new ArrayList<>();
        WubaDropdownSelector<WubaDropdownSelectorModel> dropdown = new WubaDropdownSelector<>(root.getContext());
        dropdown.setSelectorModel(option("all", option("Any price"),
                option("Budget", option("Under 100k"), option("100k-200k"))));
        dropdown.setAnchorView(root);
        dropdown.setOnSelectorSelectedListener((OnSelectorSelectedListener<WubaDropdownSelectorModel>) (items, all) -> {
            selected.clear();
            for (WubaDropdownSelectorModel item : items) {
                selected.add(item.getText());
            }
        });
        dropdown.show();
        idle();
        assertTrue(dropdown.isShowing());

        // The dropdown shows in a dialog, so its rows are searched in the latest dialog's decor
        // view, not in the screen.
        View panel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        clickRow(panel, "Any price");
        assertEquals(Arrays.asList("Any price"), selected);
        // Tapping a node with children reports nothing and only opens its level. Only the leaf
        // tapped next is reported.
        clickRow(panel, "Budget");
        clickRow(panel, "100k-200k");
        assertEquals(Arrays.asList("100k-200k"), selected);
        // getSelectedItems must agree with the last value the listener reported.
        assertEquals(selected.get(0), dropdown.getSelectedItems().get(0).getText());

        // Tapping 确定 closes the dropdown after the idle runs.
        findByText(panel, "确定").performClick();
        idle();
        assertFalse(dropdown.isShowing());
    }

    private static WubaDropdownSelectorModel option(String text, WubaDropdownSelectorModel... children) {
        WubaDropdownSelectorModel model = new WubaDropdownSelectorModel();
        model.setText(text);
        // Leaves get null data, as in Filter.
        model.setData(children.length > 0 ? Arrays.asList(children) : null);
        return model;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickRow(View root, String text) {
        View view = findByText(root, text);
        assertNotNull(text, view);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** Taps the view with the given id in the list row showing text. */
    private static void clickInRow(View root, String text, int id) {
        View view = findByText(root, text);
        assertNotNull(text, view);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.findViewById(id).performClick();
        idle();
    }
}
