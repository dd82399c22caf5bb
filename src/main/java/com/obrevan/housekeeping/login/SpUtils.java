/*
 * Reads and writes one boolean flag in a private preferences file, opened through the application
 * context so every caller gets the same file.
 */
package com.obrevan.housekeeping.login;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {
    public static final String SHARE_REFRESH = "htoh_housekeeping_refresh";
    public static final String REFRESH_SETTING = "setting_refresh";
    
    public static SharedPreferences getRefrshShare(Context context) {
        return context.getApplicationContext().getSharedPreferences(SHARE_REFRESH, Context.MODE_PRIVATE);
    }
    public static void refreshSetting(SharedPreferences sp,boolean yes){
        // commit() writes synchronously, so the flag is stored by the time the call returns.
        sp.edit().putBoolean(REFRESH_SETTING, yes).commit();
    }
}
