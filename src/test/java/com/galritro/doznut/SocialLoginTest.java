/*
 * Robolectric tests of SocailLoginClass as the site starts it through ActMain.socialLogin. Each
 * provider test ends with the WebView on the /oauth address built from that provider's token and
 * ClsDn.getUrlstate. Kakao's refresh-token exchange is caught in a stopped Volley queue, so its
 * body and both callbacks can be driven by hand. Facebook and Google answer through results
 * delivered to ActMain, and an unknown provider starts nothing.
 */
package com.galritro.doznut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.kakao.auth.Session;
import com.nhn.android.naverlogin.OAuthLogin;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import volley.DnVolleyRequest;
import volley.DnVolleySingleton;

@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {
    private static final String BACK_URL = "http://localhost:8765/my?tab=1";
    private ActMain act;
    private ClsDn dn;

    @Before
    public void setUp() {
        // the login task runs at once, on the main thread
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        act = Robolectric.buildActivity(ActMain.class).setup().get();
        dn = new ClsDn(act);
    }

    // as the site calls it through the DnApp JavaScript interface
    private void login(String provider) {
        // The JSON mirrors what the page sends, with the provider doubling as used_login_btn; that
        // is why assertLoaded passes the provider twice.
        act.socialLogin(provider, "{\"isMerge\":\"Y\",\"back_url\":\"" + BACK_URL + "\",\"used_login_btn\":\"" + provider + "\"}");
        // Idling the main looper runs anything the login posted there.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertLoaded(String provider, String token) {
        // The token is expected raw after code=, followed by the encoded state, as in
        // "<site>/oauth?code=kakao-access&isMerge=Y&provider=kakao&used_login_btn=kakao&back_url=...".
        assertEquals(dn.getSiteDomain() + "/oauth?code=" + token + dn.getUrlstate(true, provider, provider, BACK_URL), shadowOf(ActMain.mainWb).getLastLoadedUrl());
    }

    @Test
    public void kakaoExchangesItsRefreshTokenThenLoadsOauth() throws Exception {
        // The Kakao REST key is read from the "kakao" preferences file and sent as client_id.
        new ClsPreferences(act).setPreferences(act, "kakao", "rest_api", "rest-key");
        RequestQueue queue = DnVolleySingleton.getInstance(act).getRequestQueue();
        // A stopped queue holds requests instead of sending them, so the test can inspect the
        // request.
        queue.stop();
        login("kakao");

        final List<Request<?>> held = new ArrayList<>();
        // A filter that always returns false visits every queued request without cancelling any,
        // which collects them.
        queue.cancelAll(request -> {
            held.add(request);
            return false;
        });
        assertEquals(1, held.size());
        // getBody form-encodes the map that getParams returns.
        DnVolleyRequest request = (DnVolleyRequest) held.get(0);
        assertEquals(Request.Method.POST, request.getMethod());
        String body = new String(request.getBody(), "UTF-8");
        assertTrue(body.contains("grant_type=refresh_token"));
        assertTrue(body.contains("client_id=rest-key"));
        assertTrue(body.contains("refresh_token=" + Session.getCurrentSession().getRefreshToken()));

        // Delivering a success by hand calls the login's listener with the access_token it needs.
        request.deliverResponse(new JSONObject().put("access_token", "kakao-access"));
        assertLoaded("kakao", "kakao-access");

        // A Volley error shows the social_login_error text in a toast.
        request.deliverError(new VolleyError("refused"));
        assertEquals(new ClsLang(act).getLang("social_login_error"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void naverLoadsOauthWithItsEncodedToken() throws Exception {
        login("naver");
        // Naver's access token is expected URL-encoded after code=.
        assertLoaded("naver", URLEncoder.encode(OAuthLogin.getInstance().getAccessToken(act), "UTF-8"));
        // The suffix shows how back_url is encoded: ":" becomes %3A, "/" %2F, "?" %3F and "=" %3D.
        assertTrue(shadowOf(ActMain.mainWb).getLastLoadedUrl().endsWith("&isMerge=Y&provider=naver&used_login_btn=naver&back_url=http%3A%2F%2Flocalhost%3A8765%2Fmy%3Ftab%3D1"));
    }

    @Test
    public void facebookAnswersThroughActMainsCallbackManager() {
        login("facebook");
        // The Facebook login starts an activity for result. Sending its intent back as the result
        // goes through ActMain.onActivityResult to the shared CallbackManager.
        ShadowActivity.IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
        shadowOf(act).receiveResult(started.intent, Activity.RESULT_OK, started.intent);
        assertLoaded("facebook", started.intent.getStringExtra(LoginManager.EXTRA_ACCESS_TOKEN));
    }

    @Test
    public void googleAnswersThroughRequestCode999() {
        login("google");
        ShadowActivity.IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
        // 999 is the request code onActivityResult checks for Google's answer.
        assertEquals(999, started.requestCode);
        shadowOf(act).receiveResult(started.intent, Activity.RESULT_OK, started.intent);
        assertLoaded("google", started.intent.getStringExtra(GoogleSignInApi.EXTRA_SERVER_AUTH_CODE));
    }

    @Test
    public void unknownProviderStartsNothing() {
        login("line");
        // The WebView is still on the home address loaded at start.
        assertEquals(dn.getSiteDomain(), shadowOf(ActMain.mainWb).getLastLoadedUrl());
        assertNull(shadowOf(act).getNextStartedActivity());
    }
}
