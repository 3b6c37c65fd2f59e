package com.zalrezo.elfin.constant;

import android.net.Uri;

/**
 * @Description 接口地址
 */
public class BuildConfig {

    /**
     * 系统属性 elfin.api.host（如 127.0.0.1:8089）替换服务器地址
     */
    public static Uri.Builder getBuilder(String host, String path) {
        return new Uri.Builder().scheme("http")
                .encodedAuthority(System.getProperty("elfin.api.host", host))
                .appendPath(path);
    }
}
