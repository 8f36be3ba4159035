/*
 * Builds one grid section of a car-filter dialog. createView inflates the layout and finds the
 * title and the RecyclerView, and bindView must run after it to fill them. bindView picks one
 * option group from the bean by the type string: "price", "level" and "gearbox" take the first
 * entry of their list, and "displacement" takes the second entry of the hobby list. It shows the
 * group's name as the title and lays its options out in a four-column grid. A choice is written
 * into the bean's params map under type and type + "Text", on tap in single-choice mode or in
 * getSelectText in checkbox mode.
 */
package com.dortefen.newcar.commonlib.dialog.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.newcar.commonlib.R;
import com.dortefen.newcar.commonlib.bean.NewCarHomeSelectCarBean;
import com.dortefen.newcar.commonlib.bean.NewCarHomeSelectCarData;
import com.dortefen.newcar.commonlib.bean.NewCarHomeSelectCarItemBean;
import com.dortefen.newcar.commonlib.dialog.NewCarCategoryClickListener;
import com.dortefen.newcar.commonlib.dialog.NewCarFilterItemClickListener;
import com.dortefen.newcar.commonlib.dialog.NewCarSelectCarCallBack;
import com.dortefen.newcar.commonlib.dialog.adapter.NewCarFilterGridAdapter;

import java.util.HashMap;

/**
 * 九宫格布局ViewHolder
 */
public class GridViewHolder extends SelectCarVH implements NewCarSelectCarCallBack {
    /**
     * Replaced by the context passed to createView, which is the one the adapter and layout
     * manager use.
     */
    public Context mContext;
    public RecyclerView mRecycleView;
    public NewCarCategoryClickListener clickListener;
    private String type;
    private NewCarFilterGridAdapter adapter;
    private TextView tv_item_title;
    private NewCarHomeSelectCarBean mBean;
    /**
     * Option group chosen by bindView, kept so the click handler and getSelectText can read the
     * option at a position.
     */
    private NewCarHomeSelectCarData itemBean = null;
    /**
     * Position of the last tapped option, updated on every tap in both modes.
     */
    private int selectPos = 0;
    /**
     * False means single-choice: a tap writes params at once; true defers writing to
     * getSelectText.
     */
    private boolean isCheckBox = false;

    public GridViewHolder(Context context, String type, NewCarCategoryClickListener clickListener) {
        // Defaults to single-choice mode.
        this(context, type, clickListener, false);
    }

    public GridViewHolder(Context context, String type, NewCarCategoryClickListener clickListener, boolean checkbox) {
        this.mContext = context;
        this.type = type;
        this.clickListener = clickListener;
        this.isCheckBox = checkbox;
    }


    @Override
    public View createView(Context context, ViewGroup parent) {
        this.mContext = context;
        // attachToRoot is false, so the caller adds the returned view to the parent.
        View GridView = LayoutInflater.from(context).inflate(R.layout.newcar_filter_grid_item, parent, false);
        mRecycleView = GridView.findViewById(R.id.carshiftprice_layout);
        tv_item_title = GridView.findViewById(R.id.tv_item_title);
        return GridView;
    }

    @Override
    public void bindView(NewCarHomeSelectCarBean bean) {
        this.mBean = bean;
        // Each branch checks the whole chain for null and empty before indexing. If any link is
        // missing, bindView returns without touching the title or the grid.
        if ("price".equals(type)) {
            if (mBean != null && mBean.getPrice() != null && mBean.getPrice().getData() != null && !mBean.getPrice().getData().isEmpty() && mBean.getPrice().getData().get(0) != null && mBean.getPrice().getData().get(0).getData() != null) {
                //价格标题去掉上边距
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_item_title.getLayoutParams();
                // The cast needs the title's parent to be a LinearLayout, or it throws
                // ClassCastException.
                layoutParams.topMargin = 0;
                tv_item_title.setLayoutParams(layoutParams);
                itemBean = mBean.getPrice().getData().get(0);
            } else {
                return;
            }
        } else if ("level".equals(type)) {
            if (mBean != null && mBean.getLevel() != null && mBean.getLevel().getData() != null && !mBean.getLevel().getData().isEmpty() && mBean.getLevel().getData().get(0) != null && mBean.getLevel().getData().get(0).getData() != null) {
                itemBean = mBean.getLevel().getData().get(0);
            } else {
                return;
            }
        } else if ("gearbox".equals(type)) {
            if (mBean != null && mBean.getHobby() != null && mBean.getHobby().getData() != null && !mBean.getHobby().getData().isEmpty() && mBean.getHobby().getData().get(0) != null && mBean.getHobby().getData().get(0).getData() != null) {
                itemBean = mBean.getHobby().getData().get(0);
            } else {
                return;
            }
        } else if ("displacement".equals(type)) {
            // Index 1 is read here, so the list needs at least two entries; a hobby list of size 1
            // returns early.
            if (mBean != null && mBean.getHobby() != null && mBean.getHobby().getData() != null && mBean.getHobby().getData().size() > 1 && mBean.getHobby().getData().get(1) != null && mBean.getHobby().getData().get(1).getData() != null) {
                itemBean = mBean.getHobby().getData().get(1);
            } else {
                return;
            }
        }

        // A group that passed the checks above can still have an empty option list, and then
        // nothing is bound.
        if (itemBean != null && itemBean.getData() != null && !itemBean.getData().isEmpty()) {
            if (!TextUtils.isEmpty(itemBean.getName())) {
                tv_item_title.setText(itemBean.getName());
                tv_item_title.setVisibility(View.VISIBLE);
            } else {
                tv_item_title.setVisibility(View.GONE);
            }
            // A new adapter is built on each bind, so no earlier selection state carries over.
            adapter = new NewCarFilterGridAdapter(mContext);
            adapter.setData(itemBean.getData());
            // Passes the value stored under type, the current choice, to the adapter.
            adapter.setParamsValue(mBean.getParams().get(type));
            adapter.setOnItemClickListener(new NewCarFilterItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    //改变全局选中了的是哪个
                    selectPos = position;
                    // In checkbox mode a tap only records the position; params are written later
                    // in getSelectText.
                    if (!isCheckBox) {
                        if (clickListener != null) {
                            // For example, tapping position 2 with type "price" stores that
                            // option's value under "price" and its name under "priceText", then
                            // notifies the listener. Nothing is written when no listener is set.
                            mBean.getParams().put(type, itemBean.getData().get(position).getValue());
                            mBean.getParams().put(type + "Text", itemBean.getData().get(position).getName());
                            clickListener.categoryClick();
                        }
                    }
                }
            });

            mRecycleView.setHasFixedSize(true);
            mRecycleView.setNestedScrollingEnabled(false);//设置recycleview滑动流畅度
            // Four columns, so 10 options fill rows of 4, 4 and 2.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4, GridLayoutManager.VERTICAL, false);
            mRecycleView.setLayoutManager(gridLayoutManager);
            mRecycleView.setAdapter(adapter);
        }
    }

    @Override
    public HashMap<String, String> getSelectText() {
        //多选模式下从适配器取选中的条目写入参数
        if (isCheckBox) {
            // Reads the selection from the adapter built by bindView, so bindView must have bound
            // a group first. The result always comes back through the params map, and the return
            // value is null.
            int selectedPosition = adapter.getSelectedPosition();
            mBean.getParams().put(type, itemBean.getData().get(selectedPosition).getValue());
            mBean.getParams().put(type + "Text", itemBean.getData().get(selectedPosition).getName());
        }
        return null;
    }
}
