/*
 * Shows the steps of a walking route as text rows, giving the first row a start icon, the last row
 * an end icon and every other row a pass icon. Rows are recycled through a ViewHolder stored as
 * each view's tag.
 */
package com.dortefen.imsg.map;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.im.R;

import java.util.List;

public class WalkLineAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mWalkLinesList;
    private ViewHolder holder;
    public WalkLineAdapter(Context context,List<String> lines){
        this.mContext=context;
        this.mWalkLinesList=lines;
    }
    class ViewHolder {
        public ImageView mImageView;
        public TextView mTextView;
    }
    @Override
    public int getCount() {
        // A null list counts as empty.
        if(mWalkLinesList==null){
            return  0;

        }else{
            return mWalkLinesList.size();
        }

    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list or for a position past the end.
        if(mWalkLinesList==null||position>=mWalkLinesList.size()){
            return null;
        }
        return mWalkLinesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is created once per inflated row, but its two views are looked up again on
        // every call.
        if(convertView==null){
            convertView=View.inflate(mContext, R.layout.im_job_walkline_item,null);
            holder=new ViewHolder();
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }
        holder.mImageView=(ImageView) convertView.findViewById(R.id.routeplan_item_img);
        holder.mTextView=(TextView) convertView.findViewById(R.id.routeplan_item_tv);

        // Position 0 is tested first, so a one-item list shows only the start icon; four items
        // give start, pass, pass, end.
        if(position==0){
            holder.mImageView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.job_map_plan_begin));
        }else if(position==mWalkLinesList.size()-1){
            holder.mImageView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.job_map_plan_end));
        }else{
            holder.mImageView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.job_map_plan_pass));
        }
        holder.mTextView.setText(mWalkLinesList.get(position));
        return convertView;
    }


}
