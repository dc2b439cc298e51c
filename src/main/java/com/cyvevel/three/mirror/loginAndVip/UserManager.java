/*
 * Holds the current user in memory and mirrors it as JSON under the "user" preference. initUser
 * must run before isLogin or isVip reflect a saved session, and saveUser updates both copies
 * together.
 */
package com.cyvevel.three.mirror.loginAndVip;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvevel.three.mirror.App;
import com.cyvevel.three.mirror.loginAndVip.model.User;
import com.google.gson.Gson;

/**
 * The signed-in user, kept across launches.
 */
public class UserManager {
    private static final UserManager instance = new UserManager();
    private User curUser;

    public static UserManager getInstance() {
        return instance;
    }

    private static SharedPreferences prefs() {
        return App.getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /** Loads the saved user, if any. */
    public void initUser() {
        String json = prefs().getString("user", null);
        // With no saved JSON the user stays null, which isLogin and isVip read as signed out.
        curUser = json == null ? null : new Gson().fromJson(json, User.class);
    }

    public void saveUser(User user) {
        curUser = user;
        prefs().edit().putString("user", new Gson().toJson(user)).apply();
    }

    public User getCurUser() {
        return curUser;
    }

    public boolean isLogin() {
        return curUser != null;
    }

    public boolean isVip() {
        // Only the value 1 counts as VIP; any other value, or no user, does not.
        return curUser != null && curUser.getIsVip() == 1;
    }
}
