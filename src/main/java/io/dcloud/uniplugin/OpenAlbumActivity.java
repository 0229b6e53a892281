/*
 * Shows a three-button sheet for taking a photo or video, picking from the album, or cancelling,
 * and hands the chosen file path back through TestModule. onCreate parses the intent's "json"
 * extra into OpenAlbumBean, and its openType drives every later branch: 2 means video and any
 * other value means image. The capture and album buttons first check their runtime permission. If
 * it is missing they request it, and onRequestPermissionsResult resumes the same action once it is
 * granted. Each PictureUtils result callback finishes the activity and then calls
 * TestModule.returnOpenAlbumData, and onDestroy tells TestModule that the sheet has closed.
 */
package io.dcloud.uniplugin;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.luck.picture.lib.entity.LocalMedia;

import io.dcloud.uniplugin.Bean.OpenAlbumBean;
import io.dcloud.uniplugin.utils.ImageSelect.PictureUtils;

import java.util.ArrayList;

import uni.dcloud.io.uniplugin_module.R;

/**
 * 打开相机或相册
 */
public class OpenAlbumActivity extends AppCompatActivity {
    
    private TextView tv_take_pictures;//拍照
    private TextView tv_album;//相册
    private TextView tv_cancel;//取消
    
    /**
     * Request codes that tell onRequestPermissionsResult which button's permission request it is
     * answering.
     */
    private final int MY_PERMISSIONS_REQUEST_CAMERA = 1001;
    private final int MY_PERMISSIONS_REQUEST_READ = 1002;
    
