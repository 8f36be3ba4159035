package com.dortefen.share.api;

/**
 * Used when the host sets no crash handler: the error is logged.
 */
final class SimpleCrashHandlerImpl implements ICrashHandler {
    @Override
    public void handle(Throwable throwable) {
        ShareLogger.error("ShareCrash", "share error", throwable);
    }
}
