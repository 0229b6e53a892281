/*
 * Drives the video window NativePageActivity and the full-screen PadVideoDetailActivity through
 * TestModule. openVideo starts the small window, getShowTime reports its state, and getShowPause,
 * getShowSeeTo, openFullScreen and exitFullScreen control playback; openVideoDialog shows a
 * dialog. The static TestModule.fullVide tracks whether full screen is on. Every callback
 * overwrites answer, so each helper reads it straight after the call it follows. idle interleaves
 * short real sleeps with main-looper time, so the player's thread keeps pace.
 */
package io.dcloud.uniplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniSDKInstance;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import uni.dcloud.io.uniplugin_module.R;

/**
 * The video window and its full-screen page as the script drives them through TestModule.
 * Robolectric has no decoder for the 20 s A-law file made here, so the player's own clock moves its
 * position.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-mdpi")
public class VideoTest {
    /**
     * Holds only the newest value any callback delivered.
     */
    private Object answer;
    private final UniJSCallback callback = new UniJSCallback() {
        @Override
        public void invoke(Object data) {
            answer = data;
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            answer = data;
        }
    };
    /**
     * Field initialisers run for each test instance, so each test gets its own host and module.
     */
    private final Activity page = Robolectric.buildActivity(Activity.class).setup().get();
    private final TestModule module = new TestModule();

    private Intent open(String json) {
        // The SDK instance is recreated on every open, always wrapping the same host.
        module.mUniSDKInstance = new UniSDKInstance(page);
        module.openVideo(JSON.parseObject(json), callback);
        return shadowOf(page).getNextStartedActivity();
    }

    private JSONObject showTime() {
        module.getShowTime(callback);
        // getShowTime answers with a JSON string, read here on the assumption that the module
        // calls back before returning.
        return JSON.parseObject((String) answer);
    }

    private void seek(long position) {
        JSONObject options = new JSONObject();
        options.put("position", position);
        // position is in milliseconds, while showTime reports currentPosition in seconds: 5000
        // reads back as 5.
        module.getShowSeeTo(options);
        idle(300);
    }

    /** Lets the player's own thread catch up while the clock moves. */
    private static void idle(long ms) {
        // Each 100 ms of main-looper time is paired with 20 ms of real sleep, so idle(2000) does
        // 20 rounds and about 400 ms of wall time.
        for (long t = 0; t < ms; t += 100) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** 20 s of A-law WAV at 8 kHz mono. */
    private String media() throws Exception {
        // One byte per sample at 8000 samples a second for 20 seconds gives 160000 data bytes
        // after a 44-byte header.
        int size = 8000 * 20;
        ByteBuffer b = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is 36 plus the data, which is the file size minus the first 8 bytes. The
        // fmt chunk then gives format 6, one channel, 8000 Hz, 8000 bytes a second, block align 1
        // and 8 bits per sample.
        b.put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 6).putShort((short) 1).putInt(8000).putInt(8000)
                .putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(size);
        File file = new File(page.getCacheDir(), "v.wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
        return "file://" + file.getAbsolutePath();
    }

    @Test
    public void windowPlaysGoesFullScreenAndBack() throws Exception {
        // fullVide is static and outlives a test, so it is reset first.
        TestModule.fullVide = false;
        ActivityController<NativePageActivity> small = Robolectric.buildActivity(NativePageActivity.class,
                open("{videoSrc:'" + media() + "',serverVideoPlayTime:2000,videoHeight:0.5,tabbarHeight:0.25,"
                        + "showSeekBar:false}")).setup();
        WindowManager.LayoutParams wl = small.get().getWindow().getAttributes();
        // The screen is 800 dp tall at mdpi, so 800 px: tabbarHeight 0.25 gives y 200, and
        // videoHeight 0.5 gives height 400 at the full 400 px width.
        assertEquals(200, wl.y);
        assertEquals(400, wl.height);
        assertEquals(400, wl.width);
        // With showSeekBar false the seek bar must not be visible, and the small window has no
        // title view.
        assertTrue(small.get().findViewById(R.id.seekBar).getVisibility() != 0);
        assertTrue(small.get().findViewById(R.id.title) == null);

        idle(2000);
        JSONObject time = showTime();
        assertEquals(0, time.getIntValue("playingNum"));
        assertFalse(time.getBooleanValue("isFullScene"));
        long position = time.getLongValue("currentPosition");
        // About two seconds of clock should give a position of 2 to 4 seconds; playingNum reads 0
        // while playing and 1 after getShowPause.
        assertTrue(position >= 2 && position < 5);

        module.getShowPause();
        idle(300);
        assertEquals(1, showTime().getIntValue("playingNum"));
        seek(5000);
        assertEquals(5, showTime().getLongValue("currentPosition"));

        module.openFullScreen(null);
        assertTrue(TestModule.fullVide);
        Intent started = shadowOf(small.get()).getNextStartedActivity();
        // The current position, 5000 ms after the seek, is passed to the full-screen page as
        // serverVideoPlayTime in its json extra.
        assertEquals(5000, JSON.parseObject(started.getStringExtra("json")).getIntValue("serverVideoPlayTime"));
        ActivityController<PadVideoDetailActivity> full =
                Robolectric.buildActivity(PadVideoDetailActivity.class, started).setup();
        // The full-screen page shows a title view that the small window lacks.
        assertEquals("标题", ((TextView) full.get().findViewById(R.id.title)).getText().toString());
        idle(2000);
        time = showTime();
        assertTrue(time.getBooleanValue("isFullScene"));
        assertEquals(0, time.getIntValue("playingNum"));
        assertTrue(time.getLongValue("currentPosition") >= 5);

        module.getShowPause();
        seek(12000);
        // The pause and seek to 12 s happen in full screen; after exit, the small window must
        // report that same position.
        module.exitFullScreen();
        assertFalse(TestModule.fullVide);
        // Gives the full-screen page time to finish and hand playback back.
        idle(600);
        assertTrue(full.get().isFinishing());
        time = showTime();
        assertFalse(time.getBooleanValue("isFullScene"));
        assertEquals(12, time.getLongValue("currentPosition"));

        small.get().findViewById(R.id.tv_click).performClick();
        // tv_click expands the small window to the full 800 px height.
        assertEquals(800, small.get().getWindow().getAttributes().height);

        module.openVideoDialog(JSON.parseObject("{title:'Lesson 3',message:'Done'}"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Lesson 3", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Done", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        // The OK button dismisses the dialog.
        dialog.findViewById(R.id.tv_ok).performClick();
        assertFalse(dialog.isShowing());
        full.pause().stop().destroy();
        small.pause().stop().destroy();
    }

    @Test
    public void emptyJsonToasts() {
        // Options without videoSrc make the window show only the data-failure toast.
        Robolectric.buildActivity(NativePageActivity.class, open("{}")).setup();
        assertEquals("传入数据失败", ShadowToast.getTextOfLatestToast());
        // The full-screen page has no back key, so it closes itself.
        assertTrue(Robolectric.buildActivity(PadVideoDetailActivity.class).setup().get().isFinishing());
    }
}
