/*
 * Renders a shared-location message as a name, an address and a map image, and opens
 * GmacsMapActivity at its coordinates when tapped. The direction-only constructor makes a
 * prototype that chooses layouts and matches messages, while newViewHolder makes the binding
 * holders through the private constructor. bindCustomView keeps the message in mLocationMessage,
 * which onClick later reads to fill the map intent.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.viewholder;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.commons.AppEnv;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.im.R;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chat.bean.LocationMessage;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl;
import com.dortefen.imsg.map.GmacsMapActivity;
import com.dortefen.imsg.utils.ScreenUtils;

public class LocationHolder extends ChatBaseViewHolder<LocationMessage> implements View.OnClickListener {

    /**
     * Only newViewHolder calls this, giving the holder the chat context and list control it needs
     * for binding.
     */
    private LocationHolder(IMChatContext chatContext, int direct, IIMChatListAdapterCtrl ctrl) {
        super(chatContext, direct, ctrl);
    }

    private View           mContainer;
    private TextView       tvName;
    private TextView       tvAddress;
    private WubaDraweeView mDraweeView;
    private LocationMessage mLocationMessage;
    private View mLocationBgView;

    public LocationHolder(int direct) {
        super(direct);
    }

    @Override
    public int getRootLayout(Object item) {
        // Direction 2 uses the right-side layout, and any other direction uses the left one.
        if (mDirect == 2) {
            return R.layout.im_chat_item_location_right;
        }
        return R.layout.im_chat_item_location_left;
    }

    @Override
    public ChatBaseViewHolder newViewHolder(IMChatContext chatContext, IIMChatListAdapterCtrl ctrl) {
        return new LocationHolder(chatContext, mDirect, ctrl);
    }

    @Override
    public boolean isForViewType(Object item, int viewType) {
        if (item instanceof LocationMessage) {
            // Own messages belong to the direction-2 holder and received ones to direction 1.
            if (((ChatBaseMessage) item).was_me) {
                return mDirect == 2;
            }
            return mDirect == 1;
        }
        return false;
    }

    @Override
    protected void initView(View convertView) {
        mContainer = convertView.findViewById(R.id.location_layout);
        tvName = (TextView) convertView.findViewById(R.id.tv_location_name);
        tvAddress = (TextView) convertView.findViewById(R.id.tv_location_address);
        mDraweeView = (WubaDraweeView) convertView.findViewById(R.id.iv_location_image);
        mLocationBgView = convertView.findViewById(R.id.bg_location_image);
        // Only the container is made clickable, and its taps go to onClick.
        mContainer.setOnClickListener(this);
    }

    @Override
    protected void bindCustomView(LocationMessage locationMessage, int position, View.OnClickListener onClickListener) {
        if (locationMessage != null) {
            tvName.setText(locationMessage.name);
            tvAddress.setText(locationMessage.address);
            mDraweeView.setImageURI(Uri.parse(locationMessage.imageUrl));
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mLocationBgView.getLayoutParams();
            // Saved only when the message is non-null, so onClick keeps working with the last
            // message that was bound.
            mLocationMessage = locationMessage;
            // The 5dp gap goes on the right for own messages and on the left otherwise, for
            // example about 10px at density 2.0; the opposite margin is left as the layout set it.
            int left = ScreenUtils.dip2px(AppEnv.mAppContext, 5.0F);
            if (mDirect == 2) {
                // Only outgoing messages wire the status icon to the adapter's listener, and only
                // if that view exists.
                if (mStatusImgView != null) {
                    mStatusImgView.setOnClickListener(onClickListener);
                }
                layoutParams.rightMargin = left;
            }else{
                layoutParams.leftMargin = left;
            }
        }
    }

    @Override
    protected View getLongClickTargetView() {
        // Hands the whole location container back as the view that responds to long presses.
        return mContainer;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens until a message has been bound. The extra named address carries the
        // location name, while the log line prints the street address.
        if (mLocationMessage != null) {
            Intent intent = new Intent(tvAddress.getContext(), GmacsMapActivity.class);
            intent.putExtra("longitude", mLocationMessage.longitude);
            intent.putExtra("latitude", mLocationMessage.latitude);
            intent.putExtra("address", mLocationMessage.name);
            LOGGER.d("im_new_wuba", "LocationHolder,LONGITUDE = " + mLocationMessage.longitude + ", LATITUDE = " + mLocationMessage
                    .latitude + ", ADDRESS = " + mLocationMessage.address);
            // The map screen is started from the context of a view this holder has bound.
            tvAddress.getContext().startActivity(intent);
        }
    }

    @Override
    protected boolean hasTimeView() {
        return true;
    }

    @Override
    protected boolean isShowHeadImg(LocationMessage locationMessage) {
        return true;
    }
}
