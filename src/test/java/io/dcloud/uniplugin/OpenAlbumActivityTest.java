/*
 * Drives OpenAlbumActivity the way a script does. Each test calls TestModule.openAlbum on a plain
 * host activity with a JSON string, then builds the page from the intent the host tried to start.
 * Taps run through the main looper, and permission prompts are answered by hand. Picker results go
 * straight into the listener kept in PictureSelector's shared SelectorConfig, so no real picker
 * screen returns anything. Keep-alive callbacks collect in sent, and assertSent checks that the
 * page finished, that a data result came first when more than one message arrived, and that close
 * came last.
 */
package io.dcloud.uniplugin;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectorConfig;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniSDKInstance;
import java.time.Duration;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import uni.dcloud.io.uniplugin_module.R;

@RunWith(RobolectricTestRunner.class)
public class OpenAlbumActivityTest {
    /**
     * Filled by the module's keep-alive callback in arrival order; assertSent reads only its first
     * and last entries.
     */
    private final ArrayList<Object> sent = new ArrayList<>();
    private Activity host;
    /**
     * Set by open, so tap, answer and assertSent need open to have run first.
     */
    private ActivityController<OpenAlbumActivity> page;

    @Before
    public void setUp() {
        // PictureSelector ignores an open within 600 ms of the last.
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", 0L);
        // A fresh host set up through resume, so getNextStartedActivity in open sees only the
        // intent openAlbum started.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void open(String json) {
        TestModule module = new TestModule();
        module.mUniSDKInstance = new UniSDKInstance(host);
        // invoke is left empty because every message these tests check arrives through
        // invokeAndKeepAlive.
        module.openAlbum(JSONObject.parseObject(json), new UniJSCallback() {
            public void invoke(Object data) {
            }

            public void invokeAndKeepAlive(Object data) {
                sent.add(data);
            }
        });
        // openAlbum only records a started intent on the host; the page runs once it is built from
        // that intent and taken through create, start and resume.
        page = Robolectric.buildActivity(OpenAlbumActivity.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    private void tap(int id) {
        // Moving the clock a second first lets a click pass PictureSelector's repeat-open guard,
        // even for the second tap in albumPicturesAfterRefusal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page.get().findViewById(id).performClick();
        // Runs whatever the click posted to the main looper before the caller checks toasts,
        // prompts or started intents.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String answer(int grant) {
        // The grant array has one element, so only the first requested permission is answered;
        // grant uses Android's -1 for denied and 0 for granted.
        PermissionsRequest request = shadowOf(page.get()).getLastRequestedPermission();
        page.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{grant});
        // Returned so the caller can check which permission the tap asked for.
        return request.requestedPermissions[0];
    }

    /** The picker hands its result to the listener the page registered. */
    private SelectorConfig pick(String... paths) {
        // Reads the config the page's open call left in SelectorProviders, so an album or camera
        // tap must come before this.
        SelectorConfig config = SelectorProviders.getInstance().getSelectorConfig();
        ArrayList<LocalMedia> result = new ArrayList<>();
        for (String path : paths) {
            LocalMedia media = new LocalMedia();
            // Only the real path is set, since the page's answer is built from these paths.
            media.setRealPath(path);
            result.add(media);
        }
        // Calls the page's listener directly, as a finished pick would.
        config.onResultCallListener.onResult(result);
        return config;
    }

    private void assertSent(String result) {
        assertTrue(page.get().isFinishing());
        // The close message is checked only after the page has gone through pause, stop and
        // destroy.
        page.pause().stop().destroy();
        // One message means only close arrived, so the expected data is null. With two or more,
        // the first is the result, and its data joins the paths with semicolons: a.jpg and b.jpg
        // give "/sdcard/a.jpg;/sdcard/b.jpg".
        assertEquals(result, sent.size() > 1 ? ((JSONObject) sent.get(0)).getString("data") : null);
        assertEquals("{\"type\":\"close\"}", sent.get(sent.size() - 1).toString());
    }

    @Test
    public void emptyJson() {
        // An object with no keys at all must make the page show this toast.
        open("{}");
        assertEquals("传入数据失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void albumPicturesAfterRefusal() {
        // selectNum 2 must reach the picker as maxSelectNum, which is checked on the config pick
        // returns.
        open("{'selectNum':2}");
        tap(R.id.tv_album);
        // Denying with -1 must make the page ask for storage read and show the refusal toast; the
        // second tap asks again, and 0 grants it.
        assertEquals(READ_EXTERNAL_STORAGE, answer(-1));
        assertEquals("不同意存储权限将无法选择图片", ShadowToast.getTextOfLatestToast());
        tap(R.id.tv_album);
        answer(0);
        // The picker screen the page starts opens with the theme the manifest gives it.
        Robolectric.buildActivity(PictureSelectorSupporterActivity.class, shadowOf(page.get()).getNextStartedActivity()).setup();
        assertEquals(2, pick("/sdcard/a.jpg", "/sdcard/b.jpg").maxSelectNum);
        assertSent("/sdcard/a.jpg;/sdcard/b.jpg");
    }

    @Test
    public void cameraPhoto() {
        // Camera is granted up front, so the tap starts capture without a prompt.
        shadowOf(host.getApplication()).grantPermissions(CAMERA);
        // Registers an activity that answers ACTION_IMAGE_CAPTURE in the default category, so the
        // capture intent resolves in the package manager.
        ComponentName camera = new ComponentName("cam", "cam.A");
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ShadowPackageManager pm = shadowOf(host.getPackageManager());
        pm.addActivityIfNotPresent(camera);
        pm.addIntentFilterForActivity(camera, filter);
        open("{'openType':1}");
        tap(R.id.tv_take_pictures);
        Intent capture = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // openType 1 must start a plain capture with no front-facing extra.
        assertFalse(capture.hasExtra("android.intent.extras.CAMERA_FACING"));
        // The photo comes back through the same listener as album picks.
        pick("/sdcard/c.jpg");
        assertSent("/sdcard/c.jpg");
    }

    @Test
    public void videoCameraRefusedThenBackedOut() {
        // openType 2 switches the page to video, so the take button must read 拍摄.
        open("{'openType':2}");
        assertEquals("拍摄", ((TextView) page.get().findViewById(R.id.tv_take_pictures)).getText().toString());
        tap(R.id.tv_take_pictures);
        assertEquals(CAMERA, answer(-1));
        assertEquals("不同意相机权限将进行拍照", ShadowToast.getTextOfLatestToast());
        // Replies to the same camera request again, this time granting, after which the picker's
        // config must be in video mode.
        answer(0);
        SelectorConfig config = SelectorProviders.getInstance().getSelectorConfig();
        assertEquals(SelectMimeType.ofVideo(), config.chooseMode);
        // Cancelling sends only close, so assertSent expects null data.
        config.onResultCallListener.onCancel();
        assertSent(null);
    }

    @Test
    public void albumVideo() {
        // Storage read is granted beforehand, so the album tap opens the video picker with no
        // prompt.
        shadowOf(host.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE);
        open("{'openType':2}");
        tap(R.id.tv_album);
        assertEquals(SelectMimeType.ofVideo(), pick("/sdcard/v.mp4").chooseMode);
        assertSent("/sdcard/v.mp4");
    }

    @Test
    public void cancelCloses() {
        open("{'openType':1}");
        // Cancel finishes the page with close alone.
        tap(R.id.tv_cancel);
        assertSent(null);
    }
}
