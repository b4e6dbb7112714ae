/*
 * Starts a social sign-in through Kakao, Naver, Facebook or Google and hands the token it gets to
 * the site's web view. The constructor reads the session policy, return address and pressed button
 * from a JSON object. execute() with a provider name then routes from doInBackground to the
 * matching login method, which posts its SDK call to the main thread. When a token arrives, the
 * callback builds dn.getSiteDomain() + "/oauth?code=" + token + dn.getUrlstate(...) and loads it
 * in ActMain.mainWb. Kakao first trades its refresh token at its token endpoint, while Google's
 * result comes back through ActMain.mainAct's activity result with request code 999.
 */
package com.galritro.doznut;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cocoa_studio.doznut.R;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.kakao.auth.AuthType;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.Session;
import com.kakao.util.exception.KakaoException;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import volley.DnVolleyRequest;
import volley.DnVolleySingleton;

/**
 * Takes one String provider name, with no progress and no result. The background step only
 * dispatches, because each login method re-posts its UI work to the main looper.
 */
public class SocailLoginClass extends AsyncTask<String, Void, Void> {

    Context mContext;
    ClsDn dn;
    ClsPreferences preferences;
    ClsLang lang;
    ClsSetting setting;

    // 네이버
    OAuthLogin mOAuthLoginModule;

    // 카카오
    SessionCallback callback;
    /**
     * Set true by kakaoLogin and cleared by the first onSessionOpened, so the token exchange runs
     * at most once per login start.
     */
    boolean isKakaofirst;

    // 세션 정책, 로그인 후 이동할 주소
    boolean isMerge;
    /**
     * isMerge and back_url come from the constructor's JSON. They go to dn.getUrlstate with the
     * provider name, so the server gets them together with the code.
     */
    String back_url;

