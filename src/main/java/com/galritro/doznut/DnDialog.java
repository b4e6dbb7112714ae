/*
 * Builds one reusable confirm dialog from the custom_dialog layout at construction. Callers then
 * set its title, body and button labels, call showDialog, and attach their own click listeners to
 * the public btnConfirm and btnCancle fields. The dialog ignores the back key and outside touches,
 * so a button listener that calls closeDialog is the way it normally closes. A progress dialog is
 * held alongside and is dismissed whenever the main dialog is shown.
 */
package com.galritro.doznut;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cocoa_studio.doznut.R;

public class DnDialog {
    private Context dialogCon;

    public Dialog dialog;
    public CustomProgressDialog progressDialog;

    public TextView btnCancle;
    public TextView btnConfirm;
    private TextView txtTitle = null;
    private TextView txtBody = null;


    public DnDialog(Context con){
        if(this.dialogCon == null) this.dialogCon = con;

        // Create custom dialog object
        this.dialog = new Dialog(this.dialogCon);
        this.progressDialog = new CustomProgressDialog(con);

        LayoutInflater inflater = (LayoutInflater) dialogCon.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating against a throwaway LinearLayout with attachToRoot false gives the root view
        // LinearLayout layout params without adding it to any parent.
        View view = inflater.inflate(R.layout.custom_dialog, new LinearLayout(dialogCon), false);

        if (txtTitle == null) txtTitle = view.findViewById(R.id.txt_title);
        if (txtBody == null) txtBody = view.findViewById(R.id.txt_body);
        if (btnCancle == null) btnCancle = view.findViewById(R.id.btn_cancle);
        if (btnConfirm == null) btnConfirm = view.findViewById(R.id.btn_confirm);

        new ClsLang(dialogCon);

        // Remove default title bar
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setCanceledOnTouchOutside(false);
        // With both cancel options off, only code can close the dialog, normally through a
        // listener that calls closeDialog.
        this.dialog.setCancelable(false);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.dialog.setContentView(view);
        // Called after setContentView so the window stretches to full width and fits its height to
        // the content; the transparent background lets the layout's own shape show.
        this.dialog.getWindow().setLayout( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );

    }

    public void setTitle(String value){ this.txtTitle.setText(value); }

    public void setBody(String value){ this.txtBody.setText(value); }

    public void setConfirmBtn(String value){ this.btnConfirm.setText(value); }

    public void setCancelBtn(String value){ this.btnCancle.setText(value); }

    // show dialog
    public void showDialog(){
        // close the progress dialog if it is showing
        if(this.progressDialog != null && this.progressDialog.isShowing()){ this.dismissProgressDialog(); }
        this.dialog.show();
    }

    // close dialog
    public void closeDialog(){
        // Guarding on isShowing makes repeated or early calls a no-op instead of dismissing a
        // window that is not shown.
        if(this.dialog != null && this.dialog.isShowing()){ this.dialog.dismiss(); }
    }

    // progress dialog close method
    public void dismissProgressDialog(){ this.progressDialog.Loding_End(); }


    // notice를 줄 때 - option
    public void hideCancleBtn(){ this.btnCancle.setVisibility(View.GONE); }

}
