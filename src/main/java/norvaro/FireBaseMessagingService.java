/*
 * Turns Firebase data messages into system notifications that open the main activity when tapped.
 * onMessageReceived parses the JSON in the message's "message" entry and reports receipt to the
 * server. On Android versions below 8.0 it also checks the app's push and do-not-disturb settings
 * before calling setNotiData. setNotiData and setNotiCommon fill the instance fields: text, unread
 * count, tap intent, sound and vibration flags, icons and image. Only after that does one builder
 * method, chosen by API level, read those fields and post the notification, so that order must be
 * kept. When the screen is off, the screen may be woken for 15 seconds, then the web page and
 * launcher badges are refreshed.
 */
package norvaro;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.cocoa_studio.doznut.R;
import com.galritro.doznut.ActMain;
import com.galritro.doznut.ClsDn;
import com.galritro.doznut.ClsDnApi;
import com.galritro.doznut.ClsLang;
import com.galritro.doznut.ClsSetting;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FireBaseMessagingService extends FirebaseMessagingService {

    Context context;
    ClsDn dn;
    ClsDnApi dnApi;
    ClsLang lang;
    ClsSetting setting;
    /**
     * Hold the message currently being shown; setNotiData writes them and the builder methods read
     * them, so each notification is built from this shared state rather than from the pushData
     * map.
     */
    private String pushTitle = "", pushMsg = "", pushImg = "", pushUrl = "", alarmIdx = "";
    /**
     * pushCnt is the server's unread count used in the summary text and icon badge,
     * launch_resource is 0 when no "ic_alarm" mipmap exists, and setDefaults is a bit mask of
     * Notification.DEFAULT_* flags.
     */
    private int pushCnt = 0, launch_resource = 0, setDefaults = 0;
    private Bitmap pushImgBitmap = null, bitmap;
    private NotificationManager notificationManager;
    private PendingIntent pendingIntent;
    private Intent notiIntent;
    private BitmapDrawable drawable;
    /**
     * Static, so one lock is shared by every instance; onScreen overwrites it and offScreen
     * releases and clears it.
     */
    private static PowerManager.WakeLock cpuWakeLock;
    /**
     * Refreshed from settings only below API 26, the only level whose builder reads it.
     */
    private String isPushAlarmPopup = "";
    FcmMethod fcmMethod;

    @Override
    public void onCreate() {
        super.onCreate();
        // Created here so the helpers exist before any message callback runs; context is the
        // service itself.
        dn = new ClsDn(this);
        dnApi = new ClsDnApi(this);
        lang = new ClsLang(this);
        setting = new ClsSetting(this);
        fcmMethod = new FcmMethod(this);
        context = this;
    }

    //새로운 토큰이 생성될때 onNewToken 메소드가 호출된다
    @Override
    public void onNewToken(String token) {
        // The new token is only logged; nothing is stored or sent from this method.
        dn.dnLog("d", "기존 토큰이 변경되었습니다.");
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {

        Map<String, String> data = remoteMessage.getData();

        // Messages with an empty data map are ignored, so no notification is shown for them.
        if (!data.isEmpty()) {
            try {
                // The "message" entry holds JSON text that is parsed a second time; a missing key
                // or bad JSON throws JSONException and the message is dropped.
                JSONObject message = new JSONObject(new JSONObject(data).getString("message"));

                //push id setting
                alarmIdx = message.getString("alarm_idx");

                //report push receipt
                if(setting.getAllPushLog()){
                    dnApi.pushReceiveComplete(alarmIdx);
                }else if(setting.getSitePushLog()){
                    dnApi.pushReceiveComplete(alarmIdx);
                }

                // From API 26 the notification channel decides sound and whether alerts appear, so
                // the in-app push switch and do-not-disturb window are checked only on older
                // versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    setNotiData(message);
                } else {
                    if (setting.getPushAlarm()
                            && !checkDoNotDisturbTime()) {
                        setNotiData(message);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void setNotiData(JSONObject message) {
        try {
            // All five keys are required; if any is missing the catch below is reached and nothing
            // is shown.
            pushTitle = message.getString("title");
            pushMsg = message.getString("msg");
            pushImg = message.getString("img");
            pushUrl = message.getString("url");
            alarmIdx = message.getString("alarm_idx");
            // Unread count is fetched with the stored FCM token before building, because the
            // summary text and badge both need it.
            pushCnt = dnApi.getPushCnt(fcmMethod.getFcmToken());

            if (!pushUrl.isEmpty()) {
                // Restores HTML-escaped ampersands, e.g. "a?x=1&amp;y=2" becomes "a?x=1&y=2".
                pushUrl = pushUrl.replace("&amp;", "&");
            }

            // This map only travels in the tap intent's extras for ActMain; the builders use the
            // fields instead.
            HashMap<String, String> pushData = new HashMap<>();
            pushData.put("pushTitle", pushTitle);
            pushData.put("pushMsg", pushMsg);
            pushData.put("pushImg", pushImg);
            pushData.put("pushUrl", pushUrl);
            pushData.put("alarmIdx", alarmIdx);

            setNotiCommon(pushData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void setNotiCommon(HashMap<String, String> pushData) {

        //popup setting
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {//under 26
            isPushAlarmPopup = setting.getPushAlarmPopup();
        }

        // SINGLE_TOP with CLEAR_TOP reuses an existing ActMain instead of stacking a new one;
        // NEW_TASK is required when starting an activity from a service.
        notiIntent = new Intent(this, ActMain.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        notiIntent.putExtra("pushData", pushData);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every push share one PendingIntent whose
        // extras are replaced, so tapping opens the latest pushData.
        pendingIntent = PendingIntent.getActivity(this, 0, notiIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Reset per message so flags from the previous push do not carry over; for example, sound
        // on and vibration off gives DEFAULT_SOUND (1), and both on gives 3.
        setDefaults = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//oreo

            setDefaults |= Notification.DEFAULT_SOUND;
            setDefaults |= Notification.DEFAULT_VIBRATE;

        } else {//under 26

            //setting sound
            if (setting.getPushSound()) {
                setDefaults |= Notification.DEFAULT_SOUND;
            }

            //setting vibration
            if (setting.getPushVibrate()) {
                setDefaults |= Notification.DEFAULT_VIBRATE;
            }

        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The two-argument getDrawable exists from API 21; the cast requires the launcher icon
            // to be a bitmap drawable.
            drawable = (BitmapDrawable) getResources().getDrawable(R.mipmap.ic_launcher, null);
        } else {
            drawable = (BitmapDrawable) getResources().getDrawable(R.mipmap.ic_launcher);
        }

        if (drawable != null) {
            bitmap = drawable.getBitmap();
        }

        // Cleared so an earlier push's image is not reused; the download runs synchronously before
        // any builder is called.
        pushImgBitmap = null;
        if (pushImg != null && pushImg.length() > 0) {//notification image
            pushImgBitmap = dnApi.imgDownload(pushImg);
        }

        // getIdentifier returns 0 when the resource does not exist, and the builders then fall
        // back to the launcher icon.
        launch_resource = getResources().getIdentifier("ic_alarm", "mipmap", getPackageName());

        //def api
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {//under 26
                setNotiOverJellyBeanUnderOreo();
            } else {//oreo
                setNotiOverOreo();
            }
        } else {//under jellybean
            setNotiUnderJellyBean();
        }

        // Runs the page's badge script through post because WebView calls must happen on its UI
        // thread; skipped when no main WebView exists.
        if (ActMain.mainWb != null) {
            ActMain.mainWb.post(new Runnable() {
                @Override
                public void run() {
                    ActMain.mainWb.loadUrl("javascript:ALARM_BADGE.runAlarmBadgeSystem()");
                }
            });
        }

        dn.updateIconBadge("alarm", context, pushCnt);

    }

    /**
     * Builds a channel notification with big text and a summary such as "3" followed by the
     * localized unread label; a downloaded image swaps in BigPictureStyle. It posts only when the
     * channel exists and is not IMPORTANCE_NONE, waking the screen if it is off.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public void setNotiOverOreo() {

        //set noti builder with channel
        Notification.Builder builder = new Notification.Builder(this, getString(R.string.notification_channel_id));

        //set big text
        Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle(builder);

        //push setting
        builder.setTicker(pushTitle)
                .setContentTitle(pushTitle)
                .setContentText(pushMsg)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_HIGH)
                .setDefaults(setDefaults)
                .setLargeIcon(bitmap)
                .setStyle(bigTextStyle.bigText(pushMsg))
                .setStyle(bigTextStyle.setSummaryText(pushCnt + lang.getLang("not_read_message")));

        if (launch_resource > 0) {
            builder.setSmallIcon(launch_resource);
        } else {
            builder.setSmallIcon(R.mipmap.ic_launcher);
        }

        if (pushImgBitmap != null) {
            Notification.BigPictureStyle bigPictureStyle = new Notification.BigPictureStyle(builder);
            bigPictureStyle.setBigContentTitle(pushTitle)
                    .setSummaryText(pushMsg)
                    .bigPicture(pushImgBitmap);
            builder.setStyle(bigPictureStyle);
        }

        // A missing channel means the notification is not posted at all for this message.
        NotificationChannel channel = notificationManager.getNotificationChannel(getString(R.string.notification_channel_id));
        if (channel != null) {
            if (channel.getImportance() != NotificationManager.IMPORTANCE_NONE) {   // 설정한 알림이 켜저있을때만 실행
                //screen on popup
                if (isOnScreen()) {
                    // Fixed id 0 makes each push replace the previous notification instead of
                    // adding a new one.
                    notificationManager.notify(0, builder.build());
                } else {
                    onScreen(this);
                    notificationManager.notify(0, builder.build());
                    // The wake lock is released after 15000 ms, keeping the woken screen on for 15
                    // seconds.
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            offScreen();
                        }
                    }, 15000);
                }
            }
        } else {
            ((ActMain) ActMain.mainAct).createNotificationChannel();
        }
    }

    /**
     * Called only below API 26, so the channel-less builder is always taken. The popup setting
     * decides display: "off" shows nothing, "onscreen_receive" shows only while the screen is on,
     * and any other value also wakes a dark screen for 15 seconds.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setNotiOverJellyBeanUnderOreo() {

        //set noti builder
        Notification.Builder builder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(this, getString(R.string.notification_channel_id));
        } else {
            builder = new Notification.Builder(this);
        }

        //set big text
        Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle(builder);

        //push setting
        builder.setTicker(pushTitle)
                .setContentTitle(pushTitle)
                .setContentText(pushMsg)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_HIGH)
                .setDefaults(setDefaults)
                .setLargeIcon(bitmap)
                .setStyle(bigTextStyle.bigText(pushMsg))
                .setStyle(bigTextStyle.setSummaryText(pushCnt + lang.getLang("not_read_message")));


        if (launch_resource > 0) {
            builder.setSmallIcon(launch_resource);
        } else {
            builder.setSmallIcon(R.mipmap.ic_launcher);
        }

        if (pushImgBitmap != null) {
            Notification.BigPictureStyle bigPictureStyle = new Notification.BigPictureStyle(builder);
            bigPictureStyle.setBigContentTitle(pushTitle)
                    .setSummaryText(pushMsg)
                    .bigPicture(pushImgBitmap);
            builder.setStyle(bigPictureStyle);
        }

        //popup on/off
        if (!"setting_alarm_alarm_popup_off".contentEquals(isPushAlarmPopup)) {
            //screen on popup
            if (isOnScreen()) {
                notificationManager.notify(0, builder.build());
            } else { //screen off
                if (!"setting_alarm_alarm_popup_onscreen_receive".contentEquals(isPushAlarmPopup)) {
                    onScreen(this);
                    notificationManager.notify(0, builder.build());
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            offScreen();
                        }
                    }, 15000);
                }
            }
        }
    }

    /**
     * Plain notification without text styles, image or popup rules; it is always posted.
     */
    public void setNotiUnderJellyBean() {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getString(R.string.notification_channel_id));

        //push setting
        builder.setTicker(pushTitle)
                .setContentTitle(pushTitle)
                .setContentText(pushMsg)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_HIGH)
                .setDefaults(setDefaults)
                .setLargeIcon(bitmap);

        if (launch_resource > 0) {
            builder.setSmallIcon(launch_resource);
        } else {
            builder.setSmallIcon(R.mipmap.ic_launcher);
        }

        notificationManager.notify(0, builder.build());
    }

    private boolean isOnScreen() {

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        return powerManager.isScreenOn();
    }

    // 화면을 켜고 알림 표시 동안 유지한다
    private void onScreen(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Brightens and turns on the screen when acquired and keeps it on briefly after release;
        // there is no timeout, so the timer's offScreen call is what releases it.
        cpuWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "hello");
        cpuWakeLock.acquire();

    }

    private void offScreen() {
        if (cpuWakeLock != null) {
            cpuWakeLock.release();
            cpuWakeLock = null;
        }
    }

    /**
     * Settings hold 12-hour "h:mm" plus "AM"/"PM". PM hours get 12 added, e.g. "3:30" PM becomes
     * "15:30", and 12 AM becomes 0. Both ends of the window count as inside; a start later than the
     * end spans midnight. Returns false when the feature is off or parsing fails.
     */
    private boolean checkDoNotDisturbTime() {

        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        String curTime = dateFormat.format(new Date());

        String doNotDisturbStartTime = setting.getDoNotDisturbStartTime();
        String doNotDisturbStartTimeAmPm = setting.getDoNotDisturbStartTimeAmPm();

        String doNotDisturbEndTime = setting.getDoNotDisturbEndTime();
        String doNotDisturbEndTimeAmPm = setting.getDoNotDisturbEndTimeAmPm();

        if ("PM".contentEquals(doNotDisturbStartTimeAmPm)) {
            String[] splitStart = doNotDisturbStartTime.split(":");
            // The modulo keeps 12 PM at 12 while other hours gain 12: 12 % 12 + 12 = 12, and 3 %
            // 12 + 12 = 15.
            splitStart[0] = String.valueOf(Integer.valueOf(splitStart[0]) % 12 + 12);
            doNotDisturbStartTime = splitStart[0] + ":" + splitStart[1];
        } else if (doNotDisturbStartTime.startsWith("12:")) {
            // Midnight hour in AM, for example "12:45" becomes "00:45".
            doNotDisturbStartTime = "00" + doNotDisturbStartTime.substring(2);
        }

        if ("PM".contentEquals(doNotDisturbEndTimeAmPm)) {
            String[] splitEnd = doNotDisturbEndTime.split(":");
            splitEnd[0] = String.valueOf(Integer.valueOf(splitEnd[0]) % 12 + 12);
            doNotDisturbEndTime = splitEnd[0] + ":" + splitEnd[1];
        } else if (doNotDisturbEndTime.startsWith("12:")) {
            doNotDisturbEndTime = "00" + doNotDisturbEndTime.substring(2);
        }

        boolean isTime = false;

        try {
            // The current time is re-parsed through the same "HH:mm" format so all three Dates
            // share one base day and only hour and minute are compared.
            Date cTime = dateFormat.parse(curTime);
            Date dStartTime = dateFormat.parse(doNotDisturbStartTime);
            Date dEndTime = dateFormat.parse(doNotDisturbEndTime);

            // When the feature is off, the result stays false even though the times parsed.
            if (setting.getDoNotDisturb()) {
                if (dStartTime.after(dEndTime)) {
                    // Window spanning midnight, for example 22:00 to 07:00: 23:15 and 06:59 are
                    // inside, while 12:00 is outside.
                    isTime = !cTime.before(dStartTime) || !cTime.after(dEndTime);
                } else if (cTime.after(dStartTime) && cTime.before(dEndTime)) {
                    isTime = true;
                } else isTime = cTime.equals(dStartTime) || cTime.equals(dEndTime);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return isTime;
    }
}
