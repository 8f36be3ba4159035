package com.dortefen.imsg.wish.presenter;

import com.dortefen.imsg.wish.model.WishBean;
import com.dortefen.imsg.wish.model.WishModel;
import com.dortefen.imsg.wish.view.IWishView;

/**
 * Loads the saved wish card into the edit page and saves what the page made.
 */
public class WishPresenter {
    private final IWishView mView;
    private final WishModel mModel = new WishModel();

    public WishPresenter(IWishView view) {
        mView = view;
    }

    /** A missing wish reaches the view as null, which then shows its defaults. */
    public void loadWish() {
        mView.setWishViewData(mModel.getWish());
    }

    public void saveWish(WishBean wishBean) {
        mModel.saveWish(wishBean);
    }
}
