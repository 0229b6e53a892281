/*
 * Tests SignatureActivity, opened through TestModule.openSignature, with native graphics so drawn
 * strokes become real pixels. Strokes are synthetic down, move and up touch sequences placed as
 * fractions of the pad's laid-out size. Confirm on a signed pad must finish the page and send a
 * result whose data is the path of a PNG with the strokes in black on white. Confirm on a blank
 * pad only toasts. Reset clears the pad and shows the hint again, and the back button sends close
 * alone.
 */
package io.dcloud.uniplugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.*;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniSDKInstance;
import io.dcloud.uniplugin.view.SignatureView;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import uni.dcloud.io.uniplugin_module.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignatureActivityTest {
    /**
     * Every keep-alive message, cast to JSONObject, in arrival order.
     */
    private final List<JSONObject> got = new ArrayList<>();

    private ActivityController<SignatureActivity> open() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        TestModule module = new TestModule();
        module.mUniSDKInstance = new UniSDKInstance(page);
        module.openSignature(new UniJSCallback() {
            public void invoke(Object data) {}
            public void invokeAndKeepAlive(Object data) { got.add((JSONObject) data); }
        });
        ActivityController<SignatureActivity> c = Robolectric.buildActivity(SignatureActivity.class,
                shadowOf(page).getNextStartedActivity()).setup();
        // Runs anything the page posted during setup before a test touches the pad.
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    private static void stroke(View v, int x1, int y1, int x2, int y2) {
        // The move sits at the integer midpoint, e.g. (10,10) to (60,60) passes through (35,35).
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    @Test
    public void signedPadGivesPngOfStrokes() throws Exception {
        SignatureActivity pad = open().get();
        View v = pad.findViewById(R.id.signatureView);
        // Strokes are placed as fractions of these sizes, so the checks hold for any pad size.
        int w = v.getWidth(), h = v.getHeight();
        // A horizontal stroke across the middle half at one third of the height, then a vertical
        // one down the centre from half to five sixths of the height.
        stroke(v, w / 4, h / 3, 3 * w / 4, h / 3);
        stroke(v, w / 2, h / 2, w / 2, 5 * h / 6);
        pad.findViewById(R.id.btnConfirm).performClick();

        assertTrue(pad.isFinishing());
        JSONObject r = got.get(0);
        assertEquals("result", r.getString("type"));
        byte[] bytes = Files.readAllBytes(new File(r.getString("data")).toPath());
        // Bytes 1 to 3 of a PNG file's signature spell PNG.
        assertEquals("PNG", new String(bytes, 1, 3, "US-ASCII"));
        Bitmap png = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // (w/3, h/3) lies on the first stroke and (w/2, 2h/3) on the second, so both are black;
        // (w/2, h/6) is above both and stays white.
        assertEquals(Color.BLACK, png.getPixel(w / 3, h / 3));
        assertEquals(Color.BLACK, png.getPixel(w / 2, 2 * h / 3));
        assertEquals(Color.WHITE, png.getPixel(w / 2, h / 6));
    }

    @Test
    public void blankConfirmResetAndClose() {
        ActivityController<SignatureActivity> c = open();
        SignatureActivity pad = c.get();
        SignatureView v = pad.findViewById(R.id.signatureView);
        View hint = pad.findViewById(R.id.tv_hint);
        pad.findViewById(R.id.btnConfirm).performClick();
        // A blank pad shows the sign-first toast and sends nothing.
        assertEquals("请先签名", ShadowToast.getTextOfLatestToast());
        assertTrue(got.isEmpty());

        stroke(v, 10, 10, 60, 60);
        assertFalse(v.isEmpty());
        // Drawing hides the hint.
        assertEquals(View.INVISIBLE, hint.getVisibility());
        pad.findViewById(R.id.btnReset).performClick();
        assertTrue(v.isEmpty());
        assertEquals(View.VISIBLE, hint.getVisibility());
        // (35,35) is the midpoint the stroke passed through, so white there shows reset cleared
        // the bitmap.
        assertEquals(Color.WHITE, v.getSignatureBitmap().getPixel(35, 35));

        pad.findViewById(R.id.iv_back).performClick();
        assertTrue(pad.isFinishing());
        c.pause().stop().destroy();
        // Back sends only close, with no result before it.
        assertEquals("[{\"type\":\"close\"}]", got.toString());
    }
}
