/*
 * Binds filter item beans into grid cells that show a name, an optional image URL and a selected
 * look: white text, a visible arrow and a highlighted bottom background. A cell is drawn selected
 * when its bean's select flag is true or its value equals the string passed to setParamsValue;
 * otherwise it gets back the defaults its holder captured at inflation. Taps go to the registered
 * listener with the holder's layout position, and the adapter does not change any selection
 * itself. setData and setParamsValue call no notify method, so they take effect on the next bind.
 */
package com.dortefen.newcar.commonlib.dialog.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView;
import com.dortefen.newcar.commonlib.R;
import com.dortefen.newcar.commonlib.bean.NewCarHomeSelectCarItemBean;
import com.dortefen.newcar.commonlib.dialog.NewCarFilterItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class NewCarFilterCategoryAdapter extends RecyclerView.Adapter<NewCarFilterCategoryAdapter.ViewHolder> {
    private List<NewCarHomeSelectCarItemBean> mFilterItemList;
    private Context mContext;
    private int selectedPosition = -1;
    private String defaultValue = "";
    private NewCarFilterItemClickListener mOnItemClickListener;

    /**
     * The context kept here is what doViewClickstate uses to resolve the selected text color.
     */
    public NewCarFilterCategoryAdapter(Context context) {
        this.mContext = context;
    }

    public NewCarFilterCategoryAdapter(ArrayList<NewCarHomeSelectCarItemBean> listdata) {
        this.mFilterItemList = listdata;
    }

    public void setData(List<NewCarHomeSelectCarItemBean> listdata) {
        this.mFilterItemList = listdata;
    }

    public void setParamsValue(String paramsValue) {
        // Null is stored as an empty string, so the equals check in onBindViewHolder always has a
        // non-null receiver.
        this.defaultValue = paramsValue == null ? "" : paramsValue;
    }

    public void setOnItemClickListener(NewCarFilterItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public NewCarFilterCategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.newcar_select_category_gird_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final NewCarFilterCategoryAdapter.ViewHolder holder, final int position) {
        // Holders are recycled, so the defaults are restored before any selection test; without
        // this a cell once drawn selected would stay white when rebound to an unselected item.
        holder.mTextView.setText(mFilterItemList.get(position).getName());
        setImageBitmap(holder.mImageView, position);
        holder.mTextView.setTextColor(holder.mDefaultTextColors);
        holder.mImageLeftArrow.setVisibility(holder.mDefaultArrowVisibility);
        holder.mLinearBottom.setBackground(holder.mDefaultBottomBackground);
        // The flag test and the value test are independent, and either one selects; applying the
        // selected look twice has no further effect.
        if (mFilterItemList.get(position).getSelect()) {
            doViewClickstate(holder);
        }
        if (defaultValue.equals(mFilterItemList.get(position).getValue())) {
            doViewClickstate(holder);
        }
        // The click handler is attached only if a listener was set before this bind; cells bound
        // earlier have none until they are rebound.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than taken from the bind
                    // parameter, so it reflects the cell's current place in the layout.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, pos);
                }
            });
        }
    }

    /**
     * With an empty image string the call is skipped and the view's picture is left as it was.
     */
    private void setImageBitmap(WubaDraweeView imageview, int position) {
        if (!TextUtils.isEmpty(mFilterItemList.get(position).getImage())) {
            imageview.setImageURL(mFilterItemList.get(position).getImage());
        }
    }

    private void doViewClickstate(NewCarFilterCategoryAdapter.ViewHolder holder) {
        holder.mTextView.setTextColor(mContext.getResources().getColor(R.color.newcar_white));
        holder.mImageLeftArrow.setVisibility(View.VISIBLE);
        holder.mLinearBottom.setBackgroundResource(R.drawable.newcar_bg_select_car_chexing);
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero items, so the grid shows nothing until setData supplies
        // a list.
        return mFilterItemList == null ? 0 : mFilterItemList.size();
    }

    //你需要继承一个Adapter和一个ViewHolder
    public class ViewHolder extends RecyclerView.ViewHolder {
        public WubaDraweeView mImageView;
        public TextView mTextView;
        public WubaDraweeView mImageLeftArrow;
        public WubaDraweeView mImageBackground;
        public LinearLayout mLinearBottom;
        private ColorStateList mDefaultTextColors;
        private int mDefaultArrowVisibility;
        private Drawable mDefaultBottomBackground;

        public ViewHolder(View itemView) {
            super(itemView);
            mImageView = (WubaDraweeView) itemView.findViewById(R.id.recycle_imageview);
            mTextView = (TextView) itemView.findViewById(R.id.recycle_textview);
            mImageLeftArrow = (WubaDraweeView) itemView.findViewById(R.id.recycle_iv);
            mLinearBottom = (LinearLayout) itemView.findViewById(R.id.lv_bottom);
            // These are read right after inflation, before any bind changes them, so they hold the
            // layout's own values for the reset in onBindViewHolder.
            mDefaultTextColors = mTextView.getTextColors();
            mDefaultArrowVisibility = mImageLeftArrow.getVisibility();
            mDefaultBottomBackground = mLinearBottom.getBackground();
        }

    }
}
