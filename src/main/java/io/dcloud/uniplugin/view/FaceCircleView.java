package io.dcloud.uniplugin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import uni.dcloud.io.uniplugin_module.R;

/**
 * Drawn over the camera preview: a circle outline where the face goes and the tip text above it,
 * with the text, its colour and size from the FaceView attrs.
 */
public class FaceCircleView extends View {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String tipText;

    public FaceCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FaceView);
        tipText = a.getString(R.styleable.FaceView_tip_text);
        textPaint.setColor(a.getColor(R.styleable.FaceView_tip_text_color, Color.WHITE));
        textPaint.setTextSize(a.getDimension(R.styleable.FaceView_tip_text_size, 16 * getResources().getDisplayMetrics().scaledDensity));
        a.recycle();
        textPaint.setTextAlign(Paint.Align.CENTER);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        circlePaint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) * 0.6f;
        canvas.drawCircle(cx, cy, radius, circlePaint);
        if (tipText != null) {
            // Above the circle, kept inside the view.
            float textY = Math.max(cy - radius - textPaint.getTextSize() / 2, textPaint.getTextSize());
            canvas.drawText(tipText, cx, textY, textPaint);
        }
    }
}
