// Stand-in for Google sign-in (the sign-in service can't be had here). The sign-in screen is not
// shown: its intent carries the server auth code that the stand-in makes, as the screen would hand
// it back to onActivityResult.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.UUID;

public class GoogleSignInApi {
    public static final String EXTRA_SERVER_AUTH_CODE = "server_auth_code";

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").putExtra(EXTRA_SERVER_AUTH_CODE, "google-" + UUID.randomUUID());
    }

    // not a success when the result carries no code (the sign-in was cancelled)
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        return new GoogleSignInResult(data == null ? null : data.getStringExtra(EXTRA_SERVER_AUTH_CODE));
    }
}
