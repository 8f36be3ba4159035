package com.dortefen.imsg.wish.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A house wish card: total price and down payment ranges (in 10k yuan, -1 for unlimited), the
 * chosen tags and the area.
 */
public class WishBean implements Serializable {
    public Price zongjia;
    public Price shoufu;
    public ArrayList<Tag> tags;
    public String area;

    public static class Price implements Serializable {
        public int min;
        public int max;
        /** The range as shown, e.g. "40万-120万". */
        public String content;
    }

    public static class Tag implements Serializable {
        public String content;
        public boolean isSelected;
    }
}
