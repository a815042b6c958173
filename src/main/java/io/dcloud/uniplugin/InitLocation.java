/*
 * Initializes the location SDK with the Application in the main process and again in each sub
 * process, so plugin calls in either process find it ready.
 */
package io.dcloud.uniplugin;

import android.app.Application;
import android.util.Log;

import com.hdgq.locationlib.LocationOpenApi;

import io.dcloud.feature.uniapp.UniAppHookProxy;

public class InitLocation implements UniAppHookProxy {
    // 需要先初始化
    @Override
    public void onSubProcessCreate(Application application) {
        LocationOpenApi.init(application);
    }
    @Override
    public void onCreate(Application application) {
        LocationOpenApi.init(application);
        Log.e("TestModule", "定位sdk成功初始化" );
    }
}
