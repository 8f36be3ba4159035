package com.dortefen.mvp;

/**
 * Marks the view side of an MVP pair.
 */
public interface IMVPView {
}
