/*
 * Reusable OnResultListener that turns SDK results into the status map the module's inline
 * listeners build: "400" with errorMsg on failure, "200" with data on success. It delivers the map
 * through the UniJSCallback given at construction.
 */
package io.dcloud.uniplugin;

import android.util.Log;

import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnResultListener;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnResultListenerImpl implements OnResultListener {
    /**
     * One map per listener instance; each callback writes its keys into it before invoking.
     */
    private Map<String,Object> result = new HashMap<>();
    UniJSCallback callback;
    public OnResultListenerImpl(UniJSCallback callback) {
        this.callback = callback;
    }
    @Override
    public void onFailure(String errorCode, String errorMsg) {
        Log.e("TestModule", "errorCode：" + errorCode + ",  errorMsg：" +errorMsg);
        result.put("statusCode","400");
        result.put("errorMsg",errorMsg);
        callback.invoke(result);
    }

    @Override
    public void onSuccess(List<ShippingNoteInfo> data) {
        Log.e("TestModule", "onSuccess: " +data);
        result.put("statusCode","200");
        result.put("data",data);
        callback.invoke(result);
    }
}
