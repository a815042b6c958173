/*
 * Reusable OnSendResultListener that reports send results to JS through the callback given at
 * construction. Unlike OnResultListenerImpl, its failure map carries the SDK's list under data,
 * next to statusCode "400" and errorMsg. Success gives "200" and data.
 */
package io.dcloud.uniplugin;

import android.util.Log;

import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnSendResultListener;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnSendResultListenerImpl implements OnSendResultListener {
    private Map<String,Object> result = new HashMap<>();
    UniJSCallback callback;
    public OnSendResultListenerImpl(UniJSCallback callback) {
        this.callback = callback;
    }
    @Override
    public void onFailure(String errorCode, String errorMsg, List<ShippingNoteInfo> data) {
        Log.e("TestModule", "errorCode：" + errorCode + ", errorMsg：" +errorMsg + ", data：" + data);
        result.put("statusCode","400");
        result.put("errorMsg",errorMsg);
        // Here the failure list uses the key data, whereas locationSend's inline listener puts it
        // under list.
        result.put("data", data);
        callback.invoke(result);
    }

    @Override
    public void onSuccess(List<ShippingNoteInfo> data) {
        Log.e("TestModule", "data：" +data);
        result.put("statusCode","200");
        result.put("data",data);
        callback.invoke(result);
    }
}
