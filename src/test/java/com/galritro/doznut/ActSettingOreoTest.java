/*
 * Robolectric tests of the notification settings screen, opened the way the site opens it:
 * ActMain.openSetting, then the intent it started. They check the labels drawn from ClsLang and a
 * summary of the channel's popup, sound and vibration that is rebuilt on each resume. They also
 * check a confirm dialog that leads to the system's notification page for this package, and the
 * close button. resumeWithChannel edits the channel in place, then pauses and resumes the screen.
 */
package com.galritro.doznut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.cocoa_studio.doznut.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ActSettingOreoTest {
    private ActivityController<ActSettingOreo> controller;
    private ActSettingOreo screen;
    private ClsLang lang;
    private NotificationManager manager;
    private String channelId;

    @Before
    public void setUp() {
        // Starting ActMain first creates the channel and stores the language data the screen
        // reads.
        ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
        main.openSetting();
        // getNextStartedActivity takes the intent openSetting started, so the screen is built from
        // the same intent the app would use.
        controller = Robolectric.buildActivity(ActSettingOreo.class, shadowOf(main).getNextStartedActivity()).setup();
        screen = controller.get();
        lang = new ClsLang(screen);
        manager = screen.getSystemService(NotificationManager.class);
        channelId = screen.getString(R.string.notification_channel_id);
    }

    private String text(int id) {
        // Assumes the view with this id is a TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private String summary() {
        // The three views are joined directly, so the ", " separators must come from the screen's
        // own texts. With a blocked channel the expected summary is the not_use_notification text
        // alone, so the other two views are then empty.
        return text(R.id.setting_alarm_current_popup) + text(R.id.setting_alarm_current_sound) + text(R.id.setting_alarm_current_vibration);
    }

    // as the user changes the channel on the system's page, then comes back
    private void resumeWithChannel(int importance, boolean sound, boolean vibration) {
        NotificationChannel channel = manager.getNotificationChannel(channelId);
        channel.setImportance(importance);
        // A null sound URI means no sound at all; the audio attributes stay null.
        channel.setSound(sound ? Settings.System.DEFAULT_NOTIFICATION_URI : null, null);
        channel.enableVibration(vibration);
        // Pause then resume, as on a return from the system page; the screen reads the channel
        // again on resume.
        controller.pause().resume();
    }

    @Test
    public void showsLabelsChannelSummaryAndVersion() {
        for (String key : new String[]{"setting", "alarm", "setting_oreo_alarm_detail_setting", "etc", "version"}) {
            // Each label view's id name equals its language key, so getIdentifier finds the view
            // from the key.
            assertEquals(lang.getLang(key), text(screen.getResources().getIdentifier(key, "id", screen.getPackageName())));
        }
        // The label is followed by the version name directly, with no space.
        assertEquals(lang.getLang("current_version") + "1.0.0", text(R.id.current_version));
        // ActMain's channel: high importance, the default sound, no vibration
        assertEquals(lang.getLang("popup_on") + ", " + lang.getLang("sound_on") + ", " + lang.getLang("vibration_off"), summary());
    }

    @Test
    public void summaryFollowsTheChannelOnResume() {
        // IMPORTANCE_DEFAULT counts as popup off; sound is off because the URI is null, and
        // vibration is on.
        resumeWithChannel(NotificationManager.IMPORTANCE_DEFAULT, false, true);
        assertEquals(lang.getLang("popup_off") + ", " + lang.getLang("sound_off") + ", " + lang.getLang("vibration_on"), summary());

        // With IMPORTANCE_LOW, sound and vibration both read as off although the channel has both
        // set, so importance outweighs the flags.
        resumeWithChannel(NotificationManager.IMPORTANCE_LOW, true, true);
        assertEquals(lang.getLang("popup_off") + ", " + lang.getLang("sound_off") + ", " + lang.getLang("vibration_off"), summary());

        // IMPORTANCE_NONE replaces the whole summary with one not-in-use text.
        resumeWithChannel(NotificationManager.IMPORTANCE_NONE, true, true);
        assertEquals(lang.getLang("not_use_notification"), summary());

        // a missing channel is created again through ActMain
        manager.deleteNotificationChannel(channelId);
        controller.pause().resume();
        assertNotNull(manager.getNotificationChannel(channelId));
    }

    @Test
    public void detailDialogOpensSystemNotificationSettings() {
        // The detail button first opens a confirm dialog instead of leaving the screen.
        screen.findViewById(R.id.setting_oreo_alarm_detail_setting_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(lang.getLang("move_notification_channel_dialog_title"), ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        // Cancel closes the dialog and starts nothing.
        dialog.findViewById(R.id.btn_cancle).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());

        screen.findViewById(R.id.setting_oreo_alarm_detail_setting_btn).performClick();
        // The second press shows the same dialog object again, so the earlier reference still
        // finds its confirm button.
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertFalse(dialog.isShowing());
        Intent opened = shadowOf(screen).getNextStartedActivity();
        // Confirm opens the system's per-app notification settings, with EXTRA_APP_PACKAGE naming
        // this package.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, opened.getAction());
        assertEquals(screen.getPackageName(), opened.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void dialogShowClosesTheProgressDialog() {
        // Builds a DnDialog directly on this screen; showDialog must close its progressDialog
        // before showing its own dialog, so the two never show together.
        DnDialog dnDialog = new DnDialog(screen);
        dnDialog.progressDialog.show();
        dnDialog.showDialog();
        assertFalse(dnDialog.progressDialog.isShowing());
        assertTrue(dnDialog.dialog.isShowing());
    }

    @Test
    public void closeButtonFinishesTheScreen() {
        // Clicking the title's close view finishes the activity.
        screen.findViewById(R.id.setting_oreo_title_close).performClick();
        assertTrue(screen.isFinishing());
    }
}
