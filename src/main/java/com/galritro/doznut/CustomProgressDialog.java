/*
 * A plain spinner in a titleless dialog that back and outside touches cannot dismiss, so it stays
 * until code closes it.
 */
package com.galritro.doznut;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A spinner shown while something loads; Loding_End() closes it.
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context){
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setContentView(new ProgressBar(context));
    }

    public void Loding_End(){
        // Does nothing when the dialog is not showing, so repeated calls are harmless.
        if(isShowing()){ dismiss(); }
    }
}
