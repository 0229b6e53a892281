/*
 * Collects one Path from touch events and draws it on each invalidate; getSignatureBitmap redraws
 * the same path onto a white bitmap. The empty flag and the listener report when drawing first
 * starts after a clear and when clearSignature wipes the path.
 */
package io.dcloud.uniplugin.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A pad that draws the finger's strokes in black and gives them as a Bitmap on white.
 */
public class SignatureView extends View {

    public interface OnDrawingStateListener {
        void onStartDrawing();

        void onClearDrawing();
    }

    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * True from construction and after each clear, and false from the first touch-down on; isEmpty
     * returns it.
     */
    private boolean empty = true;
    private OnDrawingStateListener listener;

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5 * getResources().getDisplayMetrics().density);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setOnDrawingStateListener(OnDrawingStateListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                // Only the first touch-down after a clear fires onStartDrawing, so a listener is
                // told once per signature.
                if (empty) {
                    empty = false;
                    if (listener != null) {
                        listener.onStartDrawing();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // UP adds the finger's last point too, so a stroke ends where the finger was
                // lifted.
                path.lineTo(x, y);
                break;
            default:
                // Other actions, such as cancel, are declined and leave the path unchanged.
                return false;
        }
        invalidate();
        // Returning true on the down event is what makes the view receive the move and up events
        // that follow.
        return true;
    }

    public void clearSignature() {
        path.reset();
        empty = true;
        invalidate();
        if (listener != null) {
            listener.onClearDrawing();
        }
    }

    public boolean isEmpty() {
        return empty;
    }

    public Bitmap getSignatureBitmap() {
        // The bitmap is sized to the view, so the view must already be laid out; a width or height
        // of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(path, paint);
        return bitmap;
    }
}
