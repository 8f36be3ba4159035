/*
 * Caches the views of a key-parameter row: a title, a horizontally scrollable container with its
 * cell layout, and a LinearLayout for the right-side icons. It has no frame container or shadow
 * view, unlike the other table row holders.
 */
package com.dortefen.newcar.detail.newcarparam.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.newcar.commonlib.R;
import com.dortefen.newcar.detail.newcarparam.view.AnimateScrollView;

/**
 * 作用 关键参数holder
 */
public class KeyParamHolder extends RecyclerView.ViewHolder {
    public TextView tvCanshu; // 标题
    public AnimateScrollView scrollView; //table2容器 可横向滑动
    public LinearLayout tabRoot; //table2数据容器
    public LinearLayout linearSign;//右边图标

    public KeyParamHolder(View itemView){
        super(itemView);
        tvCanshu=itemView.findViewById(R.id.tv_canshu);
        scrollView=itemView.findViewById(R.id.scrollView);
        tabRoot=itemView.findViewById(R.id.tab_root);
        // The field and the id are named differently; the icon layout is found by
        // linear_keyparam_rightsign.
        linearSign=itemView.findViewById(R.id.linear_keyparam_rightsign);
    }
}
