/*
 * Wraps the alert layout in a plain Dialog. Callers set the texts and each button's text and
 * listener, then show it.
 */
package io.dcloud.uniplugin.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import uni.dcloud.io.uniplugin_module.R;

/**
 * A dialog with a title (hidden until set), a message and a cancel and an OK button.
 */
public class AppAlertView extends Dialog {
    private final TextView tv_title;
    private final TextView tv_message;
    private final Button btn_cancel;
    private final Button btn_yes;

    public AppAlertView(Context context) {
        super(context);
        // Has to come before setContentView, or Android refuses the window feature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_alertview);
        tv_title = findViewById(R.id.tv_title);
        tv_message = findViewById(R.id.tv_message);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_yes = findViewById(R.id.btn_yes);
    }

    public void setTitle(String title) {
        tv_title.setText(title);
        // Setting a title also makes it visible; nothing in this class hides it again.
        tv_title.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message) {
        tv_message.setText(message);
    }

    public void setBtn_cancel(View.OnClickListener listener, String text) {
        btn_cancel.setText(text);
        // The buttons do not dismiss the dialog themselves, so each listener has to call dismiss
        // when the dialog should close.
        btn_cancel.setOnClickListener(listener);
    }

    public void setBtn_ok(View.OnClickListener listener, String text) {
        btn_yes.setText(text);
        btn_yes.setOnClickListener(listener);
    }
}
