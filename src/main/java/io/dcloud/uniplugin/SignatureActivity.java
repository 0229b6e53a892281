/*
 * Lets the user draw a signature, saves it as a PNG and passes the file's absolute path to
 * TestModule.returnSignatureData, closing the screen. onCreate wires the view's drawing listener
 * to hide or show the hint, and wires confirm to saveSignature when the view is not empty. The
 * save directory comes from getSignatureDirectory, which createSignatureDirectory also calls at
 * startup so the directory exists before any save. onDestroy reports the close to TestModule on
 * every exit.
 */
package io.dcloud.uniplugin;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import io.dcloud.uniplugin.view.SignatureView;
import uni.dcloud.io.uniplugin_module.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SignatureActivity extends AppCompatActivity {
    private SignatureView signatureView;
    /**
     * Subdirectory name used under both the external pictures directory and the internal files
     * directory.
     */
    private static final String SIGNATURE_DIR = "signatures";
    private TextView tv_hint;

    private ImageView iv_ceshi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            // The light status bar flag that darkens the icons needs API 23, so the white bar is
            // set only from there on; older versions keep the default bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.WHITE);

                // 设置状态栏图标为深色
                View decor = window.getDecorView();
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }

            setContentView(R.layout.activity_sign);

            signatureView = findViewById(R.id.signatureView);
            Button btnReset = findViewById(R.id.btnReset);
            Button btnConfirm = findViewById(R.id.btnConfirm);
            tv_hint = findViewById(R.id.tv_hint);
            iv_ceshi = findViewById(R.id.iv_ceshi);

            ImageView iv_back = findViewById(R.id.iv_back);

            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            // Reset button
            btnReset.setOnClickListener(v -> signatureView.clearSignature());

            // 设置绘制状态监听器
            signatureView.setOnDrawingStateListener(new SignatureView.OnDrawingStateListener() {
                @Override
                public void onStartDrawing() {
                    // 开始绘制时隐藏提示文字
                    tv_hint.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onClearDrawing() {
                    // 清除绘制时显示提示文字
                    tv_hint.setVisibility(View.VISIBLE);
                }
            });

            // 提交按钮点击事件
            btnConfirm.setOnClickListener(v -> {
                // An empty view is never saved; a toast asks for a signature instead.
                if (!signatureView.isEmpty()) {
                    saveSignature(signatureView.getSignatureBitmap());
                } else {
                    Toast.makeText(SignatureActivity.this,
                            "请先签名", Toast.LENGTH_SHORT).show();
                }
            });

            // Create signature directory if it doesn't exist
            createSignatureDirectory();
        }catch (Exception e){
            Log.e("fei",e.toString());
        }
    }

    private void saveSignature(Bitmap signatureBitmap) {
        try{
            // The name has second resolution, so two saves within the same second write to the
            // same file.
            String filename = "SIGN_" + new SimpleDateFormat("yyyyMMdd_HHmmss",
                    Locale.getDefault()).format(new Date()) + ".png";

            // 获取签名存储目录
            File signatureDir = getSignatureDirectory();
            File imageFile = new File(signatureDir, filename);

            // 保存图片文件
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            signatureBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.close();

            String signature_path = imageFile.getAbsolutePath();
            // finish only schedules the close, so the path is still returned to TestModule on the
            // next line; onDestroy sends the close notice later.
            finish();
            TestModule.returnSignatureData(signature_path);

        } catch (IOException e) {
            // On a write error, such as a missing directory, a toast shows and the screen stays
            // open for another try.
            e.printStackTrace();
            Toast.makeText(this, "保存失败: " + e.getMessage(),
                    Toast.LENGTH_SHORT).show();
        }catch (Exception e){
            Log.e("fei",e.toString());
        }
    }

    /**
     * 获取签名目录
     * 外部存储 (Pictures/signatures) 已存在时使用它
     * 否则使用内部存储
     */
    private File getSignatureDirectory() {
        // 外部存储路径：/Android/data/包名/files/Pictures/signatures
        File externalDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), SIGNATURE_DIR);
        // External storage is used only when its signatures folder already exists; otherwise the
        // internal path is returned whether or not it exists yet. Because createSignatureDirectory
        // builds whatever this returns, the code here creates only the internal folder.
        if (externalDir.exists()) {
            return externalDir;
        }

        // 外部目录不存在时，使用内部存储
        return new File(getFilesDir(), SIGNATURE_DIR);
    }

    // 创建签名目录（如果不存在）
    private void createSignatureDirectory() {
        File dir = getSignatureDirectory();
        if (!dir.exists()) {
            boolean success = dir.mkdirs();
            if (!success) {
                Toast.makeText(this, "无法创建签名目录", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 获取所有保存的签名文件列表
    private File[] getSavedSignatures() {
        // Returns an empty array when the directory is missing; listFiles itself returns null on a
        // read error.
        File dir = getSignatureDirectory();
        if (dir.exists() && dir.isDirectory()) {
            return dir.listFiles();
        }
        return new File[0];
    }

    /**
     * Runs on every exit, including after a successful save, so TestModule receives both the path
     * and the close notice.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            TestModule.SignatureClose();
        }catch (Exception e){
            Log.e("fei",e.toString());
        }
    }
}