    /**
     * Passed to both album pickers as the current selection; this class never adds to it or
     * reassigns it.
     */
    private ArrayList<LocalMedia> selectResult = new ArrayList<>();
    private int selectNum;//选择的图片或视频的数量
    private int openType;//2 视频，其余为图片
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_album);
        
        // A malformed JSON string or a failing view lookup is only logged here, and the activity
        // stays open.
        try {
            String json = getIntent().getStringExtra("json");
            Gson gson = new Gson();
            OpenAlbumBean openAlbumBean = gson.fromJson(json, OpenAlbumBean.class);
            // Gson returns null for a null or empty string, so a missing "json" extra ends up in
            // this branch.
            if (openAlbumBean == null) {
                Toast.makeText(this, "传入数据失败", Toast.LENGTH_SHORT).show();
                return;
            }
            
            selectNum = openAlbumBean.getSelectNum();
            openType = openAlbumBean.getOpenType();
            
            initView();
            initData();
        } catch (Exception e) {
            Log.e("fei", e.toString());
        }
        
    }
    
    private void initView() {
        tv_take_pictures = findViewById(R.id.tv_take_pictures);
        tv_album = findViewById(R.id.tv_album);
        tv_cancel = findViewById(R.id.tv_cancel);
        
        // Only the capture label changes with openType; the album and cancel labels come from the
        // layout.
        if (2 == openType) {
            tv_take_pictures.setText("拍摄");
        } else {
            tv_take_pictures.setText("拍照");
        }
        
        //拍照
        tv_take_pictures.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the permission is not yet held, the request's result triggers the same
                // capture through onRequestPermissionsResult, so the user does not have to tap
                // again after granting.
                if (ContextCompat.checkSelfPermission(OpenAlbumActivity.this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(OpenAlbumActivity.this,
                            new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
                } else {
                    if (2 == openType) {//视频
                        takeVideo();
                    } else {//图片
                        takePicture();
                    }
                }
            }
        });
        
        //相册
        tv_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both image and video album picking are gated on the same storage-read
                // permission.
                if (ContextCompat.checkSelfPermission(OpenAlbumActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(OpenAlbumActivity.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ);
                } else {
                    if (2 == openType) {//视频
                        openAlbumVideo();
                    } else {
                        openAlbum();
                    }
                }
                
            }
        });
        
        //取消
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    private void initData() {
    
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            // Each request asks for a single permission, so only grantResults[0] is checked. An
            // empty array means the request was interrupted and is treated as a denial.
            if (requestCode == MY_PERMISSIONS_REQUEST_CAMERA) {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (2 == openType) {//视频
                        takeVideo();
                    } else {//图片
                        takePicture();
                    }
                    
                } else {
                    Toast.makeText(OpenAlbumActivity.this, "不同意相机权限将进行拍照", Toast.LENGTH_SHORT).show();
                    
                }
            } else if (requestCode == MY_PERMISSIONS_REQUEST_READ) {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (2 == openType) {//视频
                        openAlbumVideo();
                    } else {//图片
                        openAlbum();
                    }
                } else {
                    Toast.makeText(OpenAlbumActivity.this, "不同意存储权限将无法选择图片", Toast.LENGTH_SHORT).show();
                    
                }
            }
        } catch (Exception e) {
            Log.e("fei", e.toString());
        }
        
    }
    
    // 执行拍照
    private void takePicture() {
        // The capture returns a single item, so the callback reads only index 0.
        PictureUtils.openCamera(OpenAlbumActivity.this, false, new PictureUtils.OnPictureSelectorResultListener() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                try {
                    // An empty result list throws here; the catch logs it and nothing is returned.
                    LocalMedia media = result.get(0);
                    // finish() only schedules destruction, so the returnOpenAlbumData call below
                    // still runs, and onDestroy with OpenAlbumAlreadyClose follows afterwards.
                    if (media != null && !TextUtils.isEmpty(media.getRealPath())) {
                        // realPath是真实路径
                        finish();
                        TestModule.returnOpenAlbumData(media.getRealPath());
                    }
                } catch (Exception e) {
                    Log.e("fei", e.toString());
                }
                
            }
        }, new PictureUtils.OnPictureSelectorCancelListener() {
            @Override
            public void onResult() {
                // Cancelling the picker closes the sheet, and onDestroy still notifies TestModule.
                finish();
            }
        });
    }
    
    //打开相册选择图片
    private void openAlbum() {
        // selectNum caps how many images can be picked; the results are joined into one string.
        PictureUtils.createImageMax(OpenAlbumActivity.this, selectNum, selectResult, new PictureUtils.OnPictureSelectorResultListener() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                try {
                    //选择结果回调，多个路径以分号拼接
                    String paths = "";
                    // For example, entries with the real paths /a.jpg, /b.jpg and /c.jpg build
                    // "/a.jpg;/b.jpg;/c.jpg". An empty list leaves paths as "", and that empty
                    // string is still returned.
                    for (int i = 0; i < result.size(); i++) {
                        LocalMedia media = result.get(i);
                        // One null entry or one entry without a real path abandons the whole
                        // result: the loop returns before finish() and before anything is
                        // reported.
                        if (media == null || TextUtils.isEmpty(media.getRealPath())) {
                            return;
                        }
                        if (TextUtils.isEmpty(paths)) {
                            paths = media.getRealPath();
                        } else {
                            paths = paths + ";" + media.getRealPath();
                        }
                    }
                    // realPath是真实路径
                    finish();
                    TestModule.returnOpenAlbumData(paths);
                } catch (Exception e) {
                    Log.e("fei", e.toString());
                }
                
            }
        }, new PictureUtils.OnPictureSelectorCancelListener() {
            @Override
            public void onResult() {
                finish();
            }
        });
    }
    
    //拍摄视频
    private void takeVideo() {
        PictureUtils.openVideo(OpenAlbumActivity.this, false, new PictureUtils.OnPictureSelectorResultListener() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                try {
                    LocalMedia media = result.get(0);
                    if (media != null && !TextUtils.isEmpty(media.getRealPath())) {
                        // realPath是真实路径
                        finish();
                        TestModule.returnOpenAlbumData(media.getRealPath());
                    }
                } catch (Exception e) {
                    Log.e("fei", e.toString());
                }
                
            }
        }, new PictureUtils.OnPictureSelectorCancelListener() {
            @Override
            public void onResult() {
                finish();
            }
        });
    }
    
    //从相册选择视频
    private void openAlbumVideo() {
        // Video picking takes no count, and only the first returned item is reported.
        PictureUtils.createVideo(OpenAlbumActivity.this, selectResult, new PictureUtils.OnPictureSelectorResultListener() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                try {
                    LocalMedia media = result.get(0);
                    if (media != null && !TextUtils.isEmpty(media.getRealPath())) {
                        // realPath是真实路径
                        finish();
                        TestModule.returnOpenAlbumData(media.getRealPath());
                    }
                } catch (Exception e) {
                    Log.e("fei", e.toString());
                }
                
            }
        }, new PictureUtils.OnPictureSelectorCancelListener() {
            @Override
            public void onResult() {
                finish();
            }
        });
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Runs on every way out: cancel button, picker cancel, a delivered result or the back
            // key.
            TestModule.OpenAlbumAlreadyClose();
        } catch (Exception e) {
            Log.e("fei", e.toString());
        }
    }
}
