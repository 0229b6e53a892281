/*
 * A Dialog that fills its layout from the VideoDiaLogBean it was given.
 */
package io.dcloud.uniplugin.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import io.dcloud.uniplugin.Bean.VideoDiaLogBean;

import uni.dcloud.io.uniplugin_module.R;

/**
 * Shows the bean's title and message over the video; the button closes it.
 */
public class VideoDialog extends Dialog {
    private final VideoDiaLogBean videoDiaLogBean;

    public VideoDialog(Context context, VideoDiaLogBean videoDiaLogBean) {
        super(context);
        // The bean is kept until onCreate, which runs on the first show, so the texts are set then
        // and not in the constructor.
        this.videoDiaLogBean = videoDiaLogBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Placed before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.video_dialog);
        TextView tv_title = findViewById(R.id.tv_title);
        TextView tv_message = findViewById(R.id.tv_message);
        tv_title.setText(videoDiaLogBean.getTitle());
        tv_message.setText(videoDiaLogBean.getMessage());
        // The OK view only dismisses; nothing is reported to the page.
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
