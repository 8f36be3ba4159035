/*
 * Shows the items of the first level group as a three-column grid through
 * NewCarFilterCategoryAdapter and records a tap into the bean's params. bindView builds a new
 * adapter on each call and passes it the current params value under type so the matching item is
 * drawn selected. A tap stores the item's value under type and its name under type plus "Text",
 * then calls categoryClick on the listener. createView must run first, since bindView uses the
 * RecyclerView it finds.
 */
package com.dortefen.newcar.commonlib.dialog.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.newcar.commonlib.R;
import com.dortefen.newcar.commonlib.bean.NewCarHomeSelectCarBean;
import com.dortefen.newcar.commonlib.bean.NewCarHomeSelectCarData;
import com.dortefen.newcar.commonlib.bean.NewCarHomeSelectCarItemBean;
import com.dortefen.newcar.commonlib.dialog.NewCarCategoryClickListener;
import com.dortefen.newcar.commonlib.dialog.NewCarFilterItemClickListener;
import com.dortefen.newcar.commonlib.dialog.adapter.NewCarFilterCategoryAdapter;

import java.util.List;

public class CategoryGridHolder extends SelectCarVH {
    public Context mContext;
    public RecyclerView mRecycleView;
    public NewCarFilterCategoryAdapter newCarFilterCategoryAdapter;
    public TextView tv_item_title;
    private String type;
    public NewCarCategoryClickListener clickListener;
    public List<NewCarHomeSelectCarItemBean> mChildFilterItemBeans;
    public int level;// 层级
    private NewCarHomeSelectCarBean mBean;
    public int mSelectPos;
    private boolean isCheckBox;

    public CategoryGridHolder(Context context, String type, NewCarCategoryClickListener clickListener) {
      this(context,type,clickListener,false);
    }

    public CategoryGridHolder(Context context, String type, NewCarCategoryClickListener clickListener,boolean isCheckBox) {
        this.mContext = context;
        this.clickListener = clickListener;
        this.type = type;
        this.isCheckBox=isCheckBox;
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.newcar_select_category_gird_layout, parent, false);
        mRecycleView = (RecyclerView) view.findViewById(R.id.car_filtercategory_recylceview);
        tv_item_title = view.findViewById(R.id.tv_item_title);
        return view;
    }

    @Override
    public void bindView(NewCarHomeSelectCarBean bean) {
        this.mBean = bean;
        // Returns early when any link from the bean to the first group's item list is missing,
        // leaving the grid without an adapter.
        if (bean == null || bean.getLevel() == null || bean.getLevel().getData() == null || bean.getLevel().getData().isEmpty() || bean.getLevel().getData().get(0) == null ||
                ((NewCarHomeSelectCarData) bean.getLevel().getData().get(0)).getData() == null) {
            return;
        }
        // A fresh adapter on each bind means no highlight or listener from an earlier bind carries
        // over.
        newCarFilterCategoryAdapter = new NewCarFilterCategoryAdapter(mContext);
        newCarFilterCategoryAdapter.setData(((NewCarHomeSelectCarData) bean.getLevel().getData().get(0)).getData());
        // May be null when params has no entry for type; setParamsValue turns that into an empty
        // string.
        String key =mBean.getParams().get(type);

        newCarFilterCategoryAdapter.setParamsValue(key);
        mRecycleView.setLayoutManager(new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false));
        mRecycleView.setAdapter(newCarFilterCategoryAdapter);
        // Registered before the first layout pass binds any cell, so every bound cell gets the
        // click handler.
        newCarFilterCategoryAdapter.setOnItemClickListener(new NewCarFilterItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // The list is read again from the bean at tap time and indexed by the adapter's
                // layout position; the grid is not refreshed here, so the highlight changes only
                // on a later bind.
                mBean.getParams().put(type, ((NewCarHomeSelectCarData) mBean.getLevel().getData().get(0)).getData().get(pos).getValue());
                mBean.getParams().put(type + "Text", ((NewCarHomeSelectCarData) mBean.getLevel().getData().get(0)).getData().get(pos).getName());
                clickListener.categoryClick();
            }
        });

    }
}
