/*
 * Shows a row of year tags for a car series in a RecyclerView, each tag a TextView whose
 * background and text color follow the bean's selected flag. The caller supplies the list with
 * setListData, may override the selected styling with setSelectColor, and receives taps through an
 * OnItemClickListener holding the adapter position. The adapter itself never changes selection or
 * notifies the view, so the caller updates the beans and refreshes.
 */
package com.dortefen.newcar.seriesdetail.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.newcar.commonlib.R;
import com.dortefen.newcar.seriesdetail.data.bean.ProductYearBean;

import java.util.List;

/**
 * Description: 车系Tag
 */
public class SeriesTagAdapter extends RecyclerView.Adapter<SeriesTagAdapter.VH> {

    private final Context mContext;
    private List<ProductYearBean> tagList;
    /**
     * These are drawable and color resource IDs, not resolved values; the colors are resolved in
     * onBindViewHolder.
     */
    private int selectedBg = R.drawable.newcar_series_tag_pre;//选中的背景色
    private int unSelectedBg = R.drawable.newcar_series_tag_nor;//非选中的背景色
    private int selectedTextColor = R.color.newcar_ff552e;//选中的字体颜色
    private int unSelectedTextColor = R.color.newcar_666666;//非选中的字体颜色

    public SeriesTagAdapter(Context context) {
        mContext = context;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so layout params declared on the item's root are not applied
        // from a parent.
        View view = View.inflate(mContext, R.layout.newcar_series_tag_item, null);
        return new VH(view);
    }


    /**
     * 设置选中状态的 背景、颜色
     *
     * @param bg              背景ID
     * @param selectTextColor 字体颜色
     */
    public void setSelectColor(int bg, int selectTextColor) {

        // A negative value such as -1 keeps the current resource, so setSelectColor(-1, someColor)
        // changes only the text color. The new styling shows on items bound afterwards.
        if (bg > -1) {
            selectedBg = bg;
        }
        if (selectTextColor > -1) {
            selectedTextColor = selectTextColor;
        }
    }

    @Override
    public void onBindViewHolder(VH holder, final int position) {

        // Only reached while tagList is non-null, since getItemCount reports zero otherwise.
        ProductYearBean bean = tagList.get(position);
        // An empty name clears the label, so a recycled holder does not keep the text of the item
        // it showed before.
        if (!TextUtils.isEmpty(bean.getName())) {
            holder.textView.setText(bean.getName());
        } else {
            holder.textView.setText("");
        }

        holder.textView.setBackgroundResource(bean.getSelected() ? selectedBg : unSelectedBg);
        holder.textView.setTextColor(bean.getSelected() ? mContext.getResources().getColor(selectedTextColor) : mContext.getResources().getColor(unSelectedTextColor));
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return tagList != null ? tagList.size() : 0;
    }

    class VH extends RecyclerView.ViewHolder {

        TextView textView;

        public VH(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text_tv);

        }
    }


    public void setListData(List<ProductYearBean> list) {
        // Stores the list reference without notifying, so call a notify method afterwards to
        // redraw.
        this.tagList = list;
    }


    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
