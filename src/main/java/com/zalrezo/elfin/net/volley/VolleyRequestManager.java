/*
 * Callback pair for VolleyManager: the response body on success, or the error text on failure.
 */
package com.zalrezo.elfin.net.volley;

/**
 * @Description 请求结果回调
 */
public interface VolleyRequestManager {

    void onRequestSuccessRes(String res);

    void onRequestErrorRes(String msg);
}
