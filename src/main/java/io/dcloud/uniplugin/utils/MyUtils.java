/*
 * Stateless helpers that convert a pixel count into dp from the context's display metrics, and
 * encode a bitmap as base64 text of its PNG bytes.
 */
package io.dcloud.uniplugin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.io.ByteArrayOutputStream;

public class MyUtils {

    public static int pxToDp(Context context,int px){
        // Adds 0.5 before the int cast to round to the nearest dp: with density 2.75, 100 px gives
        // 36.36 + 0.5 = 36.86, which becomes 36.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int)(px / scale + 0.5f);
    }

    public static float pxToDpTwo(Context context, int px){
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // densityDpi / 160 is the number of px in one dp, and the result is not rounded: 100 px at
        // 440 dpi gives 100 / 2.75 = 36.36.
        float pxToDpCoefficient = displayMetrics.densityDpi / 160.0F;
        return px / pxToDpCoefficient;
    }

    public static float pxToDpThree(Context context, int px){
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Same computation as pxToDpTwo, returning the same unrounded value.
        float pxToDpCoefficient = displayMetrics.densityDpi / 160.0F;
        return px / pxToDpCoefficient;
    }

    public static float pxToDpfour(Context context, int px) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // applyDimension gives the px in one dp.
        return px / TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics);
    }

    public static String bitmap2String(Bitmap bitmap) {
        if (bitmap == null) {
            // A null bitmap stops here with an exception before compress is reached.
            throw new NullPointerException();
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect; Base64.DEFAULT also inserts
        // line breaks into long output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return android.util.Base64.encodeToString(baos.toByteArray(),  android.util.Base64.DEFAULT);
    }
}
