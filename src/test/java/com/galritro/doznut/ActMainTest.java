/*
 * Robolectric tests of the launch path. One start loads the site, creates the high-importance
 * notification channel, stores the shipped language data and the FCM token, and shows the
 * permission notice. A later intent carrying pushData moves the WebView to the push's address.
 */
package com.galritro.doznut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;

import com.cocoa_studio.doznut.R;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;

import norvaro.FcmMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ActMainTest {

    @Test
    public void startShowsSiteAndSetsAppGoing() {
        ActMain act = Robolectric.buildActivity(ActMain.class).setup().get();

        assertEquals(act.getString(R.string.site_domain), shadowOf(ActMain.mainWb).getLastLoadedUrl());
        NotificationManager manager = act.getSystemService(NotificationManager.class);
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel(act.getString(R.string.notification_channel_id)).getImportance());
        assertEquals("1", new ClsSetting(act).getLangVersion());
        assertEquals("설정", new ClsLang(act).getLang("setting"));
        // The stored token must be the one FirebaseInstanceId gave at start.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), new FcmMethod(act).getFcmToken());

        // the permission notice shows until its button is pressed
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof NoticePermissionDialog && notice.isShowing());
        // Pressing check closes the notice. As the second start shows, it also records the press:
        // no new dialog appears, so the latest dialog is still this one.
        notice.findViewById(R.id.check).performClick();
        assertFalse(notice.isShowing());
        Robolectric.buildActivity(ActMain.class).setup();
        assertSame(notice, ShadowDialog.getLatestDialog());
    }

    @Test
    public void broughtBackWithPushDataLoadsPushUrl() {
        ActivityController<ActMain> controller = Robolectric.buildActivity(ActMain.class).setup();
        HashMap<String, String> pushData = new HashMap<>();
        pushData.put("pushUrl", "http://localhost:8765/board/7");

        // newIntent delivers the intent to the running activity's onNewIntent instead of running
        // onCreate again.
        controller.newIntent(new Intent(controller.get(), ActMain.class).putExtra("pushData", pushData));

        assertEquals("http://localhost:8765/board/7", shadowOf(ActMain.mainWb).getLastLoadedUrl());
    }
}
