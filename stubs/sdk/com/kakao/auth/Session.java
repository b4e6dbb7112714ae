// Stand-in for Kakao sign-in's Session (the sign-in service can't be had here): open() signs in
// at once with a refresh token that it makes itself and tells every added callback.
package com.kakao.auth;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Session {
    private static Session currentSession;
    private final List<ISessionCallback> callbacks = new ArrayList<>();
    private String refreshToken;

    public static synchronized Session getCurrentSession() {
        if (currentSession == null) {
            currentSession = new Session();
        }
        return currentSession;
    }

    public void addCallback(ISessionCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(ISessionCallback callback) {
        callbacks.remove(callback);
    }

    public void open(AuthType authType, Activity activity) {
        refreshToken = "kakao-" + UUID.randomUUID();
        for (ISessionCallback callback : new ArrayList<>(callbacks)) {
            callback.onSessionOpened();
        }
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
