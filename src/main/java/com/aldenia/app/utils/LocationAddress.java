package com.aldenia.app.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns coordinates into an area name. Static because the screens call it on a field they never
 * assign.
 */
public class LocationAddress {

    /**
     * Returns {"address": area} and also sends it to handler as message what 1 with the same
     * "address" key. The area is the sub-locality, else the locality, else "" when the geocoder
     * finds nothing or fails.
     */
    public static JSONObject getAddressFromLocation(double latitude, double longitude, Context context, Handler handler) throws JSONException {
        String address = "";
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address found = addresses.get(0);
                address = found.getSubLocality() != null ? found.getSubLocality()
                        : found.getLocality() != null ? found.getLocality() : "";
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Message message = Message.obtain(handler, 1);
        Bundle bundle = new Bundle();
        bundle.putString("address", address);
        message.setData(bundle);
        message.sendToTarget();
        return new JSONObject().put("address", address);
    }
}
