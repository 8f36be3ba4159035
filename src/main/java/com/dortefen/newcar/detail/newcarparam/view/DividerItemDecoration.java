package com.dortefen.newcar.detail.newcarparam.view;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Item decoration base; ATRRS names the theme's list divider attribute.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int[] ATRRS = new int[]{android.R.attr.listDivider};
}
