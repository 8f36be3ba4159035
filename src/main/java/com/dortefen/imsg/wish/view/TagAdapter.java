/*
 * Turns a list of WishBean.Tag into item views for a tag container: each tag is drawn as its text
 * plus a check image, with text colour, background and image visibility chosen by the tag's
 * isSelected flag. The list is kept by reference, so flags changed on the same tag objects
 * elsewhere show up in later getView calls.
 */
package com.dortefen.imsg.wish.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.im.R;
import com.dortefen.im.adapter.SwitchLineAdapter;
import com.dortefen.imsg.wish.model.WishBean;

import java.util.ArrayList;

/**
 * 心愿卡的Adapter类
 */
public class TagAdapter extends SwitchLineAdapter {

    /**
     * Held by reference, not copied; may be null, in which case the adapter reports zero items and
     * getItem returns null.
     */
    private ArrayList<WishBean.Tag> mTags;
    private Context mContext;

    private LayoutInflater mInflater;

    public TagAdapter(Context context, ArrayList<WishBean.Tag> tags){
        this.mTags = tags;
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mTags == null ? 0 : mTags.size();
    }

    @Override
    public Object getItem(int position) {
        return mTags == null ? null : mTags.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on each call; convertView is not reused.
        View v = mInflater.inflate(R.layout.im_wish_tag_item, parent);
        WishBean.Tag tag = mTags.get(position);
        TextView tagContent = (TextView) v.findViewById(R.id.im_wish_content);
        ImageView selectedImage = (ImageView) v.findViewById(R.id.im_wish_selected);

        tagContent.setText(tag.content);
        // This selected/unselected choice of colours and icon is repeated in WishCardActivity's
        // tag click listener, which restyles a tapped view in place, so the two must be kept in
        // step.
        tagContent.setTextColor(mContext.getResources().getColor(
                tag.isSelected ? R.color.im_wish_tag_text_selected_color : R.color.im_wish_tag_text_color));
        tagContent.setBackgroundColor(mContext.getResources().getColor(
                tag.isSelected ? R.color.im_wish_tag_selected_bg : R.color.im_wish_tag_bg));
        selectedImage.setVisibility(tag.isSelected ? View.VISIBLE : View.INVISIBLE);


        return v;
    }

}
