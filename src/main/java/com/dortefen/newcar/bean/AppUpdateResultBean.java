package com.dortefen.newcar.bean;

import java.io.Serializable;

/**
 * One published app version: where to download it, its notes, size and whether it is required
 * (is_necessary "1").
 */
public class AppUpdateResultBean implements Serializable {

    public String channel_id;
    public String download_url;
    public String is_necessary;
    public String log;
    public String size;
    public String version;
}
