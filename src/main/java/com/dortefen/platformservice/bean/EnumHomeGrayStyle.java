package com.dortefen.platformservice.bean;

/**
 * The grey style of the home page, as ILaunchService gives it.
 */
public class EnumHomeGrayStyle {
}
