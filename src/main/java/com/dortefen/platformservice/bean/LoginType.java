package com.dortefen.platformservice.bean;

/**
 * The way a login is offered, as ILoginInfoService.login takes it.
 */
public class LoginType {
}
