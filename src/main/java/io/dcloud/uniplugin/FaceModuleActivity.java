package io.dcloud.uniplugin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.video.Recorder;
import androidx.camera.video.Recording;
import androidx.camera.video.VideoCapture;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;

import io.dcloud.uniplugin.Bean.EventBusBean;
import io.dcloud.uniplugin.Bean.FaceBean;
import io.dcloud.uniplugin.utils.LoadingDialog;
import io.dcloud.uniplugin.utils.MyUtils;
import io.dcloud.uniplugin.utils.Utils;
import io.dcloud.uniplugin.view.FaceCircleView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import org.greenrobot.eventbus.EventBus;

import top.zibin.luban.Luban;
import top.zibin.luban.OnNewCompressListener;

import uni.dcloud.io.uniplugin_module.R;

/**
 * Camera window laid over part of the screen. It takes photos on a timer or on request, saves them
 * to MediaStore, compresses them and posts the compressed path over EventBus.
 */
public class FaceModuleActivity extends ComponentActivity {
    /**
     * Set in onCreate only after the JSON parses, so a failed start leaves the previous value in
     * place.
     */
    public static FaceModuleActivity faceModuleActivity;
    private int activityShow = 0;//0是显示，1销毁
    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    /**
     * This is only a target; CameraX picks the closest size the device supports.
     */
    private static final Size SIZE = new Size(1080, 1920);//固定
    private String cameraFacing = "front";
    /**
     * Order matters: cameraIndex 0 picks the back camera and 1 picks the front.
     */
    private static final List<CameraSelector> CAMERAS = Arrays.asList(CameraSelector.DEFAULT_BACK_CAMERA, CameraSelector.DEFAULT_FRONT_CAMERA);

    private FaceCircleView face_circle_view;
    private PreviewView previewView;
    private ProcessCameraProvider cameraProvider;
    private Preview preview;
    private ImageCapture imageCapture;
    private ImageAnalysis imageAnalysis;
    private VideoCapture<Recorder> videoCapture;
    private Recording videoRecording;
    private Camera camera;
    private Executor executor;
    private static final String TAG = "CameraxPreviewActivity";
    private ImageView iv_image;
    private LoadingDialog dialog;
    private long interval = 0L;
    private boolean isRecordingStart = false;
    private boolean isRecordingPause = false;
    private int cameraIndex = 0;
    /**
     * Real paths of the saved captures that deletePicture has not yet taken.
     */
    private List<String> uriList = new ArrayList<>();

    /**
     * Created during field initialisation on the main thread, so the timed captures run on the
     * main looper.
     */
    Handler intervalHandler = new Handler();

