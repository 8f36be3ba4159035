package com.dortefen.utils;

import androidx.core.content.FileProvider;

/**
 * 应用自己的 FileProvider（authority 为 包名.fileprovider），把本地文件以 content:// 地址交给相机等外部应用
 */
public class WubaProvider extends FileProvider {
}
