package com.hdgq.locationlib.listener;

import com.hdgq.locationlib.entity.ShippingNoteInfo;

import java.util.List;

/** Stand-in for the location SDK's send listener; a failure also carries the notes still held. */
public interface OnSendResultListener {
    void onFailure(String errorCode, String errorMsg, List<ShippingNoteInfo> data);

    void onSuccess(List<ShippingNoteInfo> data);
}
