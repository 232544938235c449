/*
 * Keeps one string of user information under the USER_INFO key, through a lazily created shared
 * instance. It uses the same private preferences file as TokenHandler. Each method opens the
 * preferences afresh from the given Context. Writes go through commit, so a save or delete has
 * finished by the time the method returns.
 */
package com.selbelio.in.common;

import android.content.Context;
import android.content.SharedPreferences;

public class UserInfoHandler {

    /**
     * Same file name as TokenHandler's TOKEN_PREF, so both classes' keys sit in one preferences
     * file. The key names differ, so neither class overwrites the other's entries.
     */
    private final String TOKEN_PREF = "CLEAN_RIDE_TOKEN_PREF";
    private final String AUTH_USER_INFO_KEY = "USER_INFO";

    private static UserInfoHandler userInfoHandler;
    private UserInfoHandler() {
        //private Constructor.
    }

    public static UserInfoHandler getInstance() {
        if(userInfoHandler == null){
            userInfoHandler = new UserInfoHandler();
        }
        return userInfoHandler;

    }

    public void saveUserInfo(Context context, String value) {
        SharedPreferences prefs = context.getSharedPreferences(TOKEN_PREF,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(AUTH_USER_INFO_KEY,value);
        editor.commit();
    }

    public void deleteUserInfo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(TOKEN_PREF,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(AUTH_USER_INFO_KEY);
        editor.commit();
    }

    public String getUserInfo(Context context){
        SharedPreferences prefs = context.getSharedPreferences(TOKEN_PREF,
                Context.MODE_PRIVATE);
        String userInfo = prefs.getString(AUTH_USER_INFO_KEY, null);
        return userInfo;
    }

    public boolean isInfoExists(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(TOKEN_PREF,
                Context.MODE_PRIVATE);
        String userInfo = prefs.getString(AUTH_USER_INFO_KEY, null);
        // An empty string still counts as existing; only an absent key gives false.
        return (userInfo != null);
    }

}
