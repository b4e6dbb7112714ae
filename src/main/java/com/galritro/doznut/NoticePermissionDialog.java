/*
 * Shows a full-screen dialog over a dimmed screen that explains which device permissions the app
 * asks for, with texts filled from string resources and the app name when the dialog is created.
 * Pressing the check button stores "Y" as the notice-permission flag through ClsSetting and closes
 * the dialog.
 */
package com.galritro.doznut;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.cocoa_studio.doznut.R;

public class NoticePermissionDialog extends Dialog{

    private Context context;
    private ClsSetting setting;
    private String app_name;

    private TextView notice_permission_title;
    private TextView notice_permission_location;
    private TextView notice_permission_camera;
    private TextView notice_permission_storage;
    private TextView notice_permission_contact;
    private TextView notice_permission_content;
    private Button check;

    /**
     * The translucent no-title theme lets the dimmed screen show around the content. The context
     * is kept for the resource lookups and the ClsSetting that onCreate needs.
     */
    public NoticePermissionDialog(Context context){
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setting and app_name are built here, not in the constructor, so they exist only once the
        // dialog is created. The click listener depends on setting.
        setting = new ClsSetting(context);
        app_name = context.getString(R.string.app_name);
        // A fresh LayoutParams replaces the window attributes, and FLAG_DIM_BEHIND with dimAmount
        // 0.8 darkens what lies behind the dialog.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);
        setContentView(R.layout.notice_permission_dialog);

        notice_permission_title = findViewById(R.id.notice_permission_title);
        notice_permission_location = findViewById(R.id.notice_permission_location);
        notice_permission_camera = findViewById(R.id.notice_permission_camera);
        notice_permission_storage = findViewById(R.id.notice_permission_storage);
        notice_permission_contact = findViewById(R.id.notice_permission_contact);
        notice_permission_content = findViewById(R.id.notice_permission_content);
        check = findViewById(R.id.check);

        notice_permission_title.setText("고객님의 편리한\n" + app_name + " 이용을 위해\n아래 접근권한 허용이 필요합니다.");
        // These permission strings are resources that hold HTML markup, so Html.fromHtml renders
        // them as styled text instead of raw tags.
        notice_permission_location.setText(Html.fromHtml(context.getResources().getString(R.string.notice_permission_location)));
        notice_permission_camera.setText(Html.fromHtml(context.getResources().getString(R.string.notice_permission_camera)));
        notice_permission_storage.setText(Html.fromHtml(context.getResources().getString(R.string.notice_permission_storage)));
        notice_permission_contact.setText(Html.fromHtml(context.getResources().getString(R.string.notice_permission_contact)));
        notice_permission_content.setText("위 접근권한은 고객님의 더 나은 서비스 제공을 위해 사용됩니다. 허용에 동의하지 않으셔도 " + app_name + " 서비스를 이용하실 수 있습니다.");

        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written only from this button, before dismiss(). If the dialog
                // closes another way, such as by cancel, nothing is saved.
                setting.setCheckNoticePermission("Y");
                dismiss();
            }
        });

    }
}
