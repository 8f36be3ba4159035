/*
 * Location chat message holding coordinates, address, place name and an image URL, tagged
 * "location".
 */
package com.dortefen.imsg.chat.bean;

/**
 * 地理位置消息
 */
public class LocationMessage extends ChatBaseMessage {
    public String imageUrl;

    public double longitude;
    public double latitude;
    public String address;
    public String name;

    public LocationMessage() {
        super("location");
    }
}
