package com.solrevia.ntao.ik.loginAndVip.wechatpay;

/**
 * WeChat's user-info reply; errcode is set only when WeChat refuses the request.
 */
public class WechatUserInfo {
    private String openid = "";
    private String nickname = "";
    private String errcode;

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getErrcode() {
        return errcode;
    }
}
