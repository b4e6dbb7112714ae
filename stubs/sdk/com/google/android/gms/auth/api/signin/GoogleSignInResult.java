// Stand-in for Google sign-in's result.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {
    private final String serverAuthCode;

    public GoogleSignInResult(String serverAuthCode) {
        this.serverAuthCode = serverAuthCode;
    }

    public boolean isSuccess() {
        return serverAuthCode != null;
    }

    /**
     * Never null in this stub; Google's result gives null on failure.
     */
    public GoogleSignInAccount getSignInAccount() {
        return new GoogleSignInAccount(serverAuthCode);
    }
}
