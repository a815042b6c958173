/*
 * Reads the plugin registry, constructs each hooks class and calls its onCreate, and records which
 * class serves each module name. It then walks the call list in order, making one module per name
 * on its first call and reflectively invoking the named @UniJSMethod with the call's options and a
 * printing callback. A failing call is printed and the walk goes on.
 */
package io.dcloud.uniplugin;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.UniAppHookProxy;
import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Example host doing the uni-app runtime's part: it starts the registered hooks, then runs each
 * call of the file that -Dcalls names on its registered module and prints what the callback is
 * handed.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    @Test
    public void run() throws Exception {
        // Sends android.util.Log output to stdout, set before the hooks run so their logging shows
        // beside the printed results.
        ShadowLog.stream = System.out;
        Application application = RuntimeEnvironment.getApplication();
        Map<String, String> classes = new HashMap<>();
        // This loop is outside the try below, so a bad registry entry or a failing hook ends the
        // run.
        for (Object entry : JSON.parseObject(read("src/main/assets/dcloud_uniplugins.json")).getJSONArray("nativePlugins")) {
            JSONObject plugin = (JSONObject) entry;
            ((UniAppHookProxy) Class.forName(plugin.getString("hooksClass")).getDeclaredConstructor().newInstance()).onCreate(application);
            for (Object module : plugin.getJSONArray("plugins")) {
                // A module name listed twice keeps the class of its last listing.
                classes.put(((JSONObject) module).getString("name"), ((JSONObject) module).getString("class"));
            }
        }
        Map<String, UniModule> modules = new HashMap<>();
        for (Object entry : JSON.parseArray(read(System.getProperty("calls", "examples/calls.json")))) {
            JSONObject call = (JSONObject) entry;
            String name = call.getString("module");
            String method = call.getString("method");
            UniJSCallback callback = data -> System.out.println(method + " " + JSON.toJSONString(data));
            try {
                // One instance per name for the whole run, so fields a module sets carry over to
                // its later calls; a module whose creation fails is not cached and is tried again
                // on its next call.
                UniModule module = modules.get(name);
                if (module == null) {
                    module = (UniModule) Class.forName(classes.get(name)).getDeclaredConstructor().newInstance();
                    module.mUniSDKInstance = new UniSDKInstance(application);
                    modules.put(name, module);
                }
                // The method must take (JSONObject, UniJSCallback); a call without options passes
                // null.
                jsMethod(module, method).invoke(module, call.getJSONObject("options"), callback);
            } catch (InvocationTargetException e) {
                // Prints the exception the module method itself threw, not the reflection wrapper.
                System.out.println(method + " " + e.getCause());
            } catch (Exception e) {
                // An unregistered module name, a missing method or a wrong signature ends up here.
                System.out.println(method + " " + e);
            }
        }
    }

    private static Method jsMethod(UniModule module, String name) throws NoSuchMethodException {
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(UniJSMethod.class)) {
                return method;
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get(path)), "UTF-8");
    }
}
