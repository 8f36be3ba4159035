package com.dortefen.certify.model;

/**
 * Which face service the server chose (e.g. facepp, alinewface, tencent).
 */
public class FaceProviderModel {
    private String faceProviderCode;

    public String getFaceProviderCode() {
        return faceProviderCode;
    }
}
