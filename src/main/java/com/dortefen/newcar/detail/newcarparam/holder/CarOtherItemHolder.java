/*
 * Row holder whose only cached view is the horizontally scrollable AnimateScrollView, looked up
 * once by id so that binding does not search the view tree again.
 */
package com.dortefen.newcar.detail.newcarparam.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.newcar.commonlib.R;
import com.dortefen.newcar.detail.newcarparam.view.AnimateScrollView;

public class CarOtherItemHolder extends RecyclerView.ViewHolder {
    public AnimateScrollView scrollView; //可横向滑动容器

    public CarOtherItemHolder(View itemView){
        super(itemView);
        // findViewById yields null if the inflated layout has no view with this id.
        scrollView=itemView.findViewById(R.id.scrollView);
    }

}
