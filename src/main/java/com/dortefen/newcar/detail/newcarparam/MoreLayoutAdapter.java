/*
 * Binds the rows of a car parameter table in a RecyclerView. Each Data item is one of four kinds:
 * a parameter title, a common parameter row, an ask-price row, or any other type. For the two
 * table kinds, one cell view is inflated per column entry into the holder's row container. When
 * the item's column state is fixed, a floating copy of the first cell is also drawn. Cell text
 * comes from the column's box entries: plain text, a dot image, or dot-plus-text lines built as
 * spannables with an image span on an "x" placeholder character. Every row's scroll view is tagged
 * with the list's RecyclerView.
 */
package com.dortefen.newcar.detail.newcarparam;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.newcar.base.service.NewCarConfigStrategy;
import com.dortefen.newcar.base.utils.NewCarActionLogUtils;
import com.dortefen.newcar.base.utils.ScreenUtils;
import com.dortefen.newcar.commonlib.R;
import com.dortefen.newcar.detail.act.ParamActivity;
import com.dortefen.newcar.detail.newcarparam.bean.ContentCloumData;
import com.dortefen.newcar.detail.newcarparam.bean.Data;
import com.dortefen.newcar.detail.newcarparam.bean.NewCarParamEntity;
import com.dortefen.newcar.detail.newcarparam.holder.CarOtherItemHolder;
import com.dortefen.newcar.detail.newcarparam.holder.CarReportItemHolder;
import com.dortefen.newcar.detail.newcarparam.holder.CommenItemHolder;
import com.dortefen.newcar.detail.newcarparam.holder.KeyParamHolder;

import java.util.HashMap;
import java.util.List;

