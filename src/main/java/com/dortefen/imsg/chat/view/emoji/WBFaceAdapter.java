/*
 * Supplies grid cells for a list of emojis, each a quarter of the screen wide and 75dp tall,
 * showing the emoji's icon and its character text. Cells are reused through a ViewHolder stored as
 * the view tag, and entries with empty character text are drawn blank, so they can pad a page. The
 * item count is fixed at the list size read in the constructor.
 */
package com.dortefen.imsg.chat.view.emoji;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.im.R;
import com.dortefen.imsg.utils.ActionLogs;
import com.dortefen.imsg.utils.ScreenUtils;

import java.util.Collections;
import java.util.List;

/**
 * 表情列表内容适配器
 */
public class WBFaceAdapter extends BaseAdapter {

    private LayoutInflater inflater;// 视图容器

    private List<ChatEmoji> data;
    private int size = 0;
    private int itemWidth, itemHeight;// 单个item的宽高

    public WBFaceAdapter(Context context, List<ChatEmoji> emojis) {
        inflater = LayoutInflater.from(context);
        this.data = emojis;
        // Later changes to the list do not change getCount, because the count is stored once here.
        size = emojis.size();
        itemWidth = ScreenUtils.getScreenWidth(context) / 4;
        itemHeight = ScreenUtils.dip2px(context, 75);
    }

    @Override
    public int getCount() {
        return size;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatEmoji emoji = data.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.im_item_wb_face, null);
            // AbsListView params fix each reused cell at a quarter of the screen width by 75dp.
            convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth,
                    itemHeight));
            holder.iv_face = (ImageView) convertView
                    .findViewById(R.id.item_iv_face);
            holder.tv = (TextView) convertView.findViewById(R.id.item_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A blank entry clears the background, the icon and the text, so a reused view shows none
        // of its previous emoji.
        if(TextUtils.isEmpty(emoji.getCharacter())) {
            convertView.setBackgroundDrawable(null);
            holder.iv_face.setImageDrawable(null);
            holder.tv.setText("");
        } else {
            // The emoji is stored on the image view's tag so the ChatEmoji behind the cell can be
            // read from that view.
            holder.iv_face.setTag(emoji);
            holder.iv_face.setImageResource(emoji.getId());
            holder.tv.setText(emoji.getCharacter());
        }
        if (convertView == null) {
            ActionLogs.recordService("imerror", "pageadapter", Collections.singletonList("imtype"), Collections.singletonList("wb face Adapter!"));
        }
        return convertView;
    }

    class ViewHolder {
        public ImageView iv_face;
        public TextView tv;
    }

}
