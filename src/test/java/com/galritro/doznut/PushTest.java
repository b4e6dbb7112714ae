/*
 * Robolectric tests of incoming pushes, driven through FireBaseMessagingService. A local
 * SiteServer listens on the site domain's port and serves pictures from the mdpi mipmap folder.
 * Each push runs the service's start command, then drains the main looper so that work posted
 * there has run. The tests cover the notification's text, summary, picture and tap intent, and the
 * receipt POST, sent only when a log setting is on. They also cover the unread badge, malformed
 * messages, a blocked channel, a do-not-disturb window crossing midnight below Oreo, and token
 * refresh.
 */
package com.galritro.doznut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.cocoa_studio.doznut.R;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.io.File;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import norvaro.FireBaseMessagingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import site.SiteServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private ActMain act;
    private String site;
    private SiteServer siteServer;
    private NotificationManager manager;
    private ClsSetting setting;

    @Before
    public void setUp() throws Exception {
        act = Robolectric.buildActivity(ActMain.class).setup().get();
        site = act.getString(R.string.site_domain);
        // The port comes from the site_domain resource, so the app's requests to the site reach
        // this server.
        siteServer = new SiteServer(URI.create(site).getPort(), new File("src/main/res/mipmap-mdpi"));
        manager = act.getSystemService(NotificationManager.class);
        setting = new ClsSetting(act);
    }

    @After
    public void tearDown() {
        // Stopping the server frees the fixed port for the next test.
        siteServer.stop();
    }

    private FireBaseMessagingService push(String message) {
        // The whole payload travels as one JSON string in the "message" extra.
        return push(new Intent(FirebaseMessagingService.MESSAGING_EVENT).putExtra("message", message));
    }

    private FireBaseMessagingService push(Intent intent) {
        // startCommand hands the intent to onStartCommand as a real delivery would, with start id
        // 1.
        FireBaseMessagingService service = Robolectric.buildService(FireBaseMessagingService.class, intent).create().startCommand(0, 1).get();
        // Idling the main looper runs the work the service posted there, so the asserts below see
        // its results.
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    private String message(String img) {
        // The url carries an HTML-escaped "&amp;". The first test expects a plain "&" in the tap
        // intent, so the service has to unescape it. alarm_idx "42" is the id the receipt reports.
        return "{\"title\":\"새 댓글\",\"msg\":\"답글이 달렸습니다\",\"img\":\"" + img + "\",\"url\":\"" + site + "/board/7?a=1&amp;b=2\",\"alarm_idx\":\"42\"}";
    }

    @Test
    public void pushPostsNotificationThatOpensActMain() {
        // Turns the receipt report on; receiptIsReportedOnlyWithALogSetting shows what happens
        // without it.
        setting.setAllPushLog("Y");
        push(message(""));

        List<String[]> receipts = siteServer.receipts();
        assertEquals(1, receipts.size());
        assertEquals("42", receipts.get(0)[0]);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), receipts.get(0)[1]);

        // This push is posted as notification id 0.
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("새 댓글", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("답글이 달렸습니다", notification.extras.getString(Notification.EXTRA_TEXT));
        // The summary is the unread count from the site, 1 here, followed by the not_read_message
        // text. With a picture the message body is shown there instead, as pictureComesFromSite
        // checks.
        assertEquals("1" + new ClsLang(act).getLang("not_read_message"), notification.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
        // The service also runs the site's badge script in the open WebView.
        assertEquals("javascript:ALARM_BADGE.runAlarmBadgeSystem()", shadowOf(ActMain.mainWb).getLastLoadedUrl());
        Intent badge = shadowOf(act.getApplication()).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        // The same count reaches the launcher badge broadcast.
        assertEquals(1, badge.getIntExtra("badge_count", -1));

        // tapping it opens ActMain at the push's address
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // getSavedIntent unwraps the Intent held by the notification's content PendingIntent.
        assertEquals(ActMain.class.getName(), tap.getComponent().getClassName());
        assertEquals(site + "/board/7?a=1&b=2", ((HashMap<?, ?>) tap.getSerializableExtra("pushData")).get("pushUrl"));
        // A fresh ActMain started with that intent loads the push address from onCreate.
        Robolectric.buildActivity(ActMain.class, tap).setup();
        assertEquals(site + "/board/7?a=1&b=2", shadowOf(ActMain.mainWb).getLastLoadedUrl());
    }

    @Test
    public void pictureComesFromSite() {
        // The picture URL points at the test server, which serves ic_launcher.png from the mipmap
        // folder.
        FireBaseMessagingService service = push(message(site + "/img/ic_launcher.png"));

        Notification notification = shadowOf(manager).getNotification(0);
        assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertEquals("답글이 달렸습니다", notification.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());

        // the next push to the same service has no picture
        service.onStartCommand(new Intent(FirebaseMessagingService.MESSAGING_EVENT).putExtra("message", message("")), 0, 2);
        // Reusing the same service instance for the second push shows that no picture lingers from
        // the first one; the new notification replaces id 0.
        assertNull(shadowOf(manager).getNotification(0).extras.getParcelable(Notification.EXTRA_PICTURE));
    }

    @Test
    public void receiptIsReportedOnlyWithALogSetting() {
        // With neither log setting on, no receipt is posted.
        push(message(""));
        assertEquals(0, siteServer.receipts().size());

        // setSitePushLog alone is enough for a receipt.
        setting.setSitePushLog("Y");
        push(message(""));
        assertEquals(1, siteServer.receipts().size());
    }

    @Test
    public void malformedPushOrBlockedChannelPostsNothing() {
        setting.setAllPushLog("Y");
        // Truncated JSON, and then an intent with no "message" extra, post no notification and
        // send no receipt.
        push("{\"title\":");
        push(new Intent(FirebaseMessagingService.MESSAGING_EVENT).putExtra("title", "no message key"));
        assertEquals(0, siteServer.receipts().size());
        assertEquals(0, shadowOf(manager).size());

        String channelId = act.getString(R.string.notification_channel_id);
        // Deleting the channel and creating it again under the same id with IMPORTANCE_NONE mimics
        // a channel the user blocked; a push then posts nothing.
        manager.deleteNotificationChannel(channelId);
        manager.createNotificationChannel(new NotificationChannel(channelId, "doznut", NotificationManager.IMPORTANCE_NONE));
        push(message(""));
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void belowOreoDoNotDisturbWindowAcrossMidnightHoldsPush() {
        // SDK_INT is forced to Android 7.1, so the service runs below Oreo, where the app's own
        // do-not-disturb setting applies.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        // a window from three minutes ahead, round midnight, to two minutes ahead holds now
        long now = System.currentTimeMillis();
        // Times are stored as "h:mm" with a separate US AM/PM marker.
        SimpleDateFormat time = new SimpleDateFormat("h:mm"), amPm = new SimpleDateFormat("a", Locale.US);
        // For example, at 11:58 PM the window runs from 12:01 AM to 12:00 AM. That wraps past
        // midnight and covers 11:58 PM.
        setting.setDoNotDisturbStartTime(time.format(new Date(now + 180000)));
        setting.setDoNotDisturbStartTimeAmPm(amPm.format(new Date(now + 180000)));
        setting.setDoNotDisturbEndTime(time.format(new Date(now + 120000)));
        setting.setDoNotDisturbEndTimeAmPm(amPm.format(new Date(now + 120000)));

        setting.setDoNotDisturb("Y");
        push(message(""));
        // Inside the window, no notification is posted.
        assertEquals(0, shadowOf(manager).size());

        setting.setDoNotDisturb("N");
        push(message(""));
        // At the same time with do-not-disturb off, one notification is posted.
        assertEquals(1, shadowOf(manager).size());
    }

    @Test
    public void newTokenIsLogged() {
        Intent intent = new Intent(FirebaseMessagingService.NEW_TOKEN).putExtra("token", "fcm-new");
        // NEW_TOKEN carries the new token in the "token" extra; the check reads the service's log
        // lines under the doznut tag through ShadowLog.
        Robolectric.buildService(FireBaseMessagingService.class, intent).create().startCommand(0, 1);

        assertTrue(ShadowLog.getLogsForTag("doznut").stream().anyMatch(log -> log.msg.equals("기존 토큰이 변경되었습니다.")));
    }
}
