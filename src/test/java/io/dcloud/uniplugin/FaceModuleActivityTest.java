/*
 * Checks the face window end to end under Robolectric, going through TestModule as a script would.
 * The first test registers a shadow back camera, opens the window as a band and checks its layout
 * and overlay. It then waits for CameraX to bind, counts timed and tapped captures, and completes
 * one capture with a real file. Finally it follows the photo, dialog, delete and close reports to
 * the callback. The second test opens with empty options and expects the failure toast.
 */
package io.dcloud.uniplugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.*;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.*;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.camera.core.ImageCapture;
import androidx.camera.core.imagecapture.RequestWithCallback;
import androidx.camera.core.imagecapture.TakePictureManagerImpl;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniSDKInstance;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import uni.dcloud.io.uniplugin_module.R;

@RunWith(RobolectricTestRunner.class)
public class FaceModuleActivityTest {
    /**
     * Holds every keep-alive report in arrival order, each a {"type", "data"} object built by
     * send.
     */
    private final List<JSONObject> got = new ArrayList<>();
    private final TestModule module = new TestModule();

    /**
     * Starts the face page through the module, then builds it from the intent the host recorded,
     * so the options reach it exactly as open passes them.
     */
    private ActivityController<FaceModuleActivity> open(String json) {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        module.mUniSDKInstance = new UniSDKInstance(page);
        module.openFaceModule(JSONObject.parseObject(json), new UniJSCallback() {
            public void invoke(Object data) {}
            // Only keep-alive calls are collected, since every report goes through send.
            public void invokeAndKeepAlive(Object data) { got.add((JSONObject) data); }
        });
        return Robolectric.buildActivity(FaceModuleActivity.class, shadowOf(page).getNextStartedActivity()).setup();
    }

    /** Lets CameraX's and Luban's threads work while the main looper's clock stands still. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Runs at most 800 rounds of 25 ms, about 20 seconds. The sleep gives other threads time,
        // and idle runs what they posted to the main looper.
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** A back camera with the output sizes CameraX needs to bind a preview and a still capture. */
    private static void addCamera() {
        // Builds shadow characteristics for camera "0", facing back to match "camera":"back", with
        // a sensor orientation and a hardware level set.
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics s = shadowOf(c);
        s.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        s.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        s.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED);
        List<StreamConfiguration> conf = new ArrayList<>();
        List<StreamConfigurationDuration> dur = new ArrayList<>();
        // Each of the three formats is offered at 640x480 and 320x240, since w * 3 / 4 gives 480
        // and 240.
        for (int format : new int[]{0x21, 0x22, 0x23}) {
            for (int w : new int[]{640, 320}) {
                conf.add(new StreamConfiguration(format, w, w * 3 / 4, false));
                dur.add(new StreamConfigurationDuration(format, w, w * 3 / 4, 33333333L));
            }
        }
        StreamConfigurationDuration[] d = dur.toArray(new StreamConfigurationDuration[0]);
        s.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, new StreamConfigurationMap(
                conf.toArray(new StreamConfiguration[0]), d, d, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, false));
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", c);
    }

    private static int captures(TakePictureManagerImpl pictures) {
        // mNewRequests is private, so it is read by reflection; the count adds one for a request
        // already being captured.
        Deque<?> queued = ReflectionHelpers.getField(pictures, "mNewRequests");
        return queued.size() + (pictures.getCapturingRequest() == null ? 0 : 1);
    }

    @Test
    public void bandWindowCapturesOnTimerAndTapAndReportsPhotoAndClose() throws Exception {
        addCamera();
        ActivityController<FaceModuleActivity> controller = open(
                "{\"interval\":1000,\"tabbarHeight\":0.1,\"cameraHeight\":0.5,\"camera\":\"back\",\"isHandle\":false}");
        FaceModuleActivity face = controller.get();
        long opened = SystemClock.uptimeMillis();
        assertSame(face, FaceModuleActivity.faceModuleActivity);

        DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        WindowManager.LayoutParams wl = face.getWindow().getAttributes();
        // The window's top and height are the screen height times tabbarHeight and cameraHeight,
        // truncated; a 2000 px screen gives y 200 and height 1000.
        assertEquals((int) (screen.heightPixels * 0.1f), wl.y);
        assertEquals((int) (screen.heightPixels * 0.5f), wl.height);
        assertEquals(screen.widthPixels, wl.width);
        assertEquals(Gravity.TOP, wl.gravity);
        // The band is not touch-modal, so touches outside it go to the page below.
        assertNotEquals(0, wl.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        List<Object> drawn = new ArrayList<>();
        // The recording canvas keeps whether the circle has a positive radius, then the tip text,
        // its colour and its size.
        face.findViewById(R.id.face_circle_view).draw(new Canvas() {
            public void drawCircle(float cx, float cy, float r, Paint p) { drawn.add(r > 0); }
            public void drawText(String t, float x, float y, Paint p) {
                drawn.addAll(Arrays.asList(t, p.getColor(), p.getTextSize()));
            }
        });
        // White and 16 sp equal FaceCircleView's fallback colour and size.
        assertEquals(Arrays.asList(true, "请将人脸对准圆框", 0xFFFFFFFF, 16 * screen.scaledDensity), drawn);

        // A non-null camera field means CameraX has finished binding, after which imageCapture can
        // be read.
        await(() -> ReflectionHelpers.getField(face, "camera") != null);
        ImageCapture capture = ReflectionHelpers.getField(face, "imageCapture");
        TakePictureManagerImpl pictures = ReflectionHelpers.callInstanceMethod(capture, "getTakePictureManager");
        // The timer starts in onCreate, a little before setup() returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(opened + 1800 - SystemClock.uptimeMillis()));
        assertEquals(0, captures(pictures));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, captures(pictures));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(2, captures(pictures));
        // The tap adds a capture at once, without waiting for the timer.
        face.findViewById(R.id.tv_dianji).performClick();
        assertEquals(3, captures(pictures));

        // The camera writes no image here: the first capture is completed with a saved file.
        File saved = new File(face.getCacheDir(), "face_saved.png");
        try (FileOutputStream out = new FileOutputStream(saved)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RequestWithCallback first = pictures.getCapturingRequest();
        // Finishing the request in flight by hand, first as captured and then as saved to the
        // file's URI, is what leads to the photo report.
        first.onImageCaptured();
        first.onFinalResult(new ImageCapture.OutputFileResults(Uri.fromFile(saved)));
        await(() -> !got.isEmpty());
        assertEquals("photo", got.get(0).getString("type"));
        assertEquals(saved.getPath(), got.get(0).getString("data")); // Luban keeps files under 100 KB

        module.openDialog();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        module.closeDialog();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        module.deletePicture();
        // The file may go some time after the call returns, so its removal is awaited.
        await(() -> !saved.exists());

        module.closeFaceModule();
        // Destroying the finished page runs the rest of its lifecycle, after which the checks
        // below find no pending timer and a close report.
        assertTrue(face.isFinishing());
        controller.pause().stop().destroy();
        assertFalse(face.intervalHandler.hasMessages(0)); // no timed capture is left waiting
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly two reports arrive: the photo, then close.
        assertEquals(2, got.size());
        assertEquals("close", got.get(1).getString("type"));
    }

    @Test
    public void emptyJsonGivesToast() {
        // {} reaches the page with no json extra, because open skips empty options, and the page
        // answers with this toast.
        open("{}");
        assertEquals("传入数据失败", ShadowToast.getTextOfLatestToast());
    }
}
