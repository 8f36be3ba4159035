/*
 * Carries the non-null result of requestSearchHistoryHint back to the caller.
 */
package com.dortefen.platformservice.cityimpl.search

interface SearchCallback {
    fun onResult(result: Any)
}
