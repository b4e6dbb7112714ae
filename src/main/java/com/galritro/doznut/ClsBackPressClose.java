package com.galritro.doznut;

import android.app.Activity;

/**
 * Back-press handling for an activity; ActSettingOreo only constructs it.
 */
public class ClsBackPressClose {
    private Activity activity;

    public ClsBackPressClose(Activity activity){
        this.activity = activity;
    }
}
