/*
 * Thin wrapper over private SharedPreferences: each call opens the named file from the Context
 * passed in and reads, writes or removes one string key.
 */
package com.galritro.doznut;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values in the SharedPreferences file named by the caller ("setting", "lang", "appData",
 * "naver", "google", "kakao").
 */
public class ClsPreferences {
    private Context preferencesCon = null;

    public ClsPreferences(Context con){
        if(this.preferencesCon == null){this.preferencesCon = con;}
    }

    /**
     * Returns defValue when the key is absent from that file.
     */
    public String getPreferences(Context con, String name, String key, String defValue){
        return con.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public void setPreferences(Context con, String name, String key, String value){
        SharedPreferences.Editor editor = con.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // commit writes synchronously, so the value is stored before the call returns.
        editor.commit();
    }

    public void delPreferences(Context con, String name, String key){
        SharedPreferences.Editor editor = con.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        editor.remove(key);
        editor.commit();
    }
}
