/*
 * Shows filter items as text tags in a single-choice grid, drawing the chosen one with orange text
 * and a pressed background. Selection is worked out during binding: each bind clears the bean's
 * select flag, then sets it if the value matches the pending defaultValue, or, once that match has
 * nulled defaultValue, if the position equals selectedPosition. A click stores the tapped value
 * and position, rebinds every cell with notifyDataSetChanged and then calls the listener.
 * getSelectedPosition reports the index of the last cell bound as selected.
 */
package com.dortefen.newcar.commonlib.dialog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.newcar.commonlib.R;
import com.dortefen.newcar.commonlib.bean.NewCarHomeSelectCarItemBean;
import com.dortefen.newcar.commonlib.dialog.NewCarFilterItemClickListener;

import java.util.List;

/**
 * 筛选
 */
public class NewCarFilterGridAdapter extends RecyclerView.Adapter<NewCarFilterGridAdapter.ViewHolder> {

    /**
     * Single-select list. Whether an item is selected depends on defaultValue, or on selectedPosition
     * once defaultValue has matched, at bind time, because every bind resets the item's flag.
     */
    private List<NewCarHomeSelectCarItemBean> mRecyledata;
    private Context mContext;
    private int selectedPosition = -1;
    private String defaultValue = "";
    private NewCarFilterItemClickListener mOnItemClickListener;

    public NewCarFilterGridAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<NewCarHomeSelectCarItemBean> data) {
        this.mRecyledata = data;
    }

    public void setParamsValue(String paramsValue) {
        this.defaultValue = paramsValue == null ? "" : paramsValue;
    }

    public void setOnItemClickListener(NewCarFilterItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public NewCarFilterGridAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.newcar_filter_shiftprice_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final NewCarFilterGridAdapter.ViewHolder holder, final int position) {
        holder.mTextView.setText(mRecyledata.get(position).getName());
        // The flag is cleared on every bind so that a bean selected earlier loses its flag once
        // another item is chosen.
        mRecyledata.get(position).setSelect(false);

        // Example: with defaultValue "10-20" and values "5-10", "10-20", "20-30", the cell at 0
        // fails both tests; at 1 it matches, is selected and defaultValue becomes null; at 2
        // defaultValue is null but 2 is not selectedPosition, so it is cleared.
        if (defaultValue != null && defaultValue.equals(mRecyledata.get(position).getValue())) {
            mRecyledata.get(position).setSelect(true);
            // Nulling makes the value match fire only once; later binds, such as on scrolling,
            // choose by position alone.
            defaultValue = null;
        } else if (defaultValue == null && position == selectedPosition) {
            mRecyledata.get(position).setSelect(true);
        }
        if (mRecyledata.get(position).getSelect()) {
            // Recording the index here is what lets later binds, once defaultValue is null, keep
            // this cell selected.
            selectedPosition = position;
            doViewClickstate(holder);
        } else {
            // Recycled holders may still carry the highlight, so unselected cells are explicitly
            // redrawn plain.
            doClearClickstate(holder);
        }
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped cell is highlighted at once; the full rebind below then reselects
                    // it through the defaultValue match.
                    doViewClickstate(holder);
                    // Uses the position captured when this holder was bound, not its current
                    // layout position.
                    defaultValue = mRecyledata.get(position).getValue();
                    selectedPosition = position;
                    // Rebinding every cell is what removes the highlight from the previously
                    // selected cell.
                    notifyDataSetChanged();
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    private void doViewClickstate(NewCarFilterGridAdapter.ViewHolder holder) {
        holder.mTextView.setTextColor(mContext.getResources().getColor(R.color.newcar_ff552e));
        holder.mImageBackground.setVisibility(View.VISIBLE);
        holder.mImageBackground.setBackground(mContext.getResources().getDrawable(R.drawable.newcar_bg_filter_tag_pre));
    }

    private void doPressClickstate(NewCarFilterGridAdapter.ViewHolder holder) {
        holder.mTextView.setTextColor(mContext.getResources().getColor(R.color.newcar_ff552e));
    }

    private void doClearClickstate(NewCarFilterGridAdapter.ViewHolder holder) {
        holder.mTextView.setTextColor(mContext.getResources().getColor(R.color.newcar_333333));
        holder.mImageBackground.setBackground(mContext.getResources().getDrawable(R.drawable.newcar_bg_filter_tag_nor));

    }

    @Override
    public int getItemCount() {
        return mRecyledata == null ? 0 : mRecyledata.size();
    }


    //你需要继承一个Adapter和一个ViewHolder
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;
        public ImageView mImageBackground;
        public ImageView mImageRightArrow;

        public ViewHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.text_shiftprice);
            mImageBackground = (ImageView) itemView.findViewById(R.id.recycle_background);
        }

    }

    /**
     * Stays -1 until some cell has been bound as selected or clicked.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }
}
