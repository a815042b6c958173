package com.hdgq.locationlib.entity;

/** Stand-in for the location SDK's shipping note, with only the field that LocationOpenApi uses. */
public class ShippingNoteInfo {
    private String shippingNoteNumber;

    public String getShippingNoteNumber() {
        return shippingNoteNumber;
    }

    public void setShippingNoteNumber(String shippingNoteNumber) {
        this.shippingNoteNumber = shippingNoteNumber;
    }
}
