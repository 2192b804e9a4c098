// A stand-in for the MSA OAID SDK (com.bun.miitmdid): signatures the app and the in-tree supplier call; told when a supplier is ready.
package com.bun.miitmdid.utils;

import com.bun.miitmdid.supplier.IdSupplier;

public interface SupplierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
