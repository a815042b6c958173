package io.dcloud.feature.uniapp;

import android.app.Application;

/** Stand-in for the uni-app runtime's app hook, which the runtime calls as the app process starts. */
public interface UniAppHookProxy {
    void onCreate(Application application);

    void onSubProcessCreate(Application application);
}
