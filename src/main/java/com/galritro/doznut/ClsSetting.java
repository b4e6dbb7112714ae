/*
 * Wraps ClsPreferences with one named getter and setter per app setting, so callers never handle
 * file names, keys or defaults. Most keys live in the "setting" file; language data and its
 * version are in "lang", and the hash key is in "appData". Values are stored as strings. Boolean
 * getters treat exactly "Y" as true, so "y", "N" or any other text reads as false. Each getter
 * passes a default for the case where nothing has been stored yet, and some defaults are computed
 * at call time rather than saved.
 */
package com.galritro.doznut;

import android.annotation.SuppressLint;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ClsSetting {
    private Context settingCon = null;
    private ClsPreferences preferences = null;

    /**
     * The Context and ClsPreferences instance are set once here, and every accessor below uses
     * them.
     */
    public ClsSetting(Context con){
        if(this.settingCon == null){this.settingCon = con;}
        if(this.preferences == null){this.preferences = new ClsPreferences(this.settingCon);}
    }

    public void setPreferenceVersion(String value){
        this.preferences.setPreferences(this.settingCon, "setting", "isPreferencesVersion", value);
    }

    public String getPreferenceVersion(){
        // Returns "0" until a value has been stored, so a first comparison always sees version
        // zero.
        return this.preferences.getPreferences(this.settingCon, "setting", "isPreferencesVersion", "0");
    }

    public void setLangVersion(String value){
        this.preferences.setPreferences(this.settingCon, "lang", "langVersion", value);
    }

    public String getLangVersion(){
        return this.preferences.getPreferences(this.settingCon, "lang", "langVersion", "0");
    }

    /**
     * Removes only the version key. ClsLang.setLang calls this together with deleteLangData before
     * writing both values again.
     */
    public void deleteLangVersion(){this.preferences.delPreferences(this.settingCon, "lang", "langVersion");}

    public void setLangData(String value){
        this.preferences.setPreferences(this.settingCon, "lang", "langData", value);
    }

    public String getLangData(){
        // Defaults to an empty string when no language data is stored; ClsLang then fails to parse
        // it and returns empty text for every key.
        return this.preferences.getPreferences(this.settingCon, "lang", "langData", "");
    }

    public void deleteLangData(){
        this.preferences.delPreferences(this.settingCon, "lang", "langData");
    }

    // 알림 권한 확인
    public void setCheckNoticePermission(String value){ this.preferences.setPreferences(this.settingCon, "setting", "isCheckNoticePermission", value); }
    /**
     * Defaults to "N", so permission counts as unchecked until "Y" is written; the same holds for
     * the privacy policy flag below.
     */
    public boolean getCheckNoticePermission(){ return ( "Y".contentEquals(this.preferences.getPreferences(this.settingCon, "setting", "isCheckNoticePermission", "N")) ); }

    // 개인정보 정책 동의 여부 set / get
    public void setPrivacyPolicy(String value){ this.preferences.setPreferences(this.settingCon, "setting", "isPrivacyPolicy", value); }
    public Boolean getPrivacyPolicy(){ return ( "Y".contentEquals(this.preferences.getPreferences(this.settingCon, "setting", "isPrivacyPolicy", "N")) ); }

    // 알림 팝업 설정 set / get
    public void setPushAlarmPopup(String value){ this.preferences.setPreferences(this.settingCon, "setting", "isAlarmAlarmPopup", value); }
    /**
     * Unlike the flags around it, this returns the stored string itself; its default is the key
     * text shown here, not "Y" or "N".
     */
    public String getPushAlarmPopup(){ return this.preferences.getPreferences(this.settingCon, "setting", "isAlarmAlarmPopup", "setting_alarm_alarm_popup_always_receive"); }

    // 푸시 받기 설정 set / get
    public void setPushAlarm(String value){ this.preferences.setPreferences(this.settingCon, "setting", "isAlarmAlarm", value); }
    /**
     * Defaults to "Y", so push, sound and vibration all read as on before the user changes
     * anything, while do-not-disturb below defaults to off.
     */
    public Boolean getPushAlarm(){ return ( "Y".contentEquals(this.preferences.getPreferences(this.settingCon, "setting", "isAlarmAlarm", "Y")) ); }

    // 소리 설정 set / get
    public void setPushSound(String value){ this.preferences.setPreferences(this.settingCon, "setting", "isAlarmSound", value); }
    public Boolean getPushSound(){ return ( "Y".contentEquals(this.preferences.getPreferences(this.settingCon, "setting", "isAlarmSound", "Y")) ); }

    // 진동 설정 set / get
    public void setPushVibrate(String value){ this.preferences.setPreferences(this.settingCon, "setting", "isAlarmVibration", value); }
    public Boolean getPushVibrate(){ return ( "Y".contentEquals(this.preferences.getPreferences(this.settingCon, "setting", "isAlarmVibration", "Y")) ); }

    // 방해금지모드 설정 set / get
    public void setDoNotDisturb(String value){ this.preferences.setPreferences(this.settingCon, "setting", "isDoNotDisturb", value); }
    public Boolean getDoNotDisturb(){ return ( "Y".contentEquals(this.preferences.getPreferences(this.settingCon, "setting", "isDoNotDisturb", "N")) ); }

    // 방해금지모드 시작 시간 - 오전 / 오후 set / get
    public void setDoNotDisturbStartTimeAmPm(String value){ this.preferences.setPreferences(this.settingCon, "setting", "DoNotDisturbStartTimeAmPm", value); }
    /**
     * When nothing is stored, the default is formatted from the clock at call time and is not
     * saved. Pattern "a" with the en-US locale gives "AM" or "PM", so at 14:05 an unset value
     * reads "PM", and the next call may differ.
     */
    @SuppressLint("SimpleDateFormat")
    public String getDoNotDisturbStartTimeAmPm() { return this.preferences.getPreferences(this.settingCon, "setting", "DoNotDisturbStartTimeAmPm", new SimpleDateFormat("a", new Locale("en", "US")).format(new Date())); }

    // 방해금지모드 시작 시간 set / get
    public void setDoNotDisturbStartTime(String value){ this.preferences.setPreferences(this.settingCon, "setting", "DoNotDisturbStartTime", value); }
    /**
     * Unset start time falls back to the current time in 24-hour "HH:mm" form using the default
     * locale, so at 14:05 it returns "14:05"; this pairs with the AM/PM value above.
     */
    @SuppressLint("SimpleDateFormat")
    public String getDoNotDisturbStartTime() { return this.preferences.getPreferences(this.settingCon, "setting", "DoNotDisturbStartTime", new SimpleDateFormat("HH:mm").format(new Date())); }

    // 방해금지모드 종료 시간 - 오전 / 오후 set / get
    public void setDoNotDisturbEndTimeAmPm(String value){ this.preferences.setPreferences(this.settingCon, "setting", "DoNotDisturbEndTimeAmPm", value); }
    /**
     * Same fallback as the start AM/PM: the current "AM" or "PM" in the en-US locale, computed on
     * each call while no value is stored.
     */
    @SuppressLint("SimpleDateFormat")
    public String getDoNotDisturbEndTimeAmPm() { return this.preferences.getPreferences(this.settingCon, "setting", "DoNotDisturbEndTimeAmPm", new SimpleDateFormat("a", new Locale("en", "US")).format(new Date())); }

    // 방해금지모드 종료 시간 set / get
    public void setDoNotDisturbEndTime(String value){ this.preferences.setPreferences(this.settingCon, "setting", "DoNotDisturbEndTime", value); }
    /**
     * Same fallback as the start time: the current "HH:mm", recomputed on each read until a value
     * is saved.
     */
    @SuppressLint("SimpleDateFormat")
    public String getDoNotDisturbEndTime() { return this.preferences.getPreferences(this.settingCon, "setting", "DoNotDisturbEndTime", new SimpleDateFormat("HH:mm").format(new Date())); }

    // 기기고유코드 set / get
    public void setDeviceCode(String value){
        this.preferences.setPreferences(this.settingCon, "setting", "DeviceCode", value);
    }
    /**
     * Empty string means no device code has been stored yet; the id, album type and launch image
     * getters below follow the same rule.
     */
    public String getDeviceCode(){ return this.preferences.getPreferences(this.settingCon, "setting", "DeviceCode", ""); }

    // 사용자 아이디 set / get
    public void setId(String value){ this.preferences.setPreferences(this.settingCon, "setting", "id", value); }
    public String getId(){ return this.preferences.getPreferences(this.settingCon, "setting", "id", ""); }

    //  로그인 체크 set / get
    public void setLoginStatus(String value){ this.preferences.setPreferences(this.settingCon, "setting", "LoginStatus", value); }
    /**
     * Login counts as active only when exactly "Y" is stored; the default "N" means logged out.
     */
    public Boolean getLoginStatus(){ return ( "Y".contentEquals(this.preferences.getPreferences(this.settingCon, "setting", "LoginStatus", "N")) ); }

    // 사진첩 타입 set / get
    public void setAlbumType(String value){ this.preferences.setPreferences(this.settingCon, "setting", "albumType", value); }
    public String getAlbumType(){ return this.preferences.getPreferences(this.settingCon, "setting", "albumType", ""); }

    // 런치 이미지 url set / get
    public void setLaunchImgUrl(String value){ this.preferences.setPreferences(this.settingCon, "setting", "launchImgUrl", value); }
    public String getLaunchImgUrl(){ return this.preferences.getPreferences(this.settingCon, "setting", "launchImgUrl", ""); }

    // 새로운 버전 숫자 비교 set / get
    public void setNewVersionCode(String value){ this.preferences.setPreferences(this.settingCon, "setting", "newVersionCode", value); }
    /**
     * Defaults to "0" and is stored and returned as text; callers that compare numerically must
     * parse it themselves.
     */
    public String getNewVersionCode(){ return this.preferences.getPreferences(this.settingCon, "setting", "newVersionCode", "0"); }

    // 퍼스널 도메인 저장 - set / get
    public void setPersonalDomainList(String value){ this.preferences.setPreferences(this.settingCon, "setting", "personalDomainList", value); }
    /**
     * Each domain list is kept as one opaque string with an empty default; this class does not
     * split or check it.
     */
    public String getPersonalDomainList(){ return this.preferences.getPreferences(this.settingCon, "setting", "personalDomainList", ""); }

    // 로컬 도메인 저장 - set / get
    public void setLocalMoveDomainList(String value){ this.preferences.setPreferences(this.settingCon, "setting", "localMoveDomainList", value); }
    public String getLocalMoveDomainList(){ return this.preferences.getPreferences(this.settingCon, "setting", "localMoveDomainList", ""); }

    // 뷰어 새창 이동 도메인 저장 - set / get
    public void setShareMoveDomainList(String value){ this.preferences.setPreferences(this.settingCon, "setting", "shareMoveDomainList", value); }
    public String getShareMoveDomainList(){ return this.preferences.getPreferences(this.settingCon, "setting", "shareMoveDomainList", ""); }

    // 로그인 사용 여부 set / get
    public void setUseLogin(String value){ this.preferences.setPreferences(this.settingCon, "setting", "isUseLogin", value); }
    /**
     * Read as a boolean with default "N", unlike the used-login-button value further down, which
     * returns the raw string.
     */
    public Boolean isUseLogin(){ return ( "Y".contentEquals(this.preferences.getPreferences(this.settingCon, "setting", "isUseLogin", "N")) ); }

    // 브랜드 컬러 환경 설정 and 브랜드 컬러 초기색 설정 코드
    public void setBrandColor(String value){
        // An empty string is replaced with "#ffffff" before storing, so a blank colour resets to
        // white. A null value is not equal to "" and is passed through unchanged.
        if(!"".equals(value)){
            this.preferences.setPreferences(this.settingCon, "setting", "brand_color", value);
        }else{
            this.preferences.setPreferences(this.settingCon, "setting", "brand_color", "#ffffff");
        }
    }
    /**
     * Returns "#ffffff" when nothing is stored, matching the value written for empty input.
     */
    public String getBrandColor(){ return this.preferences.getPreferences(this.settingCon, "setting", "brand_color", "#ffffff"); }

    // unit code setting 진행
    public void setUnitCode(String value){ this.preferences.setPreferences(this.settingCon, "setting", "unit_code", value); }
    public  String getUnitCode(){ return this.preferences.getPreferences(this.settingCon, "setting", "unit_code", ""); }

    // language setting 진행
    public void setLanguage(String value){ this.preferences.setPreferences(this.settingCon, "setting", "language", value); }
    public  String getLanguage(){ return this.preferences.getPreferences(this.settingCon, "setting", "language", ""); }



    // etc
    // 해쉬키
    public void setNativeHashKey(String value){ this.preferences.setPreferences(this.settingCon, "appData", "hashKey", value); }
    /**
     * Stored in the separate "appData" file, so it sits apart from the "setting" and "lang"
     * entries.
     */
    public String getNativeHashKey(){ return this.preferences.getPreferences(this.settingCon, "appData", "hashKey",""); }


    // 상태바 컬러 사용방법 setting method 진행
    public void setUseBrandColorInStatusBar(String value){ this.preferences.setPreferences(this.settingCon, "setting", "use_brand_color_in_status_bar", value); }
    /**
     * Returns the raw string with default "N"; callers do their own "Y" comparison, as with copy
     * protection and the login button below.
     */
    public String getUseBrandColorInStatusBar(){ return this.preferences.getPreferences(this.settingCon, "setting", "use_brand_color_in_status_bar", "N"); }




    // 카피 프로텍션 사용
    public void setCopyProtection(String value){ this.preferences.setPreferences(this.settingCon, "setting", "copy_protection", value); }
    public String getCopyProtection(){ return this.preferences.getPreferences(this.settingCon, "setting", "copy_protection", "N"); }

    // 로그인 버튼 사용
    public void setUsedLoginBtn(String value){ this.preferences.setPreferences(this.settingCon, "setting", "used_login_btn", value); }
    public String getUsedLoginBtn(){ return this.preferences.getPreferences(this.settingCon, "setting", "used_login_btn", "N"); }

    // 1:1 push logger method
    public void setAllPushLog(String value){ this.preferences.setPreferences(this.settingCon, "setting", "all_push_log", value); }
    /**
     * Both push-log flags default to "N" and read as true only for exactly "Y".
     */
    public Boolean getAllPushLog(){ return ( "Y".contentEquals(this.preferences.getPreferences(this.settingCon, "setting", "all_push_log", "N")) ); }

    // 공지사항 로그 make method
    public void setSitePushLog(String value){
            this.preferences.setPreferences(this.settingCon, "setting", "site_push_log", value);
    }
    public Boolean getSitePushLog(){ return ( "Y".contentEquals(this.preferences.getPreferences(this.settingCon, "setting", "site_push_log", "N")) ); }

    // unique id setting method
    public void setUniqueID(String value){ this.preferences.setPreferences(this.settingCon, "setting", "unique_id", value); }
    /**
     * Empty string until a unique id has been stored.
     */
    public String getUniqueID(){ return this.preferences.getPreferences(this.settingCon, "setting", "unique_id", ""); }
}
