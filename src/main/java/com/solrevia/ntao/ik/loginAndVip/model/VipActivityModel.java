package com.solrevia.ntao.ik.loginAndVip.model;

import java.util.List;

/**
 * Reply of api/vip/queryActivityConfig: the activity config and the coupons it offers.
 */
public class VipActivityModel {
    private int code;
    private String msg = "";
    private ActivityConfigModel obj;
    private List<CouponModel> couponList;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ActivityConfigModel getObj() {
        return obj;
    }

    public List<CouponModel> getCouponList() {
        return couponList;
    }
}