    //权限请求
    private final int MY_PERMISSIONS_REQUEST_CAMERA = 1001;
    private final int MY_PERMISSIONS_REQUEST_WRITE = 1002;

    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_face_module);

        try {
            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE);
            }

            String json = getIntent().getStringExtra("json");
            Gson gson = new Gson();
            // Gson returns null for null or empty JSON. The early return then leaves the window
            // unsized and the camera unbound, and starts no timer.
            FaceBean faceBean = gson.fromJson(json, FaceBean.class);
            if (faceBean == null) {
                Toast.makeText(this, "传入数据失败", Toast.LENGTH_SHORT).show();
                return;
            }

            interval = faceBean.getInterval();
            // Any other value, including null, selects the front camera.
            if ("back".equals(faceBean.getCamera())) {
                cameraIndex = 0;
            } else {
                cameraIndex = 1;
            }

            int width = getApplication().getResources().getDisplayMetrics().widthPixels;
            int height = getApplication().getResources().getDisplayMetrics().heightPixels;
            WindowManager.LayoutParams wl = getWindow().getAttributes();
            wl.dimAmount = 0f;//透明度
            wl.x = 0;
            // Both values are fractions of screen height. For example, with height 2000,
            // tabbarHeight 0.1 gives y = 200 and cameraHeight 0.5 gives a 1000 px tall window.
            wl.y = (int) (height * faceBean.getTabbarHeight());
            wl.width = width;
            wl.height = (int) (height * faceBean.getCameraHeight());
            wl.gravity = Gravity.TOP;
            getWindow().setAttributes(wl);
            // Not touch-modal, so touches outside this window reach the windows behind it.
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

            faceModuleActivity = FaceModuleActivity.this;
            activityShow = 0;

            // Keep this order. initView sets previewView and executor, and initCamerax uses both
            // when the provider listener runs.
            initView();
            initCamerax();
            initData(faceBean);

        } catch (Exception e) {
            Log.e("fei", e.toString());
        }
    }

    /**
     * Unless capture is manual, the first capture fires after 2000 ms and then repeats every
     * interval ms. An interval of 0 re-posts immediately, so captures run back to back.
     */
    private void initData(FaceBean faceBean) {
        if (!faceBean.getIsHandle()) {
            intervalHandler.postDelayed(new Runnable() {
                public void run() {
                    capturePictureSnapshot();
                    intervalHandler.postDelayed(this, interval);
                }
            }, 2000);
        }
    }

    @SuppressLint("WrongViewCast")
    private void initView() {
        face_circle_view = findViewById(R.id.face_circle_view);
        previewView = findViewById(R.id.camerax_preview_view);
        // The main executor delivers capture and provider callbacks on the UI thread, so Toasts
        // and uriList updates happen there.
        executor = ContextCompat.getMainExecutor(this);
        iv_image = findViewById(R.id.iv_image);
        TextView tv_dianji = findViewById(R.id.tv_dianji);
        tv_dianji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                capturePictureSnapshot();
            }
        });

        dialog = new LoadingDialog(FaceModuleActivity.this);
    }

    @SuppressLint("UnsafeOptInUsageError")
    private void initCamerax() {
        // The provider arrives asynchronously, and imageCapture stays null until this listener
        // runs.
        ListenableFuture<ProcessCameraProvider> instance = ProcessCameraProvider.getInstance(this);
        instance.addListener(() -> {
            try {
                cameraProvider = instance.get();
                preview = new Preview.Builder().build();
                preview.setSurfaceProvider(previewView.getSurfaceProvider());

                imageCapture = new ImageCapture.Builder()
                        .setFlashMode(ImageCapture.FLASH_MODE_AUTO)
                        .setTargetResolution(SIZE)
                        .build();

                // Bound to this activity's lifecycle, so the camera stops and starts with it.
                camera = cameraProvider.bindToLifecycle(this, CAMERAS.get(cameraIndex), preview, imageCapture);

            } catch (ExecutionException e) {
                // This runs later on the main executor, outside onCreate's try, so the rethrow is
                // not caught there.
                throw new RuntimeException(e);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }, executor);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        intervalHandler.removeCallbacksAndMessages(null);

        EventBus.getDefault().post(new EventBusBean(1, ""));

        activityShow = 1;
    }

    /**
     * Returns silently until the camera has been bound.
     */
    private void capturePictureSnapshot() {
        if (imageCapture == null || executor == null) {
            return;
        }
        imageCapture.takePicture(getImageOutputFileOptions(), executor, new ImageCapture.OnImageSavedCallback() {
            @Override
            public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {
                Uri uri = outputFileResults.getSavedUri();

                // The real path is kept so deletePicture can remove the file later.
                String realPathFromURI = Utils.getRealPathFromURI(FaceModuleActivity.this, uri);
                uriList.add(realPathFromURI);

                Luban.with(FaceModuleActivity.this)
                        .load(uri)
                        .ignoreBy(100)
                        .setCompressListener(new OnNewCompressListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(String source, File compressFile) {
                                String absolutePath = compressFile.getPath();
                                // A type 0 event carries the compressed file path, with the third
                                // field empty.
                                EventBus.getDefault().post(new EventBusBean(0, absolutePath, ""));
                            }

                            @Override
                            public void onError(String source, Throwable e) {
                                Toast.makeText(FaceModuleActivity.this, "扫脸失败==>" + source, Toast.LENGTH_LONG).show();
                            }
                        }).launch();
                // Logged once the file is saved. Compression may still be running.
                Log.i(TAG, "save picture success");
            }

            @Override
            public void onError(@NonNull ImageCaptureException exception) {
                Log.w(TAG, "error" + exception.getMessage());
            }
        });
    }

    private ImageCapture.OutputFileOptions getImageOutputFileOptions() {
        ImageCapture.Metadata metadata = new ImageCapture.Metadata();
        // Mirroring is applied for both front and back cameras.
        metadata.setReversedHorizontal(true);
        return new ImageCapture.OutputFileOptions
                .Builder(getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, getContentValues("image/jpeg"))
                .setMetadata(metadata)
                .build();
    }

    private ContentValues getContentValues(String mimeType) {
        String displayName = "face_" + System.currentTimeMillis() + ".jpg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        // RELATIVE_PATH exists only from Android 10 (API 29), hence the check against P. Older
        // versions use the default images location.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/Study"); // 同相册保存到同一个目录
        }
        return values;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA:
                // An empty result array means the request was cancelled. The storage request's
                // result is not handled here.
                if (grantResults.length <= 0 ||
                        grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(FaceModuleActivity.this, "不同意权限将无法进行人脸识别", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * APP调用方法
     */
    public void getCaptureImage() {
        try {
            capturePictureSnapshot();
        } catch (Exception e) {
            Log.e("fei", e.toString());
        }
    }

    public void closeActivity() {
        try {
            finish();
        } catch (Exception e) {
            Log.e("fei", e.toString());
        }
    }

    /**
     * Deletes the recorded files on a background thread. A failure on one file is logged and the
     * loop moves on to the next.
     */
    public void deletePicture() {
        final List<String> paths = new ArrayList<>(uriList);
        uriList.clear();
        new Thread(new Runnable() {
            public void run() {
                try {
                    for (int i = 0; i < paths.size(); i++) {
                        try {
                            File file = new File(paths.get(i));
                            if (file.exists()) {  // 检查文件是否存在
                                boolean isDeleted = file.delete();  // 删除文件
                                if (isDeleted) {
                                    Log.d("fei", "删除成功");
                                } else {
                                    Log.e("fei", "删除失败");
                                }
                            } else {
                                Log.e("fei", "文件不存在");
                            }
                        } catch (Exception e) {
                            Log.e("fei", e.toString());
                        }
                    }
                } catch (Exception e) {
                    Log.e("fei", e.toString());
                }
            }
        }).start();
    }

    private void getPictureBase64(Uri photoURI, String realPathFromURI) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(realPathFromURI);
                    String returnData = MyUtils.bitmap2String(bitmap);
                    EventBus.getDefault().post(new EventBusBean(0, realPathFromURI, returnData));
                } catch (Exception e) {
                    Log.e("fei", e.toString());
                }
            }
        }).start();
    }

    public void openDialog() {
        try {
            dialog.show();
        } catch (Exception e) {
            Log.e("fei", e.toString());
        }
    }

    public void closeDialog() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            Log.e("fei", e.toString());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Only a real move to the background posts type 18 and finishes. Rotation and normal
            // finishing skip this, and onDestroy still posts type 1 afterwards.
            if (!isChangingConfigurations() && !isFinishing()) {
                Log.d("AppState", "App may be entering background");
                EventBus.getDefault().post(new EventBusBean(18, "face", ""));

                finish();
            }
        } catch (Exception e) {
            Log.e("fei", e.toString());
        }
    }


}
