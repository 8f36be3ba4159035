/*
 * Encryption service contract that supplies a transport public key and encrypted info, and
 * encrypts content under a given public key into a pair of strings.
 */
package com.dortefen.platformservice;

import android.content.Context;
import android.util.Pair;

public interface IEncryInfoService extends IService {

    /**
     * 获取传输加密公钥
     */
    String getEncryPublicKey(Context context);

    /**
     * 获取加密信息
     */
    String getEncryInfo(Context context);

    /**
     * 加密信息
     * @param context
     * @param publicKey 公钥
     */
    Pair<String,String> encryContent(Context context,String publicKey);
}
