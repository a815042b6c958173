package com.hdgq.locationlib;

import android.app.Application;
import android.content.Context;

import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnResultListener;
import com.hdgq.locationlib.listener.OnSendResultListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the freight-platform location SDK, which no registry serves. It keeps the books of
 * the shipping notes that it is given and answers on the caller's thread; it reports to no platform
 * server and reads no location.
 */
public class LocationOpenApi {
    private static final String RUNNING = "running";
    private static final String PAUSED = "paused";
    private static final String HELD = "held";

    private static boolean initialised;
    private static boolean authorised;
    /** Held notes by shippingNoteNumber, each RUNNING or PAUSED. */
    private static final Map<String, String> notes = new LinkedHashMap<>();

    public static void init(Application application) {
        initialised = true;
        authorised = false;
        notes.clear();
    }

    public static void auth(Context context, String appId, String appSecurity, String enterpriseSenderCode, String environment, OnResultListener listener) {
        if (!initialised) {
            listener.onFailure("1", "the SDK is not initialised");
            return;
        }
        for (String value : new String[]{appId, appSecurity, enterpriseSenderCode, environment}) {
            if (value == null || value.isEmpty()) {
                listener.onFailure("3", "appid, appSecurity, enterpriseSenderCode and environment are all required");
                return;
            }
        }
        authorised = true;
        listener.onSuccess(new ArrayList<>());
    }

    public static void start(Context context, String vehicleNumber, String driverName, String remark, ShippingNoteInfo[] shippingNoteInfos, OnResultListener listener) {
        answer(move(vehicleNumber, driverName, shippingNoteInfos, null, RUNNING), shippingNoteInfos, listener);
    }

    public static void send(Context context, String vehicleNumber, String driverName, String remark, ShippingNoteInfo[] shippingNoteInfos, OnSendResultListener listener) {
        String[] error = move(vehicleNumber, driverName, shippingNoteInfos, RUNNING, RUNNING);
        if (error == null) {
            listener.onSuccess(Arrays.asList(shippingNoteInfos));
            return;
        }
        List<ShippingNoteInfo> held = new ArrayList<>();
        for (String number : notes.keySet()) {
            ShippingNoteInfo note = new ShippingNoteInfo();
            note.setShippingNoteNumber(number);
            held.add(note);
        }
        listener.onFailure(error[0], error[1], held);
    }

    public static void pause(Context context, String vehicleNumber, String driverName, String remark, ShippingNoteInfo[] shippingNoteInfos, OnResultListener listener) {
        answer(move(vehicleNumber, driverName, shippingNoteInfos, RUNNING, PAUSED), shippingNoteInfos, listener);
    }

    public static void restart(Context context, String vehicleNumber, String driverName, String remark, ShippingNoteInfo[] shippingNoteInfos, OnResultListener listener) {
        answer(move(vehicleNumber, driverName, shippingNoteInfos, PAUSED, RUNNING), shippingNoteInfos, listener);
    }

    public static void stop(Context context, String vehicleNumber, String driverName, String remark, ShippingNoteInfo[] shippingNoteInfos, OnResultListener listener) {
        answer(move(vehicleNumber, driverName, shippingNoteInfos, HELD, null), shippingNoteInfos, listener);
    }

    private static void answer(String[] error, ShippingNoteInfo[] shippingNoteInfos, OnResultListener listener) {
        if (error == null) {
            listener.onSuccess(Arrays.asList(shippingNoteInfos));
        } else {
            listener.onFailure(error[0], error[1]);
        }
    }

    /**
     * Moves every note from state {@code from} (null: not held, HELD: either state) to state
     * {@code to} (null: let go); returns the error code and message instead, changing nothing,
     * when the call or any note doesn't allow it.
     */
    private static String[] move(String vehicleNumber, String driverName, ShippingNoteInfo[] shippingNoteInfos, String from, String to) {
        if (!initialised) {
            return new String[]{"1", "the SDK is not initialised"};
        }
        if (!authorised) {
            return new String[]{"2", "not authorised: call auth first"};
        }
        if (vehicleNumber == null || vehicleNumber.isEmpty() || driverName == null || driverName.isEmpty()) {
            return new String[]{"3", "vehicleNumber and driverName are required"};
        }
        if (shippingNoteInfos == null || shippingNoteInfos.length == 0) {
            return new String[]{"3", "no shipping note given"};
        }
        for (ShippingNoteInfo note : shippingNoteInfos) {
            String number = note.getShippingNoteNumber();
            if (number == null || number.isEmpty()) {
                return new String[]{"3", "a shipping note has no shippingNoteNumber"};
            }
            String state = notes.get(number);
            if (from == null ? state != null : state == null || !(from.equals(HELD) || from.equals(state))) {
                return new String[]{"4", "shipping note " + number + " is " + (state == null ? "not started" : state)};
            }
        }
        for (ShippingNoteInfo note : shippingNoteInfos) {
            if (to == null) {
                notes.remove(note.getShippingNoteNumber());
            } else {
                notes.put(note.getShippingNoteNumber(), to);
            }
        }
        return null;
    }
}
