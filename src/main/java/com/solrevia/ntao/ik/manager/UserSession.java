package com.solrevia.ntao.ik.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.solrevia.ntao.ik.App;
import com.solrevia.ntao.ik.loginAndVip.model.ApiModel;
import com.solrevia.ntao.ik.loginAndVip.model.UserEvent;
import com.solrevia.ntao.ik.vip.VipLabelUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * The logged-in user, kept in shared preferences across restarts. Saving or clearing the user posts a UserEvent.
 */
public class UserSession {
    private static final String PREFS = "user_session";
    private static final String KEY_USER = "user";
    private static UserSession instance;

    private ApiModel.User user;

    public static synchronized UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
            instance.refresh();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return App.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Reads the saved user again. */
    public void refresh() {
        String json = prefs().getString(KEY_USER, null);
        user = json == null ? null : new Gson().fromJson(json, ApiModel.User.class);
    }

    public boolean isLogin() {
        return user != null;
    }

    /** A member is a logged-in user whose vipType the server filled in. */
    public boolean isVip() {
        return user != null && !TextUtils.isEmpty(user.getVipType());
    }

    public String getUserId() {
        return user == null ? "" : user.getId();
    }

    /** The logged-in user, or an empty one when nobody is logged in. */
    public ApiModel.User getUser() {
        return user == null ? new ApiModel.User() : user;
    }

    public void saveUser(ApiModel.User user) {
        this.user = user;
        prefs().edit().putString(KEY_USER, new Gson().toJson(user)).apply();
        EventBus.getDefault().post(new UserEvent());
    }

    public void clearUser() {
        user = null;
        prefs().edit().remove(KEY_USER).apply();
        EventBus.getDefault().post(new UserEvent());
    }

    public String getVipDesc() {
        if ("0".equals(getUser().getVipType())) {
            return "永久会员";
        }
        return "会员剩余" + getUser().getVipDay() + "天";
    }

    public String getVipBenefits() {
        return VipLabelUtil.getLabel(getUser().getVipType()) + "尊享全部资料免费下载";
    }
}
