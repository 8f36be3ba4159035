/*
 * Caches the views of a report row: a title, a frame container, a horizontally scrollable
 * container with the LinearLayout that holds its cells, and a shadow background view. Each view is
 * looked up once by id in the constructor, so the adapter can bind rows without repeated tree
 * searches. Any id missing from the inflated layout leaves its field null.
 */
package com.dortefen.newcar.detail.newcarparam.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.newcar.commonlib.R;
import com.dortefen.newcar.detail.newcarparam.view.AnimateScrollView;

public class CarReportItemHolder extends RecyclerView.ViewHolder {
    public TextView tvReporttitle; // 标题（期货报价）
    public FrameLayout frameReportpriceTable1Ding; // table1 粘性布局容器
    public AnimateScrollView scrollView; //table2容器 可横向滑动
    public LinearLayout tabRoot; //table2数据容器
    /**
     * Kept as a plain View, so only View methods are available on it without a cast.
     */
    public View viewShadowBg;

    public CarReportItemHolder(View itemView){
        super(itemView);
        tvReporttitle=itemView.findViewById(R.id.tv_reporttitle);
        frameReportpriceTable1Ding=itemView.findViewById(R.id.frame_reportprice_table1_ding);
        scrollView=itemView.findViewById(R.id.scrollView);
        tabRoot=itemView.findViewById(R.id.tab_root);
        viewShadowBg=itemView.findViewById(R.id.view_shadow_bg);
    }

}
