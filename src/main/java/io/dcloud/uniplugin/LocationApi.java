/*
 * Exposes the location SDK to uni-app JavaScript as six callback methods: auth, start, send, stop,
 * pause and restart. Each method reads its arguments from options and calls the matching
 * LocationOpenApi method with the module's context. It answers through the JS callback with a map
 * holding statusCode "200" plus data, or "400" plus errorMsg. All methods but auth share one
 * argument shape: vehicleNumber, driverName, remark and a shippingNoteInfos array. They rely on
 * LocationOpenApi.init, which InitLocation runs when the application is created.
 */
package io.dcloud.uniplugin;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocationClient;
import com.hdgq.locationlib.LocationOpenApi;
import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnResultListener;
import com.hdgq.locationlib.listener.OnSendResultListener;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class LocationApi extends UniModule{
    /**
     * Passing true gives the timer a daemon thread, so it does not keep the process alive.
     */
    private Timer timer = new Timer(true);
    // uniApp插件相关
    @UniJSMethod(uiThread = true)
    public void locationAuth(JSONObject options, final UniJSCallback callback) {
        //执行异步操作
        Map<String,Object> result = new HashMap<>();
        // The four credentials come straight from options as strings. The SDK answers later
        // through the listener, so locationAuth returns before the callback fires. The result map
        // is created per call and captured by the listener.
        LocationOpenApi.auth(mUniSDKInstance.getContext(), options.getString("appid"), options.getString("appSecurity"), options.getString("enterpriseSenderCode"), options.getString("environment"), new OnResultListener() {
            // Only errorMsg goes back to JS; errorCode is not logged or returned.
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                Log.e("TestModule", "认证失败: " +errorMsg );
                result.put("statusCode","400");
                result.put("errorMsg",errorMsg);
                callback.invoke(result);
            }
            // On success JS gets the SDK's ShippingNoteInfo list under data; toJSONString is used
            // only for the log text.
            @Override
            public void onSuccess(List<ShippingNoteInfo> data) {
                Log.e("TestModule", "认证成功: " +JSONObject.toJSONString(data));
                result.put("statusCode","200");
                result.put("data",data);
                callback.invoke(result);
            }
        });
    }

    @UniJSMethod(uiThread = true)
    public void locationStart(JSONObject options, final UniJSCallback callback) {
        //同意隐私权限 高德地图
        AMapLocationClient.updatePrivacyShow(mUniSDKInstance.getContext(),true,true);
        // AMap location needs the privacy-show and privacy-agree flags set before a location
        // client is created, so both are reported as accepted on every start, ahead of the SDK
        // call.
        AMapLocationClient.updatePrivacyAgree(mUniSDKInstance.getContext(),true);
        //执行异步操作
        Map<String,Object> result = new HashMap<>();
        // fastjson maps each element of shippingNoteInfos onto a ShippingNoteInfo; for example, an
        // array of two objects gives a two-element list. If the key is absent, getJSONArray
        // returns null and this line throws before the SDK is reached.
        List<ShippingNoteInfo> list = options.getJSONArray("shippingNoteInfos").toJavaList(ShippingNoteInfo.class);
        // The array is sized to the list, so toArray fills it in place; the SDK takes an array,
        // not a list.
        ShippingNoteInfo[] shippingNoteInfos = list.toArray(new ShippingNoteInfo[list.size()]);
        // Starts the service for this vehicle, driver and remark over the given shipping notes;
        // the listener shapes its answer like locationAuth's.
        LocationOpenApi.start(mUniSDKInstance.getContext(),options.getString("vehicleNumber"),options.getString("driverName"),options.getString("remark"), shippingNoteInfos, new OnResultListener() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                Log.e("TestModule", "开始服务失败: " +errorMsg );
                result.put("statusCode","400");
                result.put("errorMsg",errorMsg);
                callback.invoke(result);
            }

            @Override
            public void onSuccess(List<ShippingNoteInfo> data) {
                Log.e("TestModule", "开始服务成功: " +JSONObject.toJSONString(data));
                result.put("statusCode","200");
                result.put("data",data);
                callback.invoke(result);
            }
        });
    }

    @UniJSMethod(uiThread = true)
    public void locationSend(JSONObject options, final UniJSCallback callback) {
        //执行异步操作
        Map<String,Object> result = new HashMap<>();
        // Same parsing as in locationStart, with the same need for a shippingNoteInfos key.
        List<ShippingNoteInfo> list = options.getJSONArray("shippingNoteInfos").toJavaList(ShippingNoteInfo.class);
        ShippingNoteInfo[] shippingNoteInfos = list.toArray(new ShippingNoteInfo[list.size()]);
        // send takes an OnSendResultListener, whose failure callback also carries the SDK's
        // current list of shipping notes.
        LocationOpenApi.send(mUniSDKInstance.getContext(),options.getString("vehicleNumber"),options.getString("driverName"),options.getString("remark"), shippingNoteInfos, new OnSendResultListener() {
            @Override
            public void onFailure(String errorCode, String errorMsg, List<ShippingNoteInfo> data) {
                Log.e("TestModule", "定位服务失败: " +errorMsg +", 现存列表: "+JSONObject.toJSONString(data) );
                result.put("statusCode","400");
                result.put("errorMsg",errorMsg);
                // On this failure the list goes under the key list, not data, so JS reads it from
                // a different field than on success.
                result.put("list", data);
                callback.invoke(result);
            }

            @Override
            public void onSuccess(List<ShippingNoteInfo> data) {
                Log.e("TestModule", "定位服务成功: " +JSONObject.toJSONString(data));
                result.put("statusCode","200");
                result.put("data",data);
                // Logs the whole map, status and data together, just before it is handed back.
                Log.e("TestModule", "此时ret为: "+JSONObject.toJSONString(result));
                callback.invoke(result);
            }
        });
    }

    @UniJSMethod(uiThread = true)
    public void locationStop(JSONObject options, final UniJSCallback callback) {
        //执行异步操作
        Map<String,Object> result = new HashMap<>();
        // Parsed as in locationStart; a missing shippingNoteInfos key throws here.
        List<ShippingNoteInfo> list = options.getJSONArray("shippingNoteInfos").toJavaList(ShippingNoteInfo.class);
        ShippingNoteInfo[] shippingNoteInfos = list.toArray(new ShippingNoteInfo[list.size()]);
        // Stops the service for these shipping notes with the same vehicle, driver and remark
        // arguments as start.
        LocationOpenApi.stop(mUniSDKInstance.getContext(),options.getString("vehicleNumber"),options.getString("driverName"),options.getString("remark"), shippingNoteInfos, new OnResultListener() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                Log.e("TestModule", "结束服务失败: " +errorMsg );
                result.put("statusCode","400");
                result.put("errorMsg",errorMsg);
                callback.invoke(result);
            }

            @Override
            public void onSuccess(List<ShippingNoteInfo> data) {
                // The list is logged with its toString, not as JSON as in start and send.
                Log.e("TestModule", "结束服务成功: " +data);
                result.put("statusCode","200");
                result.put("data",data);
                callback.invoke(result);
            }
        });
    }

    @UniJSMethod(uiThread = true)
    public void locationPause(JSONObject options, final UniJSCallback callback) {
        //执行异步操作
        Map<String,Object> result = new HashMap<>();
        // Parsed as in locationStart; a missing shippingNoteInfos key throws here.
        List<ShippingNoteInfo> list = options.getJSONArray("shippingNoteInfos").toJavaList(ShippingNoteInfo.class);
        ShippingNoteInfo[] shippingNoteInfos = list.toArray(new ShippingNoteInfo[list.size()]);
        // Pauses the service; the callback map takes the same two shapes as for stop.
        LocationOpenApi.pause(mUniSDKInstance.getContext(),options.getString("vehicleNumber"),options.getString("driverName"),options.getString("remark"), shippingNoteInfos, new OnResultListener() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                Log.e("TestModule", "暂停服务失败: " +errorMsg );
                result.put("statusCode","400");
                result.put("errorMsg",errorMsg);
                callback.invoke(result);
            }

            @Override
            public void onSuccess(List<ShippingNoteInfo> data) {
                Log.e("TestModule", "暂停服务成功: " +data);
                result.put("statusCode","200");
                result.put("data",data);
                callback.invoke(result);
            }
        });
    }

    @UniJSMethod(uiThread = true)
    public void locationRestart(JSONObject options, final UniJSCallback callback) {
        //执行异步操作
        Map<String,Object> result = new HashMap<>();
        // Parsed as in locationStart; a missing shippingNoteInfos key throws here.
        List<ShippingNoteInfo> list = options.getJSONArray("shippingNoteInfos").toJavaList(ShippingNoteInfo.class);
        ShippingNoteInfo[] shippingNoteInfos = list.toArray(new ShippingNoteInfo[list.size()]);
        // Restarts the service with the same argument order as start, stop and pause.
        LocationOpenApi.restart(mUniSDKInstance.getContext(), options.getString("vehicleNumber"), options.getString("driverName"), options.getString("remark"), shippingNoteInfos, new OnResultListener() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                Log.e("TestModule", "重启服务失败: " + errorMsg);
                result.put("statusCode", "400");
                result.put("errorMsg", errorMsg);
                callback.invoke(result);
            }

            @Override
            public void onSuccess(List<ShippingNoteInfo> data) {
                Log.e("TestModule", "重启服务成功: " + data);
                result.put("statusCode", "200");
                result.put("data", data);
                callback.invoke(result);
            }
        });
    }
}
