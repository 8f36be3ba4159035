/*
 * Lets a registered handler take over preference queries, updates and deletes for the provider.
 */
package com.dortefen.newcar.base.utils;

import android.database.MatrixCursor;

public interface PreferencesProviderDispatcher {

    void doOnPreferencesUpdate(String[] args);

    MatrixCursor doOnPreferencesQuery(String[] args);
}
