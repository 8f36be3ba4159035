package com.dortefen.carclient

/**
 * The app's web page screen (route /newcar/common): the hybrid web container under the app's own
 * name, which the new-car screens recognise as their web caller.
 */
class CommonWebActivity : com.dortefen.android.hybrid.CommonWebActivity()
