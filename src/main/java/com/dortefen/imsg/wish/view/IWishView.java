package com.dortefen.imsg.wish.view;

import com.dortefen.imsg.wish.model.WishBean;

/**
 * The page that edits a wish card.
 */
public interface IWishView {
    void setWishViewData(WishBean wish);
}
