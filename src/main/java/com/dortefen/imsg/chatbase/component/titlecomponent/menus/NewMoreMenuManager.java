/*
 * Shows the title more-menu as a bottom sheet instead of the popup window of its superclass.
 * initData stores the items through the superclass and then builds the sheet, with one row per
 * item holding its icon and label. initData must run with a non-empty list before
 * onTitleMoreClick; otherwise the click does nothing. Tapping a row runs the item at the same
 * position and closes the sheet.
 */
package com.dortefen.imsg.chatbase.component.titlecomponent.menus;

import android.view.View;

import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.kickoff.KickOffManager;
import com.dortefen.ui.component.dialog.OnClickListItemListener;
import com.dortefen.ui.component.dialog.WubaBottomSheet;
import com.dortefen.ui.component.dialog.WubaBottomSheetListBuilder;
import com.dortefen.ui.component.dialog.WubaBottomSheetListItem;

import java.util.ArrayList;
import java.util.List;

public class NewMoreMenuManager extends TitleMoreWindowManager {

    private WubaBottomSheet mMenuBottomSheet;


    public NewMoreMenuManager(View parent) {
        super(parent);
    }

    @Override
    public void initData(List<IMMoreMenuItem> models) {
        super.initData(models);
        initMenuBottomSheet();
    }

    private void initMenuBottomSheet() {
        // With no items no sheet is built and mMenuBottomSheet keeps whatever it held before.
        if (moreModels == null || moreModels.isEmpty()) return;

        List<WubaBottomSheetListItem> bottomSheetListItems = new ArrayList<>(moreModels.size());
        for (IMMoreMenuItem item : moreModels) {
            bottomSheetListItems.add(new WubaBottomSheetListItem()
                    .setIcon(item.onDrawableId())
                    .setTitle(item.onContent()));
        }
        mMenuBottomSheet = new WubaBottomSheetListBuilder(mContext)
                .setItems(bottomSheetListItems)
                .setOnClickListItemListener(new OnClickListItemListener() {
                    @Override
                    public void onClickListItem(int position, WubaBottomSheetListItem item) {
                        // Row positions equal moreModels indices because the rows were added in
                        // list order.
                        moreModels.get(position).onItemClick();
                        mMenuBottomSheet.dismiss();
                    }
                })
                .build();
    }

    @Override
    public void onTitleMoreClick() {
        if (mMenuBottomSheet == null) return;
        // A tap while the sheet is open closes it and reports onHide to the listener.
        if (mMenuBottomSheet.isShowing()) {
            mMenuBottomSheet.dismiss();
            if (null != mOnShowListener) {
                mOnShowListener.onHide();
            }
        } else {
            // When the user is kicked off, the kick-off handling runs instead, the sheet stays
            // hidden and the listener hears nothing.
            if (IMClient.getIMUserHandle().isCurKickOff()) {
                KickOffManager.dealKickOff();
                return;
            }
            mMenuBottomSheet.show();
            if (null != mOnShowListener) {
                mOnShowListener.onShow();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Closes a sheet that is still open when the owner is destroyed.
        if (mMenuBottomSheet != null && mMenuBottomSheet.isShowing()) {
            mMenuBottomSheet.dismiss();
        }
    }
}
