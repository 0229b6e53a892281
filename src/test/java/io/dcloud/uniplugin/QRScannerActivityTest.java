/*
 * Tests QRScannerActivity, opened through TestModule.openQRScanner with camera and storage read
 * already granted, on its album and camera paths. For the album, a real QR image is drawn with
 * ZXing, saved as a PNG in the page's cache directory and handed to the picker listener as if the
 * user had picked it. For the camera, a decode-success message is posted to the barcode view's
 * result handler. A successful read must finish the page and send the decoded text as data,
 * followed by close. An image without a code only shows toasts and keeps the page open.
 */
package io.dcloud.uniplugin;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniSDKInstance;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import uni.dcloud.io.uniplugin_module.R;

@RunWith(RobolectricTestRunner.class)
public class QRScannerActivityTest {
    /**
     * Cleared by open, because albumCodes opens the page twice in one test.
     */
    private final ArrayList<Object> sent = new ArrayList<>();
    private ActivityController<QRScannerActivity> page;

    private void open() {
        sent.clear();
        // Reset in open rather than once per test, since albumCodes opens twice and each album tap
        // must pass the repeat-open guard.
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", 0L);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Both permissions are granted up front, so neither path raises a prompt.
        shadowOf(host.getApplication()).grantPermissions(CAMERA, READ_EXTERNAL_STORAGE);
        TestModule module = new TestModule();
        module.mUniSDKInstance = new UniSDKInstance(host);
        module.openQRScanner(new UniJSCallback() {
            public void invoke(Object data) {
            }

            public void invokeAndKeepAlive(Object data) {
                sent.add(data);
            }
        });
        page = Robolectric.buildActivity(QRScannerActivity.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    /** Picks an image with a QR code of text (blank for null) in the album. */
    private void pickImage(String text) throws Exception {
        // A 200-wide BitMatrix with no bits set gives an all-white image for the null case.
        BitMatrix code = text == null ? new BitMatrix(200) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 200 * 200; i++) {
            // Copies the matrix row by row: index i maps to column i % 200 and row i / 200, e.g.
            // 201 is column 1 of row 1. Set bits become black and the rest white.
            image.setRGB(i % 200, i / 200, code.get(i % 200, i / 200) ? 0 : 0xFFFFFF);
        }
        File file = new File(page.get().getCacheDir(), "qr.png");
        ImageIO.write(image, "png", file);
        // Moves the clock past PictureSelector's repeat-open guard before tapping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page.get().findViewById(R.id.tv_album).performClick();
        ArrayList<LocalMedia> result = new ArrayList<>();
        result.add(new LocalMedia());
        result.get(0).setRealPath(file.getPath());
        // The page's listener gets the saved file's path, just as a real pick would deliver it.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(result);
    }

    private void assertSent(String text) {
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();
        // The first message carries the decoded text in data; the second must be close.
        assertEquals(text, ((JSONObject) sent.get(0)).getString("data"));
        assertEquals("{\"type\":\"close\"}", sent.get(1).toString());
    }

    @Test
    public void albumCodes() throws Exception {
        // Plain text and a link with a query string must both come back unchanged.
        for (String text : new String[]{"hello QR", "https://example.com/?id=42"}) {
            open();
            pickImage(text);
            assertSent(text);
        }
    }

    @Test
    public void albumImageWithoutCode() throws Exception {
        open();
        pickImage(null);
        // Two toasts are expected in order: the no-code one first, then the failure one as the
        // latest.
        assertTrue(ShadowToast.showedToast("未检测到二维码"));
        assertEquals("二维码识别失败", ShadowToast.getTextOfLatestToast());
        // A failed read keeps the page open and sends nothing.
        assertFalse(page.get().isFinishing());
        assertTrue(sent.isEmpty());
    }

    @Test
    public void cameraScan() {
        open();
        DecoratedBarcodeView view = page.get().findViewById(R.id.barcode_scanner);
        // Where the camera's decoder thread sends what it read.
        Handler camera = ReflectionHelpers.getField(view.getBarcodeView(), "resultHandler");
        // A decode-success message carrying a BarcodeResult built from a bare ZXing Result, with
        // no raw bytes or points.
        Message.obtain(camera, com.google.zxing.client.android.R.id.zxing_decode_succeeded,
                new BarcodeResult(new Result("camera text", null, null, BarcodeFormat.QR_CODE), null)).sendToTarget();
        // The handler belongs to the main looper, so idling delivers the result to the page.
        shadowOf(Looper.getMainLooper()).idle();
        assertSent("camera text");
    }
}
