package com.android.photopicker.util;

/**
 * 微信支付后返回接口
 */
public interface WeixinPayCallback {
    /**
     * 微信支付后返回的Code码
     */
    void getCode(final int errorCode);
}
