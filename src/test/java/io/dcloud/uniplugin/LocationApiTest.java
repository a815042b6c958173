/*
 * Drives LocationApi with JSON options and a callback that keeps the last reply, and checks its
 * statusCode, errorMsg and note lists against the note states LocationOpenApi keeps.
 * LocationOpenApi's state is static and outlives each test, so setUp runs the InitLocation hook,
 * which the first test expects to initialise the SDK, and authorises before every test. The last
 * test calls LocationOpenApi directly to check the two listener classes alone.
 */
package io.dcloud.uniplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hdgq.locationlib.LocationOpenApi;
import com.hdgq.locationlib.entity.ShippingNoteInfo;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationApiTest {
    private final LocationApi api = new LocationApi();
    private Map<String, Object> reply;
    /**
     * Keeps only the latest reply, and each assertion reads it right after a call, so the tests
     * rely on the callback running before the call returns.
     */
    private final UniJSCallback callback = data -> reply = (Map<String, Object>) data;

    @Before
    public void setUp() {
        new InitLocation().onCreate(RuntimeEnvironment.getApplication());
        api.mUniSDKInstance = new UniSDKInstance(RuntimeEnvironment.getApplication());
        // Every test starts from this auth; authNeedsEveryField checks its reply before making any
        // call.
        api.locationAuth(auth(), callback);
    }

    private static JSONObject auth() {
        JSONObject options = new JSONObject();
        options.put("appid", "app");
        options.put("appSecurity", "secret");
        options.put("enterpriseSenderCode", "sender");
        options.put("environment", "debug");
        return options;
    }

    /**
     * notes("N1", "N2") gives the vehicle and driver fields with shippingNoteInfos
     * [{shippingNoteNumber: N1}, {shippingNoteNumber: N2}], the shape the module methods take.
     */
    private static JSONObject notes(String... numbers) {
        JSONArray infos = new JSONArray();
        for (String number : numbers) {
            infos.add(new JSONObject().fluentPut("shippingNoteNumber", number));
        }
        return new JSONObject().fluentPut("vehicleNumber", "A12345").fluentPut("driverName", "Li")
                .fluentPut("remark", "").fluentPut("shippingNoteInfos", infos);
    }

    /**
     * Turns one such note into the array LocationOpenApi takes, for calls that bypass LocationApi.
     */
    private static ShippingNoteInfo[] infos(String number) {
        return notes(number).getJSONArray("shippingNoteInfos").toJavaList(ShippingNoteInfo.class).toArray(new ShippingNoteInfo[0]);
    }

    /**
     * Expects the reply list to hold ShippingNoteInfo objects; anything else fails with a
     * ClassCastException.
     */
    private String number(String key, int index) {
        return ((List<ShippingNoteInfo>) reply.get(key)).get(index).getShippingNoteNumber();
    }

    @Test
    public void hookInitialisesTheSdk() throws Exception {
        // Clears the private static flag to act as if no hook had run; the field name must match
        // LocationOpenApi's.
        Field initialised = LocationOpenApi.class.getDeclaredField("initialised");
        initialised.setAccessible(true);
        initialised.set(null, false);
        api.locationAuth(auth(), callback);
        assertEquals("400", reply.get("statusCode"));
        new InitLocation().onCreate(RuntimeEnvironment.getApplication());
        api.locationAuth(auth(), callback);
        assertEquals("200", reply.get("statusCode"));

        initialised.set(null, false);
        // Repeats the check through the sub-process hook.
        new InitLocation().onSubProcessCreate(RuntimeEnvironment.getApplication());
        api.locationAuth(auth(), callback);
        assertEquals("200", reply.get("statusCode"));
    }

    @Test
    public void authNeedsEveryField() {
        assertEquals("200", reply.get("statusCode"));
        JSONObject options = auth();
        // Dropping any one of the four required fields fails auth, as an empty value would.
        options.remove("appSecurity");
        api.locationAuth(options, callback);
        assertEquals("400", reply.get("statusCode"));
        assertNotNull(reply.get("errorMsg"));
    }

    @Test
    public void startAnswersTheNotes() {
        api.locationStart(notes("N1", "N2"), callback);
        assertEquals("200", reply.get("statusCode"));
        // Notes come back in the order sent, so index 1 is N2.
        assertEquals("N2", number("data", 1));
    }

    @Test
    public void sendFailsWithTheHeldNotesUnderList() {
        api.locationStart(notes("N1"), callback);
        api.locationSend(notes("N1"), callback);
        assertEquals("200", reply.get("statusCode"));
        assertEquals("N1", number("data", 0));
        // N9 was never started, so the send fails, and the notes still held are expected under
        // list rather than data.
        api.locationSend(notes("N9"), callback);
        assertEquals("400", reply.get("statusCode"));
        assertNotNull(reply.get("errorMsg"));
        assertEquals("N1", number("list", 0));
    }

    @Test
    public void pausedNoteIsNotSentUntilRestarted() {
        api.locationStart(notes("N1"), callback);
        // Pause moves N1 from running to paused and send accepts only running notes, so the next
        // send fails until restart makes N1 running again.
        api.locationPause(notes("N1"), callback);
        assertEquals("200", reply.get("statusCode"));
        api.locationSend(notes("N1"), callback);
        assertEquals("400", reply.get("statusCode"));
        api.locationRestart(notes("N1"), callback);
        assertEquals("200", reply.get("statusCode"));
        api.locationSend(notes("N1"), callback);
        assertEquals("200", reply.get("statusCode"));
    }

    @Test
    public void stoppedNoteIsNotSent() {
        api.locationStart(notes("N1"), callback);
        // Stop lets N1 go entirely, so the send then finds it not started.
        api.locationStop(notes("N1"), callback);
        assertEquals("200", reply.get("statusCode"));
        api.locationSend(notes("N1"), callback);
        assertEquals("400", reply.get("statusCode"));
    }

    @Test
    public void listenerImplsMapTheResults() {
        ShippingNoteInfo[] one = infos("N1");
        // The context may be null because LocationOpenApi never reads it; starting N1 a second
        // time fails because it is already held.
        LocationOpenApi.start(null, "A12345", "Li", "", one, new OnResultListenerImpl(callback));
        assertEquals("200", reply.get("statusCode"));
        assertEquals("N1", number("data", 0));
        LocationOpenApi.start(null, "A12345", "Li", "", one, new OnResultListenerImpl(callback));
        assertEquals("400", reply.get("statusCode"));
        assertNotNull(reply.get("errorMsg"));

        LocationOpenApi.send(null, "A12345", "Li", "", one, new OnSendResultListenerImpl(callback));
        assertEquals("200", reply.get("statusCode"));
        LocationOpenApi.send(null, "A12345", "Li", "", infos("N9"), new OnSendResultListenerImpl(callback));
        assertEquals("400", reply.get("statusCode"));
        assertNotNull(reply.get("errorMsg"));
        // Unlike LocationApi's send reply, the send listener is expected to put the held notes
        // under data.
        assertEquals("N1", number("data", 0));
    }
}
