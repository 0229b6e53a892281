/*
 * Routes the page script's calls to native pages and carries their answers back. Each open method
 * keeps the script's callback in a static field for that page, then starts the page through open,
 * which passes the options as a "json" extra. The control methods call into the open page through
 * that page's static instance field; for the video calls, fullVide decides which page that is.
 * Answers come back two ways: pages call the static report methods, or they post EventBusBean
 * events that onEvent maps to a callback. Both paths go out through send. An open call has to come
 * first, because only open registers with EventBus and the control methods read the page instance
 * without a check.
 */
package io.dcloud.uniplugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.uniplugin.Bean.EventBusBean;
import io.dcloud.uniplugin.Bean.VideoDataBean;
import io.dcloud.uniplugin.utils.AppLifecycleObserver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The module the page's script calls: opens each page, reaches the open pages' public methods and
 * hands their results and events to the callback of the script that opened them, as
 * {"type": ..., "data": ...}.
 */
public class TestModule extends UniModule {
    /**
     * True while the full-screen video page is open; video calls then go to it.
     */
    public static boolean fullVide = false;

    /**
     * Holds the first instance that opened a page. While it is non-null, open skips the EventBus
     * registration and the lifecycle observer, so both happen once per process; onEvent runs on
     * this instance.
     */
    private static TestModule subscriber;
    /**
     * Keeps one callback per page, replaced by each open call. They are static so the pages'
     * static report methods and the single subscriber reach the latest one. A page that was never
     * opened leaves its callback null, and send then drops the message.
     */
    private static UniJSCallback faceCallback;
    private static UniJSCallback videoCallback;
    private static UniJSCallback albumCallback;
    private static UniJSCallback pdfCallback;
    private static UniJSCallback codeCallback;
    private static UniJSCallback signatureCallback;

    private void open(Class<? extends Activity> page, JSONObject options) {
        // The guard stops a second open call from registering the same subscriber again or adding
        // a second observer.
        if (subscriber == null) {
            subscriber = this;
            EventBus.getDefault().register(this);
            ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleObserver());
        }
        Context context = mUniSDKInstance.getContext();
        Intent intent = new Intent(context, page);
        // Null or {} options add no extra, so the page receives no "json" at all; the face page
        // test shows {} ending in a toast.
        if (options != null && !options.isEmpty()) {
            intent.putExtra("json", options.toJSONString());
        }
        // An Activity context can start the page in its own task; any other context needs NEW_TASK
        // for startActivity to accept the intent.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * invokeAndKeepAlive keeps the callback usable, so one page can send several messages, for
     * example a result followed by close.
     */
    private static void send(UniJSCallback callback, String type, Object data) {
        if (callback != null) {
            JSONObject result = new JSONObject();
            result.put("type", type);
            result.put("data", data);
            callback.invokeAndKeepAlive(result);
        }
    }

    @UniJSMethod(uiThread = true)
    public void openFaceModule(JSONObject options, UniJSCallback callback) {
        faceCallback = callback;
        open(FaceModuleActivity.class, options);
    }

    @UniJSMethod(uiThread = true)
    public void getCaptureImage() {
        // Works only while the face page is open, since faceModuleActivity is read without a null
        // check; the same holds for the next four methods.
        FaceModuleActivity.faceModuleActivity.getCaptureImage();
    }

    @UniJSMethod(uiThread = true)
    public void closeFaceModule() {
        FaceModuleActivity.faceModuleActivity.closeActivity();
    }

    @UniJSMethod(uiThread = true)
    public void deletePicture() {
        FaceModuleActivity.faceModuleActivity.deletePicture();
    }

    @UniJSMethod(uiThread = true)
    public void openDialog() {
        FaceModuleActivity.faceModuleActivity.openDialog();
    }

    @UniJSMethod(uiThread = true)
    public void closeDialog() {
        FaceModuleActivity.faceModuleActivity.closeDialog();
    }

    @UniJSMethod(uiThread = true)
    public void openVideo(JSONObject options, UniJSCallback callback) {
        videoCallback = callback;
        open(NativePageActivity.class, options);
    }

    @UniJSMethod(uiThread = true)
    public void getShowTime(UniJSCallback callback) {
        // Answers once with invoke, unlike send, so this callback is used up; fullVide picks the
        // full-screen page over the normal one.
        callback.invoke(fullVide ? PadVideoDetailActivity.videoDetailActivity.getShowTime()
                : NativePageActivity.nativeActivity.getShowTime());
    }

    @UniJSMethod(uiThread = true)
    public void getShowStart() {
        if (fullVide) {
            PadVideoDetailActivity.videoDetailActivity.getShowStart();
        } else {
            NativePageActivity.nativeActivity.getShowStart();
        }
    }

