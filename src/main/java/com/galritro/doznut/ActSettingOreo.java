/*
 * Shows the settings screen for Android 8.0 and later, where notification behaviour is read back
 * from the app's notification channel instead of from stored flags. onCreate builds helpers and
 * calls initSetting, which fills static labels from ClsLang and binds views and click handlers.
 * Only after that can getNotificationSetting write into the three status labels, and it runs again
 * on every onResume. A close button ends the screen, and a second button opens a confirm dialog
 * that can send the user to the system's notification page for this package.
 */
package com.galritro.doznut;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cocoa_studio.doznut.R;

public class ActSettingOreo extends Activity {
    // #################### Variable declaration - Start #################### //
    private ImageView settingOreoTitleClose;

    // textViews
    private TextView[] setLangText = null;

    // LinearLayouts & constraint layouts
    private LinearLayout settingOreoTitleNavigationBar = null;
    /**
     * Row whose click opens the confirm dialog; its listener is attached once in setEvent.
     */
    private LinearLayout settingOreoAlarmDetailBtn = null;

    // TextView
    private TextView settingOreoCurrentVersion = null;
    /**
     * These three labels show popup, sound and vibration state; setEvent looks them up, and
     * getNotificationSetting needs that done before it writes to them.
     */
    private TextView settingAlarmCurrentPopup = null;
    private TextView settingAlarmCurrentSound = null;
    private TextView settingAlarmCurrentVibration = null;

    // etc class
    private ClsLang lang = null;
    /**
     * Holds this activity itself; it is used as the Context for language lookup, the dialog,
     * system services and resource names.
     */
    private Context settingOreoCon = null;
    private ClsBackPressClose backPressClose = null;
    /**
     * One dialog instance is reused for every tap on the detail button; only its text and button
     * listeners change per tap.
     */
    private DnDialog dnDialog = null;
    /**
     * Fetched again on each getNotificationSetting call and not read anywhere else in this class.
     */
    private NotificationManager manager = null;

    // #################### Variable declaration -  End  #################### //

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An instance re-created with saved state closes itself instead of rebuilding the screen,
        // so the user lands back on the previous screen.
        if (savedInstanceState != null){
            this.finish();
        }else {
            // layout view
            setContentView(R.layout.act_setting_oreo);

            // class
            if (settingOreoCon == null) {
                settingOreoCon = this;
            }
            if (lang == null) {
                lang = new ClsLang(settingOreoCon);
            }
            if (backPressClose == null) {
                backPressClose = new ClsBackPressClose(this);
            }
            // Created before initSetting because the detail button's click handler uses it.
            if (dnDialog == null) {dnDialog = new DnDialog(settingOreoCon);}

            // set ui and event
            initSetting();

            // Notification channels exist only from API 26; initSetting has already bound the
            // labels this call writes to.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {getNotificationSetting();}
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first launch this runs right after onCreate's call, so the channel is read twice; on
        // later resumes it picks up changes the user made in system settings.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {getNotificationSetting();}
    }

    @Override
    public void finish() {
        // Every close that goes through finish(), including the title close button, slides the
        // screen out toward the bottom with no enter animation for the screen below.
        super.finish();
        // act transition
        overridePendingTransition(0, R.anim.anim_slide_out_bottom);
    }

