/*
 * Holds one barcode string in a final public field.
 */
package com.melriro.core.qr;

public class BarcodeRequest {
    public BarcodeRequest(String v) {
        value = v;
    }
    public final String value;
}
