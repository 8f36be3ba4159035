/*
 * An immutable code and message describing why a plugin install failed.
 */
package com.dortefen.certify.pluginloader.install;

public class InstallError {
    public final int errorCode;
    public final String errorMsg;

    public InstallError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
