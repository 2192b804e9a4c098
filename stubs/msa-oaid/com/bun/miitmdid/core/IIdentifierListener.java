// A stand-in for the MSA OAID SDK (com.bun.miitmdid): signatures the app and the in-tree supplier call; the app's callback for the ids.
package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
