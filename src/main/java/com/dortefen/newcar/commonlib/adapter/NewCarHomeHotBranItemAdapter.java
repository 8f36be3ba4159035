/*
 * Binds one hot-brand cell in a grid. The cell root is resized to a share of the screen width, and
 * the rank badge tv_paiming is shown only at the first three positions, taking its text and colors
 * from the item's icon. The brand image, name and corner tag image are filled when present.
 * Because views are recycled, the badge background is stored in a view tag when hidden and
 * restored when the view returns to a top position.
 */
package com.dortefen.newcar.commonlib.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.newcar.base.rv.NewCarBaseAdapter;
import com.dortefen.newcar.base.rv.vh.NewCarViewHolder;
import com.dortefen.newcar.base.utils.ScreenUtils;
import com.dortefen.newcar.commonlib.R;
import com.dortefen.newcar.commonlib.bean.NewCarHomeBrandItemBean;

import java.util.List;

public class NewCarHomeHotBranItemAdapter extends NewCarBaseAdapter<NewCarHomeBrandItemBean> {

    /**
     * This is the number of cells per row, and each cell is the screen width divided by it: for
     * example, 1080 px / 4 = 270 px.
     */
    private int numColumns = 4;

    public NewCarHomeHotBranItemAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public NewCarHomeHotBranItemAdapter(Context context, List<NewCarHomeBrandItemBean> dataList, int layoutId) {
        super(context, dataList, layoutId);
    }

    public NewCarHomeHotBranItemAdapter(Context context, List<NewCarHomeBrandItemBean> dataList, int layoutId, int numColumns) {
        super(context, dataList, layoutId);
        this.numColumns = numColumns;
    }

    @Override
    public void convert(NewCarViewHolder holder, NewCarHomeBrandItemBean bean, final int position) {
        if (bean == null) {
            return;
        }
        final LinearLayout ll = (LinearLayout) holder.getView(R.id.ll_hot_brand_item_root);
        // The new params are applied in a posted Runnable on the UI thread after binding returns,
        // and AbsListView.LayoutParams suit a list or grid parent.
        ll.post(new Runnable() {
            @Override
            public void run() {
                try {
                    AbsListView.LayoutParams param = new AbsListView.LayoutParams(ScreenUtils.getScreenWidth(ll.getContext()) / numColumns, AbsListView.LayoutParams.WRAP_CONTENT);
                    ll.setLayoutParams(param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        TextView tvPaiming = (TextView) holder.getView(R.id.tv_paiming);

        // Positions 0, 1 and 2 keep a badge, while position 3 and later hide it and drop its
        // background.
        if (position > 2) {
            tvPaiming.setVisibility(View.INVISIBLE);
            // The background is stored under the view's own id as the tag key, so the drawable
            // survives until this recycled view is bound to a top position again.
            if (tvPaiming.getBackground() != null) {
                tvPaiming.setTag(R.id.tv_paiming, tvPaiming.getBackground());
            }
            tvPaiming.setBackgroundDrawable(null);
        } else {
            // The stored background is restored only when none is set, so a badge regains its
            // shape after the view was reused at position 3 or later.
            Object savedBg = tvPaiming.getTag(R.id.tv_paiming);
            if (tvPaiming.getBackground() == null && savedBg instanceof Drawable) {
                tvPaiming.setBackgroundDrawable((Drawable) savedBg);
            }
            if (bean.getIcon() == null || TextUtils.isEmpty(bean.getIcon().getText())) {
                tvPaiming.setVisibility(View.INVISIBLE);
            } else {
                tvPaiming.setVisibility(View.VISIBLE);
            }

        }

        // The text is written whenever present, even for badges hidden at position 3 and later.
        if (bean.getIcon() != null && !TextUtils.isEmpty(bean.getIcon().getText())) {
            holder.setText(R.id.tv_paiming, bean.getIcon().getText());
        }

        // the background may have been cleared above
        if (bean.getIcon() != null && !TextUtils.isEmpty(bean.getIcon().getBgColor())
                && tvPaiming.getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) tvPaiming.getBackground()).setColor(Color.parseColor(bean.getIcon().getBgColor()));
        }

        // Color.parseColor accepts strings such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException for other forms.
        if (bean.getIcon() != null && !TextUtils.isEmpty(bean.getIcon().getTextColor())) {
            tvPaiming.setTextColor(Color.parseColor(bean.getIcon().getTextColor()));
        }

        // An empty picture, name or tag field skips its setter, so the holder keeps what it showed
        // for its previous item.
        if (!TextUtils.isEmpty(bean.getPic())) {
            holder.setImageURI(R.id.iv_hot_brand_img, bean.getPic());
        }

        if (!TextUtils.isEmpty(bean.getName())) {
            holder.setText(R.id.tv_hot_brand_name, bean.getName());
        }


        if (!TextUtils.isEmpty(bean.getImgSub())) {
            holder.setImageURI(R.id.view_tag_icon, bean.getImgSub());
        }

    }


}
