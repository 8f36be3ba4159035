/*
 * Stand-in for the MSA OAID SDK (com.bun.miitmdid), which is not served: receives the
 * identifiers once the device answers.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
