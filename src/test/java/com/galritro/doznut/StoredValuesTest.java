/*
 * Checks two stored values on Robolectric's application: FcmMethod reports a token as changed only
 * when it differs from the stored one, and each ClsLang.setLang replaces all earlier strings and
 * records its version.
 */
package com.galritro.doznut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import norvaro.FcmMethod;
import norvaro.TokenPreferenceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoredValuesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void fcmTokenChangesAreDetected() {
        // the token store is one per process, so start from no token
        TokenPreferenceUtil.instance(context).deleteFcmToken();
        FcmMethod fcmMethod = new FcmMethod(context);

        // No token is stored, so "fcm-a" counts as a change and is kept; repeating it gives false,
        // and "fcm-b" gives true again.
        assertTrue(fcmMethod.checkFcmToken("fcm-a"));
        assertEquals("fcm-a", fcmMethod.getFcmToken());
        assertFalse(fcmMethod.checkFcmToken("fcm-a"));
        assertTrue(fcmMethod.checkFcmToken("fcm-b"));
        assertEquals("fcm-b", fcmMethod.getFcmToken());
    }

    @Test
    public void langReadsStoredJsonAndSetLangReplacesIt() throws Exception {
        ClsLang lang = new ClsLang(context);
        // A key with no stored string gives an empty string, not null.
        assertEquals("", lang.getLang("setting"));

        lang.setLang("7", new JSONObject().put("setting", "설정"));
        assertEquals("설정", lang.getLang("setting"));
        assertEquals("", lang.getLang("alarm"));

        lang.setLang("8", new JSONObject().put("alarm", "알림"));
        assertEquals("", lang.getLang("setting"));
        assertEquals("알림", lang.getLang("alarm"));
        // A fresh ClsSetting reads "8", so the version is stored rather than held by this ClsLang.
        assertEquals("8", new ClsSetting(context).getLangVersion());
    }
}
