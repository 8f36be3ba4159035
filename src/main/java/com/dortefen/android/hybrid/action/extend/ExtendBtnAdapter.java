/*
 * Supplies the rows of a list of up to six icon buttons, each showing an icon, a label and an
 * optional badge. setItems trims and stores the list and asks the list to redraw. getView then
 * binds each row through a cached ViewHolder and resolves the icon in one of two ways: as a remote
 * or data URL, or as a bundled drawable found by name in getIconResId. updateBadge picks between
 * no badge, a tinted dot and a sized text badge.
 */
package com.dortefen.android.hybrid.action.extend;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dortefen.android.hybrid.R;
import com.dortefen.android.hybrid.HybridLog;
import com.dortefen.android.hybrid.widget.RecycleImageView;

import java.util.ArrayList;
import java.util.List;

public class ExtendBtnAdapter extends BaseAdapter{
    /**
     * Null until setItems is called; getCount and getItem treat null as an empty list.
     */
    private List<CommonExtendBtnBean.IconBtn> items;
    private LayoutInflater inflater;
    /**
     * Kept for reading the display metrics in dpToPx.
     */
    private Context context;

    public ExtendBtnAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(List<CommonExtendBtnBean.IconBtn> items) {
        // Caps the list at six entries: with eight buttons, only positions 0 to 5 are shown.
        if (items != null && items.size() > 6) {
            this.items = items.subList(0,6);
        }else {
            this.items = items;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id stays tied to a button only while the list is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and looks up child views only for fresh rows; recycled rows reuse the holder
        // stored in their tag, which saves repeated findViewById calls.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.hybrid_webbus_title_extend_list_item_view, parent, false);
            holder = new ViewHolder();
            holder.icon = (SimpleDraweeView)convertView.findViewById(R.id.title_list_icon);
            holder.title = (TextView)convertView.findViewById(R.id.title_list_text);
            holder.msgCount = (TextView)convertView.findViewById(R.id.title_list_msg_count);
            holder.redPoint = (RecycleImageView)convertView.findViewById(R.id.title_list_red_point);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        final CommonExtendBtnBean.IconBtn button = items.get(position);
        String iconUrl = button.getIcon();
        if(!TextUtils.isEmpty(iconUrl)){
            if(iconUrl.startsWith("http:") || iconUrl.startsWith("https:") || iconUrl.startsWith("data:")){
                holder.icon.setImageURI(iconUrl);
            }else {
                holder.icon.setImageURI("res://"+convertView.getContext().getPackageName()+"/"+getIconResId(iconUrl));
            }
        }
        holder.title.setText(button.getText());
        updateBadge(button.getBadge(),holder.msgCount,holder.redPoint);
        return convertView;
    }

    static class ViewHolder {
        SimpleDraweeView icon;
        TextView title;
        TextView msgCount;
        RecycleImageView redPoint;
    }

    /**
     * Shows at most one of the two badge views: the text view passed as title, or the dot. A null
     * badge hides both.
     */
    public void updateBadge(CommonExtendBtnBean.Badge badge, TextView title, RecycleImageView redPoint){
        if(badge == null){
            title.setVisibility(View.GONE);
            redPoint.setVisibility(View.GONE);
        }else {
            if("point".equals(badge.getType())){
                title.setVisibility(View.GONE);
                redPoint.setVisibility(View.VISIBLE);
                // Tints the dot's shape background in place; an unparseable color is logged and
                // the earlier tint stays.
                GradientDrawable gradientDrawable = (GradientDrawable) redPoint.getBackground();
                try {
                    gradientDrawable.setColor(Color.parseColor(badge.getBackgroundColor()));
                } catch (Exception e) {
                    HybridLog.log("Common", "setBadge", e);
                }
            }else {
                title.setVisibility(View.VISIBLE);
                title.setGravity(Gravity.CENTER);
                title.setIncludeFontPadding(false);
                redPoint.setVisibility(View.GONE);
                // Text of zero or one character gets a fixed 13dp circle; longer text keeps the
                // 13dp height but widens to fit. The cast assumes the badge sits in a
                // RelativeLayout.
                if (TextUtils.isEmpty(badge.getText()) || badge.getText().length() <= 1) {
                    title.setBackgroundResource(R.drawable.hybrid_basic_title_little_circle_shape);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) title.getLayoutParams();
                    params.width = dpToPx(13f);
                    params.height = dpToPx(13f);
                    title.setLayoutParams(params);
                } else {
                    title.setBackgroundResource(R.drawable.hybrid_basic_title_circle_shape);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) title.getLayoutParams();
                    params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    params.height = dpToPx(13f);
                    title.setLayoutParams(params);
                }
                // Read after setBackgroundResource so the tint lands on the shape just set. Both
                // colors share one try, so a bad background color also skips the text color.
                GradientDrawable gradientDrawable = (GradientDrawable) title.getBackground();
                try {
                    gradientDrawable.setColor(Color.parseColor(badge.getBackgroundColor()));
                    title.setTextColor(Color.parseColor(badge.getTextColor()));
                } catch (Exception e) {
                    HybridLog.log("Common", "setBadge", e);
                }
                // Clears old text from a recycled row when the badge has none.
                if (!TextUtils.isEmpty(badge.getText())) {
                    title.setText(badge.getText());
                } else {
                    title.setText("");
                }
            }
        }
    }

    /**
     * Converts dp to pixels with the screen density and truncates the result: 13dp is 26px at
     * density 2.0, and 19px at density 1.5 (19.5 cut down).
     */
    private int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Maps an icon name to a drawable id by reflection on the generated R.drawable class: a name
     * such as share looks up the field hybrid_title_popup_list_icon_share. star-full is rewritten
     * first because a hyphen cannot appear in a field name. Names with no matching field fall back
     * to the default icon.
     */
    private Integer getIconResId(String icon){
        if("star-full".equals(icon)){
            icon = "star_full";
        }
        try {
            return R.drawable.class
                    .getField("hybrid_title_popup_list_icon_" + icon)
                    .getInt(null);
        } catch (SecurityException | NoSuchFieldException | IllegalAccessException e) {
            return R.drawable.hybrid_title_popup_list_icon_default;
        }
    }
}
