// Stand-in for Naver sign-in's handler: run(success) is called when the login ends.
package com.nhn.android.naverlogin;

public abstract class OAuthLoginHandler {
    public abstract void run(boolean success);
}
