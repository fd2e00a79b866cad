/*
 * Callbacks through which a tag-reading screen receives a scanned tag or a rejection.
 */
package com.velsanix.pro.nfc;

public interface NFCListener {

    void onAccept(String nfcLocationId);
    void onAcceptWithArea(String nfcFloorArea,String nfcLocationId);
    void onReject();
}
