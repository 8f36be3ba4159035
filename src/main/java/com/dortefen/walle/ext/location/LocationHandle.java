/*
 * Exposes location operations as Walle actions: each method reads its query from the Request,
 * forwards to LocationHandleUtils, and answers either through the Response or, for
 * observeLocation, by broadcasting. LocationObserable reaches these by routing to paths that match
 * the action URIs, and its receivers listen on FUNCTION_OBSERVE_LOCATION, the same path that
 * observeLocation notifies.
 */
package com.dortefen.walle.ext.location;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.location.ILocationReceiver;
import com.dortefen.location.LocationHandleUtils;
import com.dortefen.walle.Request;
import com.dortefen.walle.Response;
import com.dortefen.walle.Walle;
import com.dortefen.walle.annotation.Action;
import com.dortefen.walle.components.ComHandle;

public class LocationHandle extends ComHandle {

    public static final String FUNCTION_OBSERVE_LOCATION = "location/observeLocation";

    @Action(uri = "wbmain://component/location/requestLocation")
    public void requestLocation(Context context, Request request, Response response) {
        // A missing force flag defaults to false; an empty or null mode falls back to
        // Battery_Saving, and any other value must equal a LocationMode constant name exactly or
        // valueOf throws IllegalArgumentException.
        boolean isforce = request.getBoolean("location.force_locate", false);
        String mode = request.getString("location.mode");
        LocationHandleUtils.requestLocation(context, isforce, TextUtils.isEmpty(mode)?LocationMode.Battery_Saving: LocationMode.valueOf(mode));
    }

    @Action(uri = "wbmain://component/location/resumeLocation")
    public void resumeLocation(Context context, Request request, Response response) {
        LocationHandleUtils.resumeLocation(context);
    }

    @Action(uri = "wbmain://component/location/stopLocation")
    public void stopLocation(Context context, Request request, Response response) {
        LocationHandleUtils.stopLocation(context);
    }

    @Action(uri = "wbmain://component/location/getLocationCityIsAbroad")
    public void getLocationCityIsAbroad(Context context, Request request, Response response) {
        response.putBoolean("result",LocationHandleUtils.getLocationCityIsAbroad(context));
    }

    @Action(uri = "wbmain://component/location/observeLocation", type = Action.Type.REGISTER)
    public void observeLocation(Context context, Request request, Response response) {
        LocationHandleUtils.observeLocation(context, new ILocationReceiver() {
            @Override
            public void onReceiveLocation(ILocation.WubaLocationData result) {
                // Each fix gets a fresh Response with result code 0, so LocationReceiver treats it
                // as a success and reads the data from "location.result"; the handler's own
                // response parameter is left untouched.
                Response response = new Response();
                response.setResultCode(0);
                response.putParcelable("location.result", result);
                Walle.notify(FUNCTION_OBSERVE_LOCATION, response);
            }
        });
    }
}
