/*
 * Caches the same set of views as the report row holder: a title TextView, a frame container, the
 * scrollable container, its inner cell layout and the shadow view. The frame has its own id, so
 * the two holders need layouts with different ids for that container.
 */
package com.dortefen.newcar.detail.newcarparam.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.newcar.commonlib.R;
import com.dortefen.newcar.detail.newcarparam.view.AnimateScrollView;

public class CommenItemHolder extends RecyclerView.ViewHolder {
    public TextView tv;//标题
    public FrameLayout frameCommenTable1Ding; // table1 粘性布局容器
    public AnimateScrollView scrollView; //table2容器 可横向滑动
    public LinearLayout tabRoot; //table2数据容器
    public View viewShadowBg;

    public CommenItemHolder(View itemView){
        super(itemView);
        tv=itemView.findViewById(R.id.tv);
        // Looked up by frame_commen_table1_ding, not by the report row's frame id.
        frameCommenTable1Ding=itemView.findViewById(R.id.frame_commen_table1_ding);
        scrollView=itemView.findViewById(R.id.scrollView);
        tabRoot=itemView.findViewById(R.id.tab_root);
        viewShadowBg=itemView.findViewById(R.id.view_shadow_bg);

    }
}
