package io.dcloud.uniplugin.utils;

import android.app.Dialog;
import android.content.Context;

import uni.dcloud.io.uniplugin_module.R;

/**
 * A spinner in a floating, undimmed window; the page opens and closes it with show() and dismiss().
 */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context, R.style.loading_dialog);
        setContentView(R.layout.dialog_loading);
        setCancelable(false);
    }
}
