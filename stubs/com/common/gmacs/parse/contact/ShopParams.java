// Stand-in for the IM client SDK (com.common.gmacs), which is not served: the shop a card action talks to.
package com.common.gmacs.parse.contact;

public class ShopParams {
    public String shopId;
    public int shopSource;

    public ShopParams(String shopId, int shopSource) {
        this.shopId = shopId;
        this.shopSource = shopSource;
    }
}