    /**
     * Receives the Naver login result as the handler passed to startOauthLoginActivity. It reads
     * mOAuthLoginModule, which naverLogin must have set up beforehand.
     */
    private OAuthLoginHandler mOAuthLoginHandler = new OAuthLoginHandler() {
        @Override
        public void run(boolean success) {	// 위 네이버 로그인API 수행이 끝난후 자동으로 실행됨
            if (success) {	// 로그인 성공
                try {
                    // The token is URL-encoded as UTF-8 because it becomes the code query
                    // parameter. If the encoding fails, the exception is only printed and no URL
                    // is loaded.
                    final String encodedToken = URLEncoder.encode(mOAuthLoginModule.getAccessToken(ActMain.mainAct), "UTF-8");

                    // Loading is posted to the main looper because WebView methods must be called
                    // on the UI thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            String url = dn.getSiteDomain() + "/oauth?code=" + encodedToken + dn.getUrlstate(isMerge, "naver", setting.getUsedLoginBtn(), back_url);
                            ActMain.mainWb.loadUrl(url);
                        }
                    });
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            } else {				// 로그인 실패
                // On failure, the SDK's last error code and description are logged at error level,
                // and the user sees only the localized social_login_error toast.
                String errorCode = mOAuthLoginModule.getLastErrorCode(ActMain.mainAct).getCode();
                String errorDesc = mOAuthLoginModule.getLastErrorDesc(ActMain.mainAct);
                Toast.makeText(ActMain.mainAct, lang.getLang("social_login_error"), Toast.LENGTH_SHORT).show();
                dn.dnLog("e", errorCode);
                dn.dnLog("e", errorDesc);
            }
        }
    };


    // 생성자
    public SocailLoginClass(Context context, JSONObject jsonObject) {
        // Most helpers are built on ActMain.mainAct rather than on the passed context, so that
        // static activity must already be set. Only preferences uses the passed context.
        mContext = context;
        dn = new ClsDn(ActMain.mainAct);
        preferences = new ClsPreferences(mContext);
        setting = new ClsSetting(ActMain.mainAct);
        lang = new ClsLang(ActMain.mainAct);

        // All three fields are read in one try. If isMerge is missing, back_url stays null and the
        // button is not saved. Any value other than exactly "Y" turns merging off.
        try {
            isMerge = jsonObject.getString("isMerge").equals("Y");  // 세션 정책
            back_url = jsonObject.getString("back_url");            // 로그인 후 이동할 주소
            setting.setUsedLoginBtn(jsonObject.getString("used_login_btn"));    // 사용된 소셜버튼 세팅
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 카카오 로그인
     */
    public void kakaoLogin() {
        // The flag is set before the callback is registered, so the first session-open event after
        // this call is the one acted on.
        isKakaofirst = true;
        callback = new SessionCallback();
        // SessionCallback removes itself after the first open or on failure, so each login adds
        // one callback for a short time only.
        Session.getCurrentSession().addCallback(callback);

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                // Opens the session through KakaoTalk, with the main activity as host, on the main
                // thread.
                Session.getCurrentSession().open(AuthType.KAKAO_TALK, ActMain.mainAct);
            }
        });
    }

    /**
     * 네이버 로그인
     */
    public void naverLogin() {
        // 네이버 로그인
        mOAuthLoginModule = OAuthLogin.getInstance();
        // The client id and secret come from the "naver" preference group and default to empty.
        // The app name from resources is the fourth init argument.
        mOAuthLoginModule.init(
                ActMain.mainAct
                , preferences.getPreferences(mContext, "naver", "client_id", "")
                , preferences.getPreferences(mContext, "naver", "client_secret", "")
                ,  mContext.getResources().getString(R.string.app_name)
        );
        // 로그인 정보 초기 설정
        mOAuthLoginModule.setMarketLinkWorking(true);
        // 네이버 로그인 (핸들러에 핸들러에 처리될 내용을 담고 핸들러 객체에 네이버 로그인 결과를 담과 startOauthLoginActivity 로 전송)
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                // The login activity reports back to mOAuthLoginHandler, which builds and loads
                // the oauth URL.
                mOAuthLoginModule.startOauthLoginActivity(ActMain.mainAct, mOAuthLoginHandler);
            }
        });
    }

    /**
     * 페이스북 로그인
     */
    public void facebookLogin() {
        // Asks for the public_profile and email read permissions. The callback sits on
        // ActMain.callbackManager, so the activity has to forward its result to that manager
        // before onSuccess can fire.
        LoginManager.getInstance().logInWithReadPermissions(ActMain.mainAct, Arrays.asList("public_profile", "email"));
        LoginManager.getInstance().registerCallback(ActMain.callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Any exception while building or loading the URL is printed, and the login ends
                // with no message.
                try {
                    // 서버로 바로넘김
                    String url = dn.getSiteDomain() + "/oauth?code=" + loginResult.getAccessToken().getToken() + dn.getUrlstate(isMerge, "facebook", setting.getUsedLoginBtn(), back_url);
                    ActMain.mainWb.loadUrl(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Cancel does nothing and errors are only printed, so in neither case is the user told
            // anything.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
                exception.printStackTrace();
            }
        });
    }

    /**
     * 구글 로그인
     */
    public void googleLogin() {

        dn.dnLog("e", "소셜로그인 (구글) 시작함 ");

        // Requests a server auth code for the "google" client_id preference, where false means a
        // refresh token is not forced, and also requests the email address.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestServerAuthCode(
                        preferences.getPreferences(mContext, "google", "client_id", "")
                        , false
                )
                .requestEmail()
                .build();

        // The client and the sign-in intent are built on the UI thread. The runnable captures gso,
        // which is effectively final.
        ActMain.mainAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GoogleApiClient grAPI = new GoogleApiClient.Builder(ActMain.mainAct)
                        .enableAutoManage(ActMain.mainAct, onConnectionFailedListener)
                        .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                        .build();
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(grAPI);
                // Request code 999 marks this sign-in when the result returns to ActMain.mainAct.
                ActMain.mainAct.startActivityForResult(signInIntent, 999);
                // stopAutoManage detaches the client right after the intent launches. Otherwise a
                // later googleLogin would try to auto-manage a second client on the same activity,
                // which GoogleApiClient rejects.
                grAPI.stopAutoManage(ActMain.mainAct);
            }
        });
    }


    /**
     * Connection failures are only logged and do not reach the user.
     */
    GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            dn.dnLog("e", "onConnectionFailed:" + connectionResult);
        }
    };

    @Override
    protected Void doInBackground(String... strings) {

        // strings[0] picks the provider. A name that matches no case does nothing.
        switch (strings[0]) {
            case "kakao":
                kakaoLogin();
                break;
            case "naver":
                naverLogin();
                break;
            case "facebook":
                facebookLogin();
                break;
            case "google":
                googleLogin();
                break;
        }

        return null;
    }

    /**
     * Flattens an XML reply into at most nine strings in document order. It trims the first text
     * found directly after each start tag that is not one of the wrapper tags xml, data, result,
     * resultcode, message or response. For example,
     * <response><name>A</name><email>b</email></response> gives ["A", "b"] followed by seven
     * nulls. Slots left unfilled stay null, and on a parse error the partly filled array is
     * returned.
     */
    private String[] Pasingversiondata(String pdata) {

        String[] resultArray = new String[9];
        int temitem = 0;
        int temstep = 0;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(new ByteArrayInputStream(pdata.getBytes("UTF-8")), "UTF-8");
            int eventType = xpp.getEventType();
            String currentTag = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        currentTag = xpp.getName();
                        if (currentTag.compareTo("xml") == 0
                                || currentTag.compareTo("data") == 0
                                || currentTag.compareTo("result") == 0
                                || currentTag.compareTo("resultcode") == 0
                                || currentTag.compareTo("message") == 0
                                || currentTag.compareTo("response") == 0) {
                            // temstep is 1 only right after a leaf start tag. Every text or end
                            // tag resets it, so whitespace between tags and second text nodes are
                            // skipped.
                            temstep = 0;
                        } else {
                            currentTag = null;
                            temstep = 1;
                        }
                        break;
                    case XmlPullParser.TEXT:
                        currentTag = xpp.getName();
                        if (temstep == 1) {
                            if (xpp.getText() == null) {
                                // A null text becomes "" so that the slot is still used up.
                                resultArray[temitem] = "";
                            } else {
                                resultArray[temitem] = xpp.getText().trim();
                            }
                            temitem = temitem + 1;
                        }
                        temstep = 0;
                        break;
                    case XmlPullParser.END_TAG:
                        currentTag = xpp.getName();
                        temstep = 0;
                        break;
                }
                eventType = xpp.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultArray;
    }



    /** 카카오 콜백 */
    private class SessionCallback implements ISessionCallback {

        /**
         * Trades the session's refresh token for an access token by POSTing
         * grant_type=refresh_token to Kakao's token endpoint, with the "kakao" rest_api preference
         * as client_id. It then loads the site's oauth URL with that access token.
         */
        @Override
        public void onSessionOpened() {
            /**
             * 처음에만 처리되도록 플래그 사용
             */
            if(isKakaofirst) {
                // The flag is cleared and the callback removed before the request, so a repeated
                // open event cannot send a second exchange.
                isKakaofirst = false;
                Session.getCurrentSession().removeCallback(this);

                HashMap<String, String> postParams = new HashMap<String, String>();
                postParams.put("grant_type", "refresh_token");
                postParams.put("client_id", preferences.getPreferences(mContext, "kakao", "rest_api", ""));
                postParams.put("refresh_token", Session.getCurrentSession().getRefreshToken());
                // Only the parameter names are logged, not the token values.
                dn.dnLog("e", postParams.keySet().toString());
                DnVolleyRequest jsObjRequest = new DnVolleyRequest(
                        Request.Method.POST
                        , "https://kauth.kakao.com/oauth/token"
                        , postParams
                        , new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dn.dnLog("e", String.valueOf(response.names()));
                        try {
                            String url = dn.getSiteDomain() + "/oauth?code=" + response.getString("access_token") + dn.getUrlstate(isMerge, "kakao", setting.getUsedLoginBtn(), back_url);
                            ActMain.mainWb.loadUrl(url);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        dn.dnLog("e", error.getLocalizedMessage() + "");
                        dn.dnLog("e", error.getMessage() + "");
                        Toast.makeText(ActMain.mainAct, lang.getLang("social_login_error"), Toast.LENGTH_SHORT).show();
                    }
                }
                );
                DnVolleySingleton.getInstance(ActMain.mainAct).getRequestQueue().add(jsObjRequest);
            }
        }

        @Override
        public void onSessionOpenFailed(KakaoException exception) {
            // Because the callback is removed on failure, a retry has to call kakaoLogin again to
            // register a fresh one.
            Session.getCurrentSession().removeCallback(this);

            // Reporting is wrapped so that an exception while building the toast or the logs is
            // printed instead of escaping the SDK callback.
            try {
                Toast.makeText(ActMain.mainAct, lang.getLang("social_login_error"), Toast.LENGTH_SHORT).show();
                dn.dnLog("e", exception.getErrorType().toString());
                dn.dnLog("e", exception.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Fetches the Naver user profile as XML in the background with the current access token. On
     * the UI thread, each field that Pasingversiondata pulls out is logged at warn level.
     */
    private class RequestApiTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... params) {
            String url = "https://openapi.naver.com/v1/nid/getUserProfile.xml";
            String at = mOAuthLoginModule.getAccessToken(ActMain.mainAct);
            return mOAuthLoginModule.requestApi(ActMain.mainAct, at, url);
        }

        @Override
        protected void onPostExecute(String content) {
            String[] temarray = Pasingversiondata(content);

            for (String value : temarray) {
                dn.dnLog("w", value);
            }
        }
    }

}
