/*
 * Stand-in for the MSA OAID SDK (com.bun.miitmdid), which is not served: the device
 * identifiers that a supported phone reports.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
