/*
 * Hosts the site in a full-screen WebView and prepares the app around it on start: a notification
 * channel, the shipped language data, the FCM token check and a one-time permission notice. The
 * site then drives native work through this activity, registered as "DnApp". socialLogin builds a
 * SocailLoginClass on the UI thread and keeps it in a field. When Google's sign-in activity
 * returns with request code 999, onActivityResult reads that stored login's isMerge and back_url
 * to build the /oauth address it loads. Push addresses reach the same WebView as a "pushData"
 * extra, read both at creation and on a new intent.
 */
package com.galritro.doznut;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cocoa_studio.doznut.R;
import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;
import java.util.Scanner;

import norvaro.FcmMethod;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: shows the site in a WebView and sets the app's parts going. The site starts social
 * logins and the settings screen through the "DnApp" JavaScript interface.
 */
public class ActMain extends Activity {
    /**
     * Static and replaced by each onCreate; the tests read mainWb to see which address was loaded
     * last.
     */
    public static Activity mainAct;
    public static WebView mainWb;
    /**
     * Shared with the Facebook login flow, whose answer comes back through onActivityResult.
     */
    public static CallbackManager callbackManager;

    private ClsDn dn = null;
    private ClsSetting setting = null;
    // the login the site started last; the Google result reads its isMerge and back_url
    private SocailLoginClass socialLogin = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainAct = this;
        dn = new ClsDn(this);
        setting = new ClsSetting(this);

        // The WebView is made in code. JavaScript must be on for the page to call DnApp at all,
        // and a plain WebViewClient keeps link navigation inside this view.
        mainWb = new WebView(this);
        mainWb.getSettings().setJavaScriptEnabled(true);
        mainWb.setWebViewClient(new WebViewClient());
        // Every @JavascriptInterface method here becomes callable from page script, as
        // DnApp.socialLogin(...) and DnApp.openSetting(). Those calls arrive on a WebView
        // background thread, not the UI thread.
        mainWb.addJavascriptInterface(this, "DnApp");
        setContentView(mainWb);

        // Created before any login can start, since onActivityResult passes results to it.
        callbackManager = CallbackManager.Factory.create();
        // Made at start so that pushes, which post on this channel, have it before the settings
        // screen is ever opened.
        createNotificationChannel();
        setLangData();
        new FcmMethod(this).checkFcmToken(FirebaseInstanceId.getInstance().getToken());
        // The notice shows on each start until getCheckNoticePermission turns true; ActMainTest
        // shows that pressing its check button stops a later start from showing it.
        if (!setting.getCheckNoticePermission()) {
            new NoticePermissionDialog(this).show();
        }

        // The home address loads first; a push address, if present, is loaded right after it and
        // is the page that ends up shown.
        mainWb.loadUrl(dn.getSiteDomain());
        loadPushUrl(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadPushUrl(intent);
    }

    // 알림을 눌러 열렸으면 그 알림의 주소로 이동
    private void loadPushUrl(Intent intent) {
        // Unchecked cast: the extra is expected to be the HashMap put into a notification's tap
        // intent. With no such extra this is null and nothing more loads.
        HashMap<String, String> pushData = (HashMap<String, String>) intent.getSerializableExtra("pushData");
        if (pushData != null) {
            mainWb.loadUrl(pushData.get("pushUrl"));
        }
    }

    // 앱에 담긴 언어 데이터의 버전이 저장된 것과 다르면 저장
    private void setLangData() {
        try {
            // Reads the whole raw lang resource as one token: the \\A delimiter matches only the
            // start of input, so next() returns everything.
            JSONObject shipped = new JSONObject(new Scanner(getResources().openRawResource(R.raw.lang), "UTF-8").useDelimiter("\\A").next());
            // Only a changed version is written: a shipped "1" against a stored "1" skips
            // ClsLang.setLang. ActMainTest expects the stored version to be "1" after the first
            // start.
            if (!shipped.getString("version").equals(setting.getLangVersion())) {
                new ClsLang(this).setLang(shipped.getString("version"), shipped.getJSONObject("data"));
            }
        } catch (JSONException e) {
            // A malformed file leaves the stored language data as it was and start-up goes on.
            e.printStackTrace();
        }
    }

    public void createNotificationChannel() {
        // Notification channels exist only from Android O on; below that nothing is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            String channelId = getString(R.string.notification_channel_id);
            // Only an absent channel is created, so a channel whose settings the user changed on
            // the system page keeps them across later starts.
            if (manager.getNotificationChannel(channelId) == null) {
                manager.createNotificationChannel(new NotificationChannel(channelId, getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
            }
        }
    }

    // 사이트에서 호출: 소셜 로그인 (provider: kakao, naver, facebook, google)
    @JavascriptInterface
    public void socialLogin(final String provider, final String json) {
        // Moves to the UI thread because this method runs on a WebView thread, while the login
        // starts activities and loads pages.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // json carries isMerge, back_url and used_login_btn. The instance is kept so
                    // the Google result can read it later. Bad JSON starts no login.
                    socialLogin = new SocailLoginClass(ActMain.this, new JSONObject(json));
                    socialLogin.execute(provider);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 사이트에서 호출: 알림 설정 화면
    @JavascriptInterface
    public void openSetting() {
        // Opens ActSettingOreo; ActSettingOreoTest reaches that screen through this same call.
        startActivity(new Intent(this, ActSettingOreo.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Facebook CallbackManager first, whatever its request code.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        // 구글 로그인 (SocailLoginClass.googleLogin)
        if (requestCode == 999) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                // Builds, for example,
                // "<site>/oauth?code=<serverAuthCode>&isMerge=Y&provider=google&used_login_btn=...&back_url=...".
                // The auth code is appended as is, while getUrlstate encodes the rest. A failed
                // sign-in loads nothing.
                String url = dn.getSiteDomain() + "/oauth?code=" + result.getSignInAccount().getServerAuthCode() + dn.getUrlstate(socialLogin.isMerge, "google", setting.getUsedLoginBtn(), socialLogin.back_url);
                mainWb.loadUrl(url);
            }
        }
    }
}