    /**
     * Maps the channel's importance to label text. NONE shows only the "not used" text and blanks
     * the other two labels so no old text stays. HIGH or DEFAULT shows popup on for HIGH and off
     * for DEFAULT, sound on only if the channel has a sound URI, and vibration from shouldVibrate.
     * Any other importance, such as LOW, shows all three off whatever the channel's sound.
     * Example: HIGH with a sound and vibration gives popup_on + ", " then sound_on + ", " then
     * vibration_on.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void getNotificationSetting(){
        // get notification manager
        this.manager =  (NotificationManager)settingOreoCon.getSystemService(Context.NOTIFICATION_SERVICE);

        // get notification channel
        NotificationChannel notiChannel = manager.getNotificationChannel(getString(R.string.notification_channel_id));

        // 생성되어 있는 채널이 있을 때 처리
        if(notiChannel != null){
            // 중요도 none: 알림 사용 안 함
            if(notiChannel.getImportance() == NotificationManager.IMPORTANCE_NONE){
                // 팝업, 소리 모두 off
                this.settingAlarmCurrentPopup.setText(this.lang.getLang("not_use_notification"));
                this.settingAlarmCurrentSound.setText("");
                this.settingAlarmCurrentVibration.setText("");
            }else{
                // The first two labels end in ", " so that the three labels read as one list; the
                // vibration label is last and has no separator.
                if(notiChannel.getImportance() == NotificationManager.IMPORTANCE_HIGH ||
                        notiChannel.getImportance() == NotificationManager.IMPORTANCE_DEFAULT){
                    // popup
                    if(notiChannel.getImportance() == NotificationManager.IMPORTANCE_HIGH){ this.settingAlarmCurrentPopup.setText(this.lang.getLang("popup_on") + ", "); } else { this.settingAlarmCurrentPopup.setText(this.lang.getLang("popup_off") + ", "); }
                    // 소리
                    if(notiChannel.getSound() == null){ this.settingAlarmCurrentSound.setText(this.lang.getLang("sound_off") + ", "); } else { this.settingAlarmCurrentSound.setText(this.lang.getLang("sound_on") + ", "); }
                    // 진동
                    if(notiChannel.shouldVibrate()){ this.settingAlarmCurrentVibration.setText(this.lang.getLang("vibration_on")); } else { this.settingAlarmCurrentVibration.setText(this.lang.getLang("vibration_off"));}
                }else{
                    // 중요도가 high나 default가 아닐 경우 소리, 팝업 off
                    this.settingAlarmCurrentPopup.setText(this.lang.getLang("popup_off") + ", ");
                    this.settingAlarmCurrentSound.setText(this.lang.getLang("sound_off") + ", ");
                    this.settingAlarmCurrentVibration.setText(this.lang.getLang("vibration_off"));
                }
            }
        }else{
            // 등록된 채널이 없을 경우
            ((ActMain) ActMain.mainAct).createNotificationChannel();
        }
    }

    // #################### initialize setting information - Start #################### //
    private void initSetting(){
        // set lang
        this.setLang();

        // set event
        this.setEvent();
    }

    /**
     * Binds the views with lazy findViewById checks, so a repeat call reuses the views it already
     * found, and attaches all click handlers.
     */
    private void setEvent(){
        // top title bar set color - status bar color same
        if(this.settingOreoTitleNavigationBar == null){this.settingOreoTitleNavigationBar = findViewById(R.id.setting_oreo_title_navigation_bar);}
        this.settingOreoTitleNavigationBar.setBackgroundResource(R.color.pointColor);


        // set close button color and click event
        if(this.settingOreoTitleClose == null){this.settingOreoTitleClose = findViewById(R.id.setting_oreo_title_close);}
        // LightingColorFilter multiplies each channel by the first colour and then adds the
        // second. Multiplying by white leaves a channel unchanged, and adding white pushes it to
        // 255, so the close icon's background draws pure white with its alpha kept.
        settingOreoTitleClose.getBackground().setColorFilter(new LightingColorFilter(Color.WHITE, Color.WHITE));
        settingOreoTitleClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActSettingOreo.this.finish();
            }
        });

        // notification info
        if(this.settingAlarmCurrentPopup == null){ this.settingAlarmCurrentPopup = findViewById(R.id.setting_alarm_current_popup); }
        if(this.settingAlarmCurrentSound == null){ this.settingAlarmCurrentSound = findViewById(R.id.setting_alarm_current_sound); }
        if(this.settingAlarmCurrentVibration == null){ this.settingAlarmCurrentVibration = findViewById(R.id.setting_alarm_current_vibration); }


        // get package info (버전 확인)
        PackageInfo pi=null;
        // Reads this app's own package entry; a NameNotFoundException is only printed, and pi
        // stays null.
        try { pi = settingOreoCon.getPackageManager().getPackageInfo(this.getPackageName(), 0); } catch (PackageManager.NameNotFoundException e) { e.printStackTrace(); }

        // set version
        if(this.settingOreoCurrentVersion == null){this.settingOreoCurrentVersion = findViewById(R.id.current_version);}
        String version = pi.versionName;
        String currentVersionText = this.lang.getLang("current_version");
        // The version name is appended straight after the localized label with no separator, so
        // any spacing must come from the language text.
        this.settingOreoCurrentVersion.setText(currentVersionText + version);


        // 환경설정 이동 btn click event
        if(this.settingOreoAlarmDetailBtn == null){this.settingOreoAlarmDetailBtn = findViewById(R.id.setting_oreo_alarm_detail_setting_btn);}
        // Each tap resets the dialog text and sets new listeners on its two buttons, replacing the
        // previous ones, so handlers never stack up.
        this.settingOreoAlarmDetailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // set dialog content
                ActSettingOreo.this.dnDialog.setTitle(ActSettingOreo.this.lang.getLang("move_notification_channel_dialog_title"));
                ActSettingOreo.this.dnDialog.setBody(ActSettingOreo.this.lang.getLang("move_notification_channel_dialog_content"));
                ActSettingOreo.this.dnDialog.setConfirmBtn(ActSettingOreo.this.lang.getLang("setting_now_button"));
                ActSettingOreo.this.dnDialog.setCancelBtn(ActSettingOreo.this.lang.getLang("cancel"));


                // show dialog
                ActSettingOreo.this.dnDialog.showDialog();

                // eventhandler
                // yes
                ActSettingOreo.this.dnDialog.btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActSettingOreo.this.dnDialog.closeDialog();
                        // The dialog is dismissed first, then the system notification settings
                        // page is opened for this package through EXTRA_APP_PACKAGE; returning
                        // from it triggers onResume, which refreshes the labels.
                        Intent detailSettingIntent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                        detailSettingIntent.putExtra(Settings.EXTRA_APP_PACKAGE, ActSettingOreo.this.getPackageName());
                        ActSettingOreo.this.startActivity(detailSettingIntent);
                    }
                });

                // no
                ActSettingOreo.this.dnDialog.btnCancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActSettingOreo.this.dnDialog.closeDialog();
                    }
                });

            }
        });

    }

    /**
     * Each key serves as both a view id name and a language key. For example, "version" is
     * resolved to R.id.version by name through getIdentifier, and that view gets
     * lang.getLang("version"). The loop keeps langArr and setLangText index-aligned.
     */
    private void setLang(){
        // 언어 input
        String[] langArr = {"setting", "alarm", "setting_oreo_alarm_detail_setting", "etc", "version", "current_version"};
        this.setLangText = new TextView[langArr.length];
        for(int i = 0; i < langArr.length; i++){
            this.setLangText[i] = findViewById(getResources().getIdentifier(langArr[i], "id", settingOreoCon.getPackageName()));
            this.setLangText[i].setText(lang.getLang(langArr[i]));
        }
    }
    // #################### initialize setting information -  End  #################### //
}
