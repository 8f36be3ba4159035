/*
 * Converts location messages into LocationMessage beans and builds their preview text. convertMsg
 * fills the coordinates from the message content. It looks up name, image and address first in
 * imExtra and then in extra, each parsed as JSON. Where both lookups give nothing, the address
 * falls back to the raw mAddress and the name falls back to the address. The preview uses only the
 * raw mAddress.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.msgs;

import android.text.TextUtils;

import com.common.gmacs.msg.data.IMLocationMsg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.imsg.chat.bean.LocationMessage;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.LocationHolder;
import com.dortefen.imsg.logic.convert.MessageConvert;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LocationWrapper extends IMMsgWrapper<LocationHolder, LocationMessage, IMLocationMsg> {

    @Override
    public List<LocationHolder> onAddItemViewDelegates() {
        List<LocationHolder> list = new ArrayList<>(2);
        list.add(new LocationHolder(1));
        list.add(new LocationHolder(2));
        return list;
    }

    @Override
    public LocationMessage convertMsg(Message message) {

        IMLocationMsg locationMsg = (IMLocationMsg) message.getMsgContent();
        LocationMessage locationMessage = new LocationMessage();
        // 通用参数赋值
        MessageConvert.convertCommonParams(message, locationMessage);

        // This value is replaced by the extra lookups below; the raw mAddress comes back only when
        // neither extra has an address.
        locationMessage.address = locationMsg.mAddress;
        locationMessage.latitude = locationMsg.mLatitude;
        locationMessage.longitude = locationMsg.mLongitude;
        //imExtra解析三个字段(name,image,address）,取不到再从extra中获取
        locationMessage.name = getValueFromExtra(locationMsg.imExtra, "name");
        if (TextUtils.isEmpty(locationMessage.name)) {
            locationMessage.name = getValueFromExtra(locationMsg.extra, "name");
        }
        locationMessage.imageUrl = getValueFromExtra(locationMsg.imExtra, "image");
        if (TextUtils.isEmpty(locationMessage.imageUrl)) {
            locationMessage.imageUrl = getValueFromExtra(locationMsg.extra, "image");
        }
        locationMessage.address = getValueFromExtra(locationMsg.imExtra, "address");
        if (TextUtils.isEmpty(locationMessage.address)) {
            locationMessage.address = getValueFromExtra(locationMsg.extra, "address");
        }
        // Last fallback for the address: the raw field of the message content.
        if (TextUtils.isEmpty(locationMessage.address)) {
            locationMessage.address = locationMsg.mAddress;
        }
        // Runs after the address is settled, so a name missing from both extras takes the final
        // address. Example: neither extra has a name and mAddress is "Main St", so name becomes
        // "Main St".
        if (TextUtils.isEmpty(locationMessage.name)) {
            locationMessage.name = locationMessage.address;
        }

        return locationMessage;
    }

    /**
     * Returns the string under key in a JSON object string. Any exception while parsing is
     * swallowed and leaves the result as "". A missing key also gives "", which is why callers
     * test with TextUtils.isEmpty.
     */
    private String getValueFromExtra(String extra, String key) {
        String res = "";
        try {
            JSONObject jsonObject = new JSONObject(extra);
            res = jsonObject.optString(key, "");
        } catch (Exception e) {

        }
        return res;
    }

    @Override
    public IMLocationMsg parseImMessage() {
        return new IMLocationMsg();
    }

    @Override
    public String showMessagePlainText(Message message, boolean shouldSimplifyShowText) {
        IMLocationMsg locationMsg = (IMLocationMsg) message.getMsgContent();
        LocationMessage locationMessage = new LocationMessage();
        // 通用参数赋值
        MessageConvert.convertCommonParams(message, locationMessage);
        // The preview ignores the extra lookups and uses the raw mAddress only. Example: "Main St"
        // gives "[位置]Main St", and an empty address gives just "[位置]".
        String address = locationMsg.mAddress;
        StringBuilder sb = new StringBuilder();
        sb.append("[位置]");
        if (!TextUtils.isEmpty(address)) {
            sb.append(address);
        }
        return sb.toString();
    }

    @Override
    public String getShowType() {
        // Type key that links this wrapper to its messages.
        return "location";
    }
}
