package com.dortefen.imsg.entity;

import java.io.Serializable;

/**
 * Where a chat was started from: the raw "refer" JSON with its scene and role.
 */
public class IMReferBean implements Serializable {
    public String beanString;
    public String scene;
    public String role;
}
