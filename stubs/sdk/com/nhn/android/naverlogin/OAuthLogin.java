// Stand-in for Naver sign-in (the sign-in service can't be had here): startOauthLoginActivity
// signs in at once with an access token that it makes itself and calls the handler's run(true).
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.UUID;

public class OAuthLogin {
    public enum ErrorCode {
        NONE;

        public String getCode() {
            return name();
        }
    }

    private static OAuthLogin instance;
    private String accessToken;

    public static synchronized OAuthLogin getInstance() {
        if (instance == null) {
            instance = new OAuthLogin();
        }
        return instance;
    }

    public void init(Context context, String clientId, String clientSecret, String clientName) {
    }

    public void setMarketLinkWorking(boolean working) {
    }

    public void startOauthLoginActivity(Activity activity, OAuthLoginHandler handler) {
        accessToken = "naver-" + UUID.randomUUID();
        handler.run(true);
    }

    public String getAccessToken(Context context) {
        return accessToken;
    }

    public ErrorCode getLastErrorCode(Context context) {
        return ErrorCode.NONE;
    }

    public String getLastErrorDesc(Context context) {
        return "";
    }

    // GET url with the access token as bearer; null when it fails
    public String requestApi(Context context, String accessToken, String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestProperty("Authorization", "Bearer " + accessToken);
            try (InputStream in = conn.getInputStream()) {
                return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
