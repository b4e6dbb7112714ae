/*
 * Shared helpers built around one Context. It logs at debug, warning or error level under the
 * "doznut" tag and reads the site domain from resources. It builds the query tail of the /oauth
 * address used after social login. It also sends a broadcast asking the launcher to show a count
 * on the app icon.
 */
package com.galritro.doznut;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cocoa_studio.doznut.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Common helpers: logging, the site's address, the social login state and the launcher badge.
 */
public class ClsDn {
    private static final String TAG = "doznut";
    private Context dnCon = null;

    public ClsDn(Context con){
        if(this.dnCon == null){this.dnCon = con;}
    }

    // "d", "e" and "w" pick the log level
    public void dnLog(String type, String message){
        // Any type other than "e" or "w", "d" included, logs at debug level.
        switch (type) {
            case "e":
                Log.e(TAG, message);
                break;
            case "w":
                Log.w(TAG, message);
                break;
            default:
                Log.d(TAG, message);
                break;
        }
    }

    public String getSiteDomain(){
        return this.dnCon.getString(R.string.site_domain);
    }

    /**
     * The query text that follows "/oauth?code=<token>", e.g.
     * "&isMerge=Y&provider=kakao&used_login_btn=kakao&back_url=http%3A%2F%2Fsite%2Fmy".
     */
    public String getUrlstate(boolean isMerge, String provider, String usedLoginBtn, String backUrl){
        return "&isMerge=" + (isMerge ? "Y" : "N")
                + "&provider=" + encode(provider)
                + "&used_login_btn=" + encode(usedLoginBtn)
                + "&back_url=" + encode(backUrl);
    }

    /**
     * UTF-8 is a charset every Java platform supports, so the empty-string branch is not expected
     * to run.
     */
    private String encode(String value){
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    // 런처 아이콘 배지 숫자 변경
    public void updateIconBadge(String type, Context con, int count){
        dnLog("d", type + " badge: " + count);
        // The broadcast names this package and ActMain as the launcher activity; type only shows
        // in the log line. PushTest sees count 1 after one unread push.
        Intent badgeIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        badgeIntent.putExtra("badge_count", count);
        badgeIntent.putExtra("badge_count_package_name", con.getPackageName());
        badgeIntent.putExtra("badge_count_class_name", ActMain.class.getName());
        con.sendBroadcast(badgeIntent);
    }
}
