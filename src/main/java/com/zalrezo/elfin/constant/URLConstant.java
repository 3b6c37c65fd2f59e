/*
 * Constants for the ad requests: the ad type value, the click-report path and its id query key.
 */
package com.zalrezo.elfin.constant;

/**
 * @Description 接口路径与参数
 */
public class URLConstant {

    /** 广告类型 */
    public static final String VALUE_TYPE = "1";
    /** 广告点击统计 */
    public static final String AD_REQUEST_CLICKER_STATISTICS = "ClickApkAdvertisement";
    public static final String AD_REQUEST_STATISTICS_ID = "id";
}