public class MoreLayoutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Item type codes compared with Data.getItemType(); they match the same-named values in
     * NewCarConstants.
     */
    public final static int BASE_ITEM_TYPE_PARAMTITLE = 100001;//参数标题
    public final static int BASE_ITEM_TYPE_CARREPORT_PRICE = 100002;//是否询价
    public final static int BASE_ITEM_TYPE_COMMEMITEM = 100003;
    /**
     * Returned by getItemViewType for any item type other than the three above, which leads to the
     * CarOtherItemHolder layout.
     */
    public final static int BASE_ITEM_TYPE_OTHER = -1; //异常类型

    private Context mContext;
    private List<Data> datas;
    /**
     * Used only as the tag set on each row's scroll view.
     */
    private RecyclerView recyclerView;

    public MoreLayoutAdapter(Context context, List<Data> datas, RecyclerView recyclerView) {
        this.datas = datas;
        this.mContext = context;
        this.recyclerView = recyclerView;
    }

    /**
     * The list is stored by reference and the whole list is redrawn.
     */
    public void setDatas(List<Data> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public List<Data> getDatas() {
        return datas;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, so any unmatched code, including -1, gets the
        // "other" layout.
        if (viewType == BASE_ITEM_TYPE_PARAMTITLE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_type_newcar_keyparam, parent, false);
            return new KeyParamHolder(view);
        } else if (viewType == BASE_ITEM_TYPE_COMMEMITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_type_newcar_commen, parent, false);
            return new CommenItemHolder(view);
        } else if (viewType == BASE_ITEM_TYPE_CARREPORT_PRICE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_type_newcar_reporterprice, parent, false);
            return new CarReportItemHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_type_newcar_other, parent, false);
            return new CarOtherItemHolder(view);
        }
    }

    /**
     * Intentionally empty: RecyclerView binds through the payload overload below, which does all
     * the work.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * Binds fully whether or not payloads are present; with a null or empty list it returns
     * without touching the views.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (datas == null || datas.size() == 0) {
            return;
        }
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        }
        if (holder instanceof KeyParamHolder) {
            KeyParamHolder keyParamHolder = (KeyParamHolder) holder;
            Data data = datas.get(position);
            // The title is cleared when empty so a recycled holder does not keep the previous
            // row's name.
            if (data != null && !TextUtils.isEmpty(data.getName())) {
                keyParamHolder.tvCanshu.setText(data.getName() + "");
            } else {
                keyParamHolder.tvCanshu.setText("");
            }
            if (data.isShowIconTips()) {
                keyParamHolder.linearSign.setVisibility(View.VISIBLE);
            } else {
                keyParamHolder.linearSign.setVisibility(View.GONE);
            }
            // Lets code that reads this scroll view's tag reach the list's RecyclerView.
            keyParamHolder.scrollView.setTag(recyclerView);
        } else if (holder instanceof CommenItemHolder) {
            final Data data = datas.get(position);
            if (data != null) {
                final CommenItemHolder viewHolder = (CommenItemHolder) holder;
                if (!TextUtils.isEmpty(data.getName())) {
                    viewHolder.tv.setText(data.getName() + "");
                }
                // Marked rows get the highlight tint on the name cell; all others are reset to
                // white, because holders are reused.
                if (data.isHasSignPosColor()) {
                    viewHolder.tv.setBackgroundColor(Color.parseColor("#1AFF552E"));
                } else {
                    viewHolder.tv.setBackgroundColor(Color.WHITE);
                }
                // Cleared first because holders are recycled; without this, cells from an earlier
                // row would pile up after the new ones.
                viewHolder.tabRoot.removeAllViews();
                if (data.getContentCloumDataList() != null && data.getContentCloumDataList().size() > 0) {
                    addRow(viewHolder.tabRoot, data);
                }
                viewHolder.scrollView.setTag(recyclerView);
                // The shadow shows only directly under a title row, for example at position 5 when
                // item 4 has type 100001.
                if (position > 0) {
                    Data beforeData = datas.get(position - 1);
                    if (beforeData != null && beforeData.getItemType() == BASE_ITEM_TYPE_PARAMTITLE) {
                        viewHolder.viewShadowBg.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.viewShadowBg.setVisibility(View.GONE);
                    }
                }
                // Draws or hides the floating first-column copy for this row.
                showAndCancelFixedTab(viewHolder.frameCommenTable1Ding, data);
            }
        } else if (holder instanceof CarReportItemHolder) {
            Data data = datas.get(position);
            if (data != null) {
                CarReportItemHolder viewHolder = (CarReportItemHolder) holder;
                if (!TextUtils.isEmpty(data.getName())) {
                    viewHolder.tvReporttitle.setText(data.getName() + "");
                }
                if (data.isHasSignPosColor()) {
                    viewHolder.tvReporttitle.setBackgroundColor(Color.parseColor("#1AFF552E"));
                } else {
                    viewHolder.tvReporttitle.setBackgroundColor(Color.WHITE);
                }
                viewHolder.tabRoot.removeAllViews();
                if (data.getContentCloumDataList() != null && data.getContentCloumDataList().size() > 0) {
                    addRow(viewHolder.tabRoot, data);
                }
                viewHolder.scrollView.setTag(recyclerView);
                if (position > 0) {
                    Data beforeData = datas.get(position - 1);
                    if (beforeData != null && beforeData.getItemType() == BASE_ITEM_TYPE_PARAMTITLE) {
                        viewHolder.viewShadowBg.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.viewShadowBg.setVisibility(View.GONE);
                    }
                }
                showAndCancelFixedTab(viewHolder.frameReportpriceTable1Ding, data);
            }
        } else {
            // Rows of any other type only get the scroll-view tag; no data is bound.
            CarOtherItemHolder viewHolder = (CarOtherItemHolder) holder;
            viewHolder.scrollView.setTag(recyclerView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: an item whose type is 100007 matches none of the three codes, so it is treated
        // as -1.
        Data data = datas.get(position);
        if (data.getItemType() == BASE_ITEM_TYPE_CARREPORT_PRICE) {
            return BASE_ITEM_TYPE_CARREPORT_PRICE;
        } else if (data.getItemType() == BASE_ITEM_TYPE_COMMEMITEM) {
            return BASE_ITEM_TYPE_COMMEMITEM;
        } else if (data.getItemType() == BASE_ITEM_TYPE_PARAMTITLE) {
            return BASE_ITEM_TYPE_PARAMTITLE;
        } else {
            return BASE_ITEM_TYPE_OTHER;
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * 动态创建行
     *
     * @param tableContainer 添加至的ViewGroup
     */
    private void addRow(LinearLayout tableContainer, Data data) {
        if (data.getContentCloumDataList() == null || data.getContentCloumDataList().size() <= 0) {
            return;
        }
        // One cell per column entry. With three entries, three inflated cells are added in list
        // order.
        for (int row = 0; row < data.getContentCloumDataList().size(); row++) {
            Pair<View, TextView> childPair = getCarReportChildView(data);
            View rowView = childPair.first;
            TextView tv = childPair.second;

            // Both are null when the item type is neither ask-price nor common, and then no cells
            // are added.
            if (rowView == null || tv == null) {
                return;
            }
            ContentCloumData dto = data.getContentCloumDataList().get(row);
            setNeedSignDiffColor(data, rowView);
            // Only ask-price rows take the button path in setBoxInfoShow.
            setBoxInfoShow(tv, rowView, BASE_ITEM_TYPE_CARREPORT_PRICE == data.getItemType(), dto);
            tableContainer.addView(rowView);
        }
    }

    /**
     * 显示/隐藏悬浮框
     */
    public void showAndCancelFixedTab(FrameLayout tableFrame, Data data) {
        // With no columns there is nothing to float, so the frame is hidden.
        if (tableFrame == null || data.getContentCloumDataList() == null || data.getContentCloumDataList().size() == 0) {
            tableFrame.setVisibility(View.GONE);
            return;
        }
        tableFrame.removeAllViews();
        // Fixed state (101): only column 0 is copied into the frame. Any other state hides the
        // frame.
        if (data.getCloumState() == NewCarConstants.CURRENT_TABLE_CHANGR_FIX) {//悬浮形态
            tableFrame.setVisibility(View.VISIBLE);
            Pair<View, TextView> childView = getCarReportChildView(data);
            View rowView = childView.first;
            TextView tv = childView.second;

            if (rowView == null || tv == null) {
                return;
            }
            tableFrame.addView(rowView);
            setNeedSignDiffColor(data, rowView);
            ContentCloumData contentCloumData = data.getContentCloumDataList().get(0);
            setBoxInfoShow(tv,rowView, BASE_ITEM_TYPE_CARREPORT_PRICE == data.getItemType(), contentCloumData);
        } else {
            tableFrame.setVisibility(View.GONE);
        }

    }

    /**
     * Inflates a detached cell layout and returns it with its content TextView. For other item
     * types both halves of the pair are null.
     */
    public Pair<View, TextView> getCarReportChildView(Data data) {
        View rowView = null;
        TextView tv = null;
        if (BASE_ITEM_TYPE_CARREPORT_PRICE == data.getItemType()) {
            rowView = View.inflate(mContext, R.layout.table_type_reportprice, null);
            tv = (TextView) rowView.findViewById(R.id.tv_reportprice);
        } else if (BASE_ITEM_TYPE_COMMEMITEM == data.getItemType()) {
            rowView = View.inflate(mContext, R.layout.table_type_commen_wide, null);
            tv = (TextView) rowView.findViewById(R.id.tv_commen_content);
        }
        return new Pair<>(rowView, tv);
    }

    /**
     * Fills one cell from its box entries. With isShow, the single value and the ask-price button
     * are filled in. Otherwise the cell gets one typed entry or a multi-line spannable.
     */
    public void setBoxInfoShow(final TextView tv, final View rowView, boolean isShow, final ContentCloumData contentCloumData) {
        if (contentCloumData == null) {
            return;
        }
        List<NewCarParamEntity.ResultDTO.ItemDataDTO.verticalBoxInfo> boxinfo = contentCloumData.getVerticalBoxInfos();
        // An empty entry list shows the placeholder text and then continues, so neither branch
        // below changes it.
        if (boxinfo == null || boxinfo.size() == 0) {
            tv.setText("-_-");
        }
        if (isShow) {
            TextView tvAskPrice = (TextView) rowView.findViewById(R.id.tv_askprice);
            // Only exactly one entry is handled here; with two or more, the text set by the cell
            // layout stays.
            if (boxinfo != null && boxinfo.size() == 1) {
                final NewCarParamEntity.ResultDTO.ItemDataDTO.verticalBoxInfo verticalBoxInfo = boxinfo.get(0);
                if (verticalBoxInfo != null) {
                    if (TextUtils.isEmpty(verticalBoxInfo.getValue())) {
                        tv.setText("-_-");
                    } else {
                        tv.setText(verticalBoxInfo.getValue());
                    }
                }

                if (verticalBoxInfo != null && verticalBoxInfo.getBtn() != null) {
                    tvAskPrice.setText(TextUtils.isEmpty(verticalBoxInfo.getBtn().getTitle()) ? "-_-" : verticalBoxInfo.getBtn().getTitle());
                    // A click listener is attached only when the button has a non-empty action.
                    if (!TextUtils.isEmpty(verticalBoxInfo.getBtn().getAction())) {
                        tvAskPrice.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Switches a landscape ParamActivity back to portrait before
                                // leaving, then jumps to the action and logs the click with the
                                // column's car id.
                                if (mContext instanceof ParamActivity && ((ParamActivity) mContext).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                                    ((ParamActivity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                }
                                PageTransferManager.jump(mContext, verticalBoxInfo.getBtn().getAction());
                                HashMap<String, Object> params = new HashMap<>();
                                params.put("product_id", contentCloumData.getCarId());
                                NewCarActionLogUtils.writeActionLog(mContext, "newcar-paracon-index", "askprice-click", NewCarConfigStrategy.mCateId, params);
                            }
                        });
                    }
                }
            }
        } else {
            if (boxinfo != null && boxinfo.size() == 1) {
                setBoxInfoByTypeSizeOne(tv, boxinfo.get(0));
            } else if (boxinfo != null && boxinfo.size() > 1) {
                // Example with entries A (first) and B (last), both textPic: "x " becomes "x A\nx
                // " and then "x A\nx B". Image spans cover index 0 and index 4, and each "x" shows
                // as a dot.
                SpannableStringBuilder sp = new SpannableStringBuilder("x ");
                for (int i = 0; i < boxinfo.size(); i++) {
                    if (i == 0) {
                        setBoxInfoByTypeSizeMoreOne(i, false, sp, boxinfo.get(i));
                    } else if (i == boxinfo.size() - 1) {
                        setBoxInfoByTypeSizeMoreOne(i, true, sp, boxinfo.get(i));
                    } else {
                        setBoxInfoByTypeSizeMoreOne(i, false, sp, boxinfo.get(i));
                    }
                }
                tv.setCompoundDrawablePadding(4);
                tv.setText(sp);
            }
        }
    }

    /**
     * 只有一个的时候 判断是 text还是pic 或者是 picText
     */
    public void setBoxInfoByTypeSizeOne(TextView tv, NewCarParamEntity.ResultDTO.ItemDataDTO.verticalBoxInfo boxInfo) {

        // Cases are chosen by the entry's item type string; an unknown type leaves the text
        // unchanged.
        if (boxInfo == null) {
            tv.setText("-_-");
            return;
        }
        String itemType = boxInfo.getItemType();
        if ("text".equals(itemType)) {
            tv.setText(boxInfo.getValue());
        } else if ("pic".equals(itemType)) {
            // picId 3 shows a dash instead of an image; 1 and 2 pick the full or hollow dot.
            if (boxInfo.getPicId() == 3) {
                tv.setText("-");
                return;
            }
            Drawable drawable = null;
            if (boxInfo.getPicId() == 1) {
                drawable = mContext.getResources().getDrawable(R.drawable.newcar_param_fulldot);
            } else if (boxInfo.getPicId() == 2) {
                drawable = mContext.getResources().getDrawable(R.drawable.newcar_param_dot);
            }

            // The dot is sized to an 8dp square and the span replaces the single "x" character, so
            // only the image shows.
            drawable.setBounds(0, 0, ScreenUtils.dip2px(mContext, 8), ScreenUtils.dip2px(mContext, 8));
            CenterAlignImageSpan span = new CenterAlignImageSpan(drawable);
            SpannableStringBuilder sp = new SpannableStringBuilder("x");
            sp.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tv.setText(sp);
        } else if ("textPic".equals(itemType)) {
            // Starts transparent so an unmatched picId still reserves an invisible 8dp slot that
            // keeps the text aligned.
            Drawable drawable = new ColorDrawable(Color.TRANSPARENT);
            if (boxInfo.getPicId() == 1) {
                drawable = mContext.getResources().getDrawable(R.drawable.newcar_param_fulldot);
            } else if (boxInfo.getPicId() == 2) {
                drawable = mContext.getResources().getDrawable(R.drawable.newcar_param_dot);
            }
            drawable.setBounds(0, 0, ScreenUtils.dip2px(mContext, 8), ScreenUtils.dip2px(mContext, 8));
            CenterAlignImageSpan span = new CenterAlignImageSpan(drawable);
            SpannableStringBuilder sp = new SpannableStringBuilder("x ");
            if (!TextUtils.isEmpty(boxInfo.getValue())) {
                sp.append(boxInfo.getValue());
            }
            // The span covers only the leading "x"; the value follows after the space.
            sp.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tv.setCompoundDrawablePadding(4);
            tv.setText(sp);
        }
    }

    /**
     * 多个的时候 只处理 textPic 类型
     *
     * @param scapebar 是否为最后一项（最后一项不换行）
     */
    public void setBoxInfoByTypeSizeMoreOne(int i, boolean scapebar, SpannableStringBuilder sp, NewCarParamEntity.ResultDTO.ItemDataDTO.verticalBoxInfo verticalBoxInfo) {
        // Only textPic entries add anything; other types leave sp untouched, so they add no line
        // and no placeholder.
        if ("textPic".equals(verticalBoxInfo.getItemType())) {
            Drawable drawable = new ColorDrawable(Color.TRANSPARENT);
            // Captured before appending: sp still ends with the "x " left by the previous call, so
            // this index is that "x". Example: "x A\nx " has length 6, giving index 4.
            int placeholderIndex = sp.length() - 2;
            if (verticalBoxInfo.getPicId() == 1) {
                drawable = mContext.getResources().getDrawable(R.drawable.newcar_param_fulldot);
            } else if (verticalBoxInfo.getPicId() == 2) {
                drawable = mContext.getResources().getDrawable(R.drawable.newcar_param_dot);
            }
            drawable.setBounds(0, 0, ScreenUtils.dip2px(mContext, 8), ScreenUtils.dip2px(mContext, 8));
            CenterAlignImageSpan span = new CenterAlignImageSpan(drawable);
            // An entry with an empty value appends no text and no line break, so its placeholder
            // sits on the same line as the next one.
            if (!TextUtils.isEmpty(verticalBoxInfo.getValue())) {
                sp.append(verticalBoxInfo.getValue().trim());
                if (!scapebar) {
                    sp.append("\n");
                }
            }
            // The first entry uses the "x" at index 0 from the initial "x ", not the computed
            // index.
            if (i == 0) {
                sp.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                Log.e("text-->", sp.toString());
                // 图标占位符为最后一个 "x"
                if (placeholderIndex > 0) {
                    sp.setSpan(span, placeholderIndex, placeholderIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // The last entry (scapebar true) adds no trailing placeholder, so the text does not
            // end in a spare "x ".
            if (!scapebar) {
                sp.append("x ");
            }
        }
    }

    /**
     * 设置行背景色
     */
    public void setNeedSignDiffColor(Data data, View view) {
        if (view == null || data == null) {
            return;
        }
        // The highlight tint takes priority over the alternating shade, and white is the default,
        // so reused cells are always reset.
        if (data.isHasSignPosColor()) {
            view.setBackgroundColor(Color.parseColor("#1AFF552E"));
        } else if (data.isNeedSignDiffColor()) {
            view.setBackgroundColor(Color.parseColor("#FFF7F8FC"));
        } else {
            view.setBackgroundColor(Color.WHITE);
        }
    }

}
