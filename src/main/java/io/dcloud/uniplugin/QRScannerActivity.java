/*
 * Scans a code either live from the camera or from one picked album image, then hands the decoded
 * text to TestModule.returnTwoCodeData and closes. onCreate either starts continuous decoding at
 * once or asks for camera permission through the launcher, whose grant starts decoding later.
 * onResume and onPause resume and pause the shared barcodeView. The album path checks storage
 * permission with the older request call; openAlbum then loads the file with pathToBitmap and
 * decodes it with scanQRImage. onDestroy tells TestModule the scanner closed, so a successful scan
 * triggers both the result call and the close call.
 */
package io.dcloud.uniplugin;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.luck.picture.lib.entity.LocalMedia;

import io.dcloud.uniplugin.utils.ImageSelect.PictureUtils;
import uni.dcloud.io.uniplugin_module.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class QRScannerActivity extends AppCompatActivity{

    private DecoratedBarcodeView barcodeView;
    private TextView tvResult;
    /**
     * Request code shared by the storage request in the album click handler and the check in
     * onRequestPermissionsResult; the two must match or the grant is ignored.
     */
    private final int MY_PERMISSIONS_REQUEST_READ = 1002;

    /**
     * Passed as the current selection to every album picker call; it starts empty.
     */
    private ArrayList<LocalMedia> selectResult = new ArrayList<>();

    // 新权限请求方式
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                // Registered as a field initializer so registration happens before the activity
                // starts, as the launcher API requires. A grant attaches the decoder; a denial
                // only shows a toast and the camera view gets no decoder.
                if (isGranted) {
                    initScanner();
                } else {
                    Toast.makeText(this, "需要相机权限才能扫描二维码", Toast.LENGTH_LONG).show();
                }
            });

    /**
     * Every step runs in one try block, so a failure such as a missing view id is logged and
     * leaves the screen partly set up instead of crashing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            // 隐藏ActionBar
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }

            // The layout must be set before the findViewById calls below, which would otherwise
            // return null.
            setContentView(R.layout.activity_qr_scanner);

            barcodeView = findViewById(R.id.barcode_scanner);
            tvResult = findViewById(R.id.tv_result);

            ImageView iv_back = findViewById(R.id.iv_back);
            TextView tv_album = findViewById(R.id.tv_album);

            // 检查权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                // With permission already held, the callback is attached here and the preview
                // starts in onResume, which runs after onCreate.
                initScanner();
            } else {
                requestPermissionLauncher.launch(Manifest.permission.CAMERA);
            }

            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            tv_album.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Album access uses the older permission call with
                    // MY_PERMISSIONS_REQUEST_READ. Its answer arrives in
                    // onRequestPermissionsResult, not in the launcher.
                    if (ContextCompat.checkSelfPermission(QRScannerActivity.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // 请求权限
                        ActivityCompat.requestPermissions(QRScannerActivity.this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                MY_PERMISSIONS_REQUEST_READ);
                    } else {
                        // 已有权限，打开相册
                        openAlbum();
                    }
                }
            });
        }catch (Exception e){
            Log.e("fei",e.toString());
        }
    }

    /**
     * The callback field is initialized at construction, so it is already set when onCreate or the
     * launcher reaches this call.
     */
    private void initScanner() {
        try{
            // 连续解码
            barcodeView.decodeContinuous(callback);
        }catch (Exception e){
            Log.e("fei",e.toString());
        }
    }

    /**
     * Only the storage request sent with MY_PERMISSIONS_REQUEST_READ is handled here; the camera
     * answer goes to the launcher instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try{
            if (requestCode == MY_PERMISSIONS_REQUEST_READ){
                // 如果请求被取消，则结果数组为空
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 权限被授予
                    openAlbum();
                } else {
                    // 权限被拒绝
                    Toast.makeText(this, "不同意储存权限将无法选择图片", Toast.LENGTH_SHORT).show();
                }
            }
        }catch (Exception e){
            Log.e("fei",e.toString());
        }
    }

    // 解码回调
    private BarcodeCallback callback = new BarcodeCallback() {
        // Any non-null text ends the scan: the view is paused first so no further result arrives
        // while the activity finishes, then the text goes to TestModule. A null text is ignored
        // and decoding continues.
        @Override
        public void barcodeResult(BarcodeResult result) {
            try{
                if (result.getText() != null) {
                    // 暂停扫描
                    barcodeView.pause();

                    // 返回结果
                    TestModule.returnTwoCodeData(result.getText());
                    finish();
                }
            }catch (Exception e){
                Log.e("fei",e.toString());
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    /**
     * Paired with onPause so the camera preview runs only while the activity is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 恢复扫描
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 暂停扫描
        barcodeView.pause();
    }

    /**
     * Runs on every destruction, whether after a result, a back tap or a system finish, so
     * TestModule hears of the close in each case.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            TestModule.TwoCodeAlreadyClose();
        }catch (Exception e){
            Log.e("fei",e.toString());
        }
    }

    /**
     * Opens the picker for at most one image, per the 1 passed to createImageMax. A decoded image
     * returns its text and finishes; any failure shows a toast and the scanner stays open.
     * Cancelling does nothing.
     */
    private void openAlbum() {
        try{
            PictureUtils.createImageMax(this, 1, this.selectResult, new PictureUtils.OnPictureSelectorResultListener() {
                @Override
                public void onResult(ArrayList<LocalMedia> result) {
                    try{
                        // An empty result list makes get(0) throw, which the catch below logs.
                        LocalMedia media = result.get(0);
                        // A null item or an empty path is skipped without any message.
                        if (media != null && !TextUtils.isEmpty(media.getRealPath())) {
                            String imagePath = media.getRealPath();
                            Bitmap bitmap = pathToBitmap(imagePath);
                            if (bitmap == null) {
                                Toast.makeText(QRScannerActivity.this, "图片获取失败", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            String qrResult = scanQRImage(bitmap);
                            // scanQRImage shows its own toast before returning null, so a failed
                            // decode shows that message followed by this one.
                            if (qrResult != null) {
                                TestModule.returnTwoCodeData(qrResult);
                                finish();
                            } else {
                                Toast.makeText(QRScannerActivity.this, "二维码识别失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }catch (Exception e){
                        Log.e("fei",e.toString());
                    }
                }
            }, new PictureUtils.OnPictureSelectorCancelListener() {
                @Override
                public void onResult() {

                }
            });
        }catch (Exception e){
            Log.e("fei",e.toString());
        }
    }

    /**
     * Copies the ARGB pixels into an int array, converts them to luminance, binarizes with local
     * thresholds and runs MultiFormatReader with default hints, so formats other than QR codes are
     * accepted too. A 1000 by 800 bitmap needs an 800,000-element array. Returns null after a
     * toast when nothing is found or decoding fails.
     */
    private String scanQRImage(Bitmap bitmap) {
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

            RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));

            MultiFormatReader reader = new MultiFormatReader();
            return reader.decode(binaryBitmap).getText();
        } catch (NotFoundException e) {
            Log.d("QRScanner", "No QR code found");
            Toast.makeText(this, "未检测到二维码", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("QRScanner", "Error scanning QR code", e);
            Toast.makeText(this, "二维码识别失败", Toast.LENGTH_SHORT).show();
        }
        return null;
    }

    /**
     * Returns null for a missing file, a read error or data BitmapFactory cannot decode. A large
     * image is sampled down to a longer side under 2048 px.
     */
    private Bitmap pathToBitmap(String filePath) {
        try{
            File file = new File(filePath);
            if (!file.exists()) {
                return null;
            }

            // The first pass with inJustDecodeBounds only fills outWidth and outHeight without
            // allocating pixels. The sample size is the longer side divided by 1024, at least 1:
            // 3000 by 2000 gives 3000 / 1024 = 2, decoding at about 1500 by 1000. If the bounds
            // pass fails, the sizes are -1 and the max keeps the sample size at 1.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1024);
            options.inJustDecodeBounds = false;
            // 使用输入流直接读取文件
            try (FileInputStream fis = new FileInputStream(file)) {
                return BitmapFactory.decodeStream(fis, null, options);
            }

        }  catch (IOException e) {
            Log.e("BitmapUtils", "读取文件错误: " + e.getMessage());
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            return null;
        }catch (Exception e){
            Log.e("fei",e.toString());
            return null;
        }
    }

}
