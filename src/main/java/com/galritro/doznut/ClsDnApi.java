/*
 * Blocking HTTP calls to the site, each opening its own connection on the site domain. One is a
 * form POST that reports a push as received, together with this device's FCM token. The others are
 * a GET of the unread count and a download of a push picture. None of them throws an IOException
 * to the caller: failures are printed and turned into a default result.
 */
package com.galritro.doznut;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import norvaro.FcmMethod;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's calls to the site. They run on FCM's worker thread, so each blocks and returns its
 * result.
 */
public class ClsDnApi {
    private Context apiCon = null;
    private ClsDn dn = null;

    public ClsDnApi(Context con){
        if(this.apiCon == null){this.apiCon = con;}
        this.dn = new ClsDn(con);
    }

    // 푸시 수신 완료를 사이트에 알림
    public void pushReceiveComplete(String alarmIdx){
        try {
            String token = new FcmMethod(apiCon).getFcmToken();
            // Both values are form-encoded; String.valueOf turns a null token into the text "null"
            // rather than failing. PushTest sees alarm_idx "42" and the FCM token arrive at the
            // site.
            String body = "alarm_idx=" + URLEncoder.encode(alarmIdx, "UTF-8") + "&fcm_token=" + URLEncoder.encode(String.valueOf(token), "UTF-8");
            HttpURLConnection conn = (HttpURLConnection) new URL(dn.getSiteDomain() + "/api/push_receive").openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Writing the body sends the request; getResponseCode then waits for the answer, which
            // is only logged.
            try (OutputStream out = conn.getOutputStream()) { out.write(body.getBytes("UTF-8")); }
            dn.dnLog("d", "push receive complete: " + conn.getResponseCode());
            conn.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 읽지 않은 알림 개수, 알 수 없으면 0
    public int getPushCnt(String fcmToken){
        try {
            // A GET with the token in the query, such as ".../api/push_cnt?fcm_token=abc". The
            // reply is read whole and its "cnt" field is returned.
            HttpURLConnection conn = (HttpURLConnection) new URL(dn.getSiteDomain() + "/api/push_cnt?fcm_token=" + URLEncoder.encode(String.valueOf(fcmToken), "UTF-8")).openConnection();
            try (InputStream in = conn.getInputStream()) {
                return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getInt("cnt");
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return 0;
        }
    }

    // 푸시 이미지 다운로드, 실패하면 null
    public Bitmap imgDownload(String url){
        // decodeStream returns null for bytes that are not an image, so callers get null both on a
        // failed download and on bad data.
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
