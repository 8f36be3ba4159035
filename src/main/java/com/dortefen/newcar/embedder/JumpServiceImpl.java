/*
 * Implements IJumpService by forwarding each jump to PageTransferManager with the given context
 * and URI; reading params from an Intent always yields null.
 */
package com.dortefen.newcar.embedder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.platformservice.IJumpService;

public class JumpServiceImpl implements IJumpService {

    @Override
    public void jump(Context context, Uri weibaoUri) {
        PageTransferManager.jump(context,weibaoUri);
    }

    @Override
    public String getParamsFromIntent(Intent intent) {
        return null;
    }

}
