package com.dortefen.platformservice.bean;

/**
 * Settings of a popup login, as ILoginInfoService.popupLogin takes them.
 */
public class LoginConfig {
}
