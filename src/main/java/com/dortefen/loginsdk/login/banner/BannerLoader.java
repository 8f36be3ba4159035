package com.dortefen.loginsdk.login.banner;

import com.dortefen.loginsdk.login.image.AdImageLoader;

/**
 * Loads the banner of the account login page, like AdImageLoader.
 */
public class BannerLoader extends AdImageLoader {
}
