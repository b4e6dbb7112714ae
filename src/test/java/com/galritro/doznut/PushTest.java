package com.galritro.doznut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.cocoa_studio.doznut.R;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.io.File;
import java.net.URI;
import java.util.HashMap;
import java.util.List;

import norvaro.FireBaseMessagingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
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
        siteServer = new SiteServer(URI.create(site).getPort(), new File("src/main/res/mipmap-mdpi"));
        manager = act.getSystemService(NotificationManager.class);
        setting = new ClsSetting(act);
    }

    @After
    public void tearDown() {
        siteServer.stop();
    }

    private void push(String message) {
        Intent intent = new Intent(FirebaseMessagingService.MESSAGING_EVENT).putExtra("message", message);
        Robolectric.buildService(FireBaseMessagingService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String message(String img) {
        return "{\"title\":\"새 댓글\",\"msg\":\"답글이 달렸습니다\",\"img\":\"" + img + "\",\"url\":\"" + site + "/board/7?a=1&amp;b=2\",\"alarm_idx\":\"42\"}";
    }

    @Test
    public void pushPostsNotificationThatOpensActMain() {
        setting.setAllPushLog("Y");
        push(message(""));

        List<String[]> receipts = siteServer.receipts();
        assertEquals(1, receipts.size());
        assertEquals("42", receipts.get(0)[0]);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), receipts.get(0)[1]);

        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("새 댓글", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("답글이 달렸습니다", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("1" + new ClsLang(act).getLang("not_read_message"), notification.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
        assertEquals("javascript:ALARM_BADGE.runAlarmBadgeSystem()", shadowOf(ActMain.mainWb).getLastLoadedUrl());
        Intent badge = shadowOf(act.getApplication()).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        assertEquals(1, badge.getIntExtra("badge_count", -1));

        // tapping it opens ActMain at the push's address
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ActMain.class.getName(), tap.getComponent().getClassName());
        assertEquals(site + "/board/7?a=1&b=2", ((HashMap<?, ?>) tap.getSerializableExtra("pushData")).get("pushUrl"));
        Robolectric.buildActivity(ActMain.class, tap).setup();
        assertEquals(site + "/board/7?a=1&b=2", shadowOf(ActMain.mainWb).getLastLoadedUrl());
    }

    @Test
    public void pictureComesFromSite() {
        push(message(site + "/img/ic_launcher.png"));

        Notification notification = shadowOf(manager).getNotification(0);
        assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertEquals("답글이 달렸습니다", notification.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
    }

    @Test
    public void receiptIsReportedOnlyWithALogSetting() {
        push(message(""));
        assertEquals(0, siteServer.receipts().size());

        setting.setSitePushLog("Y");
        push(message(""));
        assertEquals(1, siteServer.receipts().size());
    }

    @Test
    public void malformedPushOrBlockedChannelPostsNothing() {
        setting.setAllPushLog("Y");
        push("{\"title\":");
        assertEquals(0, siteServer.receipts().size());
        assertEquals(0, shadowOf(manager).size());

        String channelId = act.getString(R.string.notification_channel_id);
        manager.deleteNotificationChannel(channelId);
        manager.createNotificationChannel(new NotificationChannel(channelId, "doznut", NotificationManager.IMPORTANCE_NONE));
        push(message(""));
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void newTokenIsLogged() {
        Intent intent = new Intent(FirebaseMessagingService.NEW_TOKEN).putExtra("token", "fcm-new");
        Robolectric.buildService(FireBaseMessagingService.class, intent).create().startCommand(0, 1);

        assertTrue(ShadowLog.getLogsForTag("doznut").stream().anyMatch(log -> log.msg.equals("기존 토큰이 변경되었습니다.")));
    }
}