    @UniJSMethod(uiThread = true)
    public void getShowPause() {
        if (fullVide) {
            PadVideoDetailActivity.videoDetailActivity.getShowPause();
        } else {
            NativePageActivity.nativeActivity.getShowPause();
        }
    }

    @UniJSMethod(uiThread = true)
    public void getShowSeeTo(JSONObject options) {
        // fastjson's getLongValue gives 0 when position is missing.
        long position = options.getLongValue("position");
        if (fullVide) {
            PadVideoDetailActivity.videoDetailActivity.getShowSeeTo(position);
        } else {
            NativePageActivity.nativeActivity.getShowSeeTo(position);
        }
    }

    @UniJSMethod(uiThread = true)
    public void closeVideo() {
        if (fullVide) {
            PadVideoDetailActivity.videoDetailActivity.closeActivity();
        } else {
            NativePageActivity.nativeActivity.closeActivity();
        }
    }

    @UniJSMethod(uiThread = true)
    public void changeVideo(JSONObject options) {
        // Maps the option keys onto VideoDataBean's fields before handing the bean to whichever
        // page is showing.
        VideoDataBean videoDataBean = options.toJavaObject(VideoDataBean.class);
        if (fullVide) {
            PadVideoDetailActivity.videoDetailActivity.changeVideo(videoDataBean);
        } else {
            NativePageActivity.nativeActivity.changeVideo(videoDataBean);
        }
    }

    @UniJSMethod(uiThread = true)
    public void openVideoDialog(JSONObject options) {
        // Only the normal video page gets this, with the whole options object as JSON text, even
        // while fullVide is set.
        NativePageActivity.nativeActivity.openVideoDialog(options.toJSONString());
    }

    /**
     * Opens the full-screen page at options.position (ms), or where the video stands when 0.
     */
    @UniJSMethod(uiThread = true)
    public void openFullScreen(JSONObject options) {
        long position = options == null ? 0 : options.getLongValue("position");
        // onEvent below drops types 11 and 14 through its default branch, so these events are for
        // other subscribers.
        EventBus.getDefault().post(new EventBusBean(11, "", "", position));
    }

    @UniJSMethod(uiThread = true)
    public void exitFullScreen() {
        EventBus.getDefault().post(new EventBusBean(14, ""));
    }

    @UniJSMethod(uiThread = true)
    public void closeFullActivity() {
        PadVideoDetailActivity.videoDetailActivity.closeFullActivity();
    }

    @UniJSMethod(uiThread = true)
    public void openAlbum(JSONObject options, UniJSCallback callback) {
        albumCallback = callback;
        open(OpenAlbumActivity.class, options);
    }

    @UniJSMethod(uiThread = true)
    public void openPdf(JSONObject options, UniJSCallback callback) {
        pdfCallback = callback;
        open(PdfActivity.class, options);
    }

    @UniJSMethod(uiThread = true)
    public void closePdf() {
        PdfActivity.pdfActivity.closeActivity();
    }

    @UniJSMethod(uiThread = true)
    public void openQRScanner(UniJSCallback callback) {
        codeCallback = callback;
        open(QRScannerActivity.class, null);
    }

    @UniJSMethod(uiThread = true)
    public void openSignature(UniJSCallback callback) {
        signatureCallback = callback;
        open(SignatureActivity.class, null);
    }

    /**
     * The pages call these static methods. Result and close share one callback, so the script
     * tells them apart by the type field, e.g. {"type":"result","data":"/path"} and later
     * {"type":"close","data":null}.
     */
    public static void returnOpenAlbumData(String paths) {
        send(albumCallback, "result", paths);
    }

    public static void OpenAlbumAlreadyClose() {
        send(albumCallback, "close", null);
    }

    public static void pdfAlreadyclose() {
        send(pdfCallback, "close", null);
    }

    public static void returnTwoCodeData(String text) {
        send(codeCallback, "result", text);
    }

    public static void TwoCodeAlreadyClose() {
        send(codeCallback, "close", null);
    }

    public static void returnSignatureData(String path) {
        send(signatureCallback, "result", path);
    }

    public static void SignatureClose() {
        send(signatureCallback, "close", null);
    }

    /**
     * Type 0 is the PDF reader's "success" or the face window's compressed photo path; 1 the face
     * window closed, 18 it went to the background; 16 the video went to the background.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusBean event) {
        switch (event.getType()) {
            case 0:
                // Type 0 is shared, so the url decides. Exactly "success" goes to the PDF callback
                // with no data; any other string, such as a file path, goes to the face callback
                // as a photo.
                if ("success".equals(event.getUrl())) {
                    send(pdfCallback, "success", null);
                } else {
                    send(faceCallback, "photo", event.getUrl());
                }
                break;
            case 1:
                send(faceCallback, "close", null);
                break;
            case 18:
                send(faceCallback, "background", null);
                break;
            case 16:
                send(videoCallback, "background", null);
                break;
            default:
                break;
        }
    }
}
