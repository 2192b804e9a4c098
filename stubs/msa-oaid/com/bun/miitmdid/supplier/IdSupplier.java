// A stand-in for the MSA OAID SDK (com.bun.miitmdid): signatures the app and the in-tree supplier call; the device ids.
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    boolean isSupported();

    String getUDID();

    String getOAID();

    String getVAID();

    String getAAID();

    void shutDown();
}
