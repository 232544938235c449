/*
 * Keeps a login token in the app's private CLEAN_RIDE_TOKEN_PREF preferences along with the time
 * it was saved. It returns the token on request and judges it current by how old that saved time
 * is. One lazily created instance is shared through getInstance. Deleting the token also clears
 * the user info that UserInfoHandler keeps in the same preferences file, so one delete call
 * removes both.
 */
package com.selbelio.in.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.raldanix.framework.framework.Utils.Utils;

import java.util.Calendar;
import java.util.Date;

public class TokenHandler {
    private final String TOKEN_PREF = "CLEAN_RIDE_TOKEN_PREF";
    private final String AUTH_TOKEN_KEY = "Authorization";
    private final String AUTH_DATE_TOKEN_KEY = "AuthorizationDate";

    private static TokenHandler tokenHandler;
    private TokenHandler() {
        //private Constructor.
    }


    public static TokenHandler getInstance() {
        if(tokenHandler == null){
            tokenHandler = new TokenHandler();
        }
        return tokenHandler;

    }

    public void saveAuthToken(Context context, String token){
        SharedPreferences prefs = context.getSharedPreferences(TOKEN_PREF,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Date d = new Date(System.currentTimeMillis());
        long time = d.getTime();

        // Double quotes are stripped before saving, so a token received as the JSON string "abc"
        // is stored as abc. A null token throws NullPointerException here, before anything is
        // written.
        editor.putString(AUTH_TOKEN_KEY, token.replace("\"",""));
        editor.putLong(AUTH_DATE_TOKEN_KEY, time);
        editor.commit();
    }

    public void deleteAuthToken(Context context){
        SharedPreferences prefs = context.getSharedPreferences(TOKEN_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Date d = new Date(System.currentTimeMillis());

        editor.remove(AUTH_TOKEN_KEY);
        editor.remove(AUTH_DATE_TOKEN_KEY);
        // UserInfoHandler writes its removal with its own editor and commit, before this editor
        // commits the token keys.
        UserInfoHandler.getInstance().deleteUserInfo(context);
        editor.commit();
    }

    public String getAuthToken(Context context){
        SharedPreferences prefs = context.getSharedPreferences(TOKEN_PREF,
                Context.MODE_PRIVATE);
        // Returns null when no token has been saved, or after deleteAuthToken.
        String token = prefs.getString(AUTH_TOKEN_KEY, null);
        return token;
    }

    // A stored token is valid for less than 15 days after it was saved
    public boolean verifiedToken(Context context){
        SharedPreferences prefs = context.getSharedPreferences(TOKEN_PREF,
                Context.MODE_PRIVATE);
        String token = prefs.getString(AUTH_TOKEN_KEY, null);

        // Logs only whether a token exists, never its value.
        System.out.println("Authorization : " + (token != null ? "present" : "absent"));
        if(token != null){
            // A missing date key falls back to 0, so the age is then measured from the epoch.
            Date d = new Date(prefs.getLong(AUTH_DATE_TOKEN_KEY, 0));
            Calendar c1 = Utils.dateToCalendar(d);
            Calendar c2 = Utils.dateToCalendar(new Date(System.currentTimeMillis()));
            System.out.println("Day : " + Math.abs(Utils.daysBetween(c1, c2)));
            // Math.abs treats a saved time ahead of the current clock the same as one that far in
            // the past, whatever sign daysBetween gives. For example, a time saved 3 days ahead
            // counts as 3 days and passes.
            if(Math.abs(Utils.daysBetween(c1,c2)) < 15){
                return true;
            }else{
                return false;
            }
        }else {
            return  false;
        }
    }
}
