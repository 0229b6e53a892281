/*
 * Shows a PDF in a WebView inside a window placed below a tab bar, and enables the "我已学习完毕" button
 * only after the user has waited out a countdown and reached the bottom of the content. onCreate
 * parses the "json" extra into PdfBean, sizes the window, stores the instance in a static field
 * and calls initData. initData starts a one-second Timer and loads the bundled viewer page with
 * the PDF address. The timer sets timeOver and the scroll or visibility checks set webDi.
 * changeBtn restyles the button once both are set, and a click then posts an EventBus event of
 * type 0 and finishes.
 */
package io.dcloud.uniplugin;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;

import io.dcloud.uniplugin.Bean.EventBusBean;
import io.dcloud.uniplugin.Bean.PdfBean;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

import uni.dcloud.io.uniplugin_module.R;

/**
 * pdf
 */
public class PdfActivity extends Activity {
    
    /**
     * Assigned only after the bean parses; nothing in this class clears it.
     */
    public static PdfActivity pdfActivity;
    
    private WebView wv_body;
    private TextView tv_learn_true;
    private ScrollView slv_body;
    private ImageView iv_empty;
    
    /**
     * Seconds left in the countdown shown on the button.
     */
    private long timeNum = 0;
    /**
     * Both flags must be true before the button reacts; clicks before then do nothing.
     */
    private boolean webDi = false;
    private boolean timeOver = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pad_activity);
        try {
            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
            String json = getIntent().getStringExtra("json");
            Gson gson = new Gson();
            PdfBean pdfBean = gson.fromJson(json, PdfBean.class);
            if (pdfBean == null) {
                Toast.makeText(this, "传入数据失败", Toast.LENGTH_SHORT).show();
                return;
            }
            
            
            // The tab bar height is a fraction of screen height. For example, height 2000 with
            // fraction 0.1 gives a window starting at y 200 with height 1800.
            int width = getApplication().getResources().getDisplayMetrics().widthPixels;
            int height = getApplication().getResources().getDisplayMetrics().heightPixels;
            
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.dimAmount = 0f;
            lp.x = 0;
            lp.y = (int) (height * pdfBean.getTabbarHeight());
            lp.width = width;
            lp.height = height - (int) (height * pdfBean.getTabbarHeight());
            lp.gravity = Gravity.TOP; //设置为上方
            getWindow().setAttributes(lp);
            // Touches outside this window's area pass through to the windows behind it.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            
            pdfActivity = PdfActivity.this;
            
            initView();
            initData(pdfBean);
        } catch (Exception e) {
            Log.e("fei", e.toString());
        }
        
        
    }
    
    private void initView() {
        wv_body = findViewById(R.id.wv_body);
        tv_learn_true = findViewById(R.id.tv_learn_true);
        slv_body = findViewById(R.id.slv_body);
        iv_empty = findViewById(R.id.iv_empty);
        tv_learn_true.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timeOver && webDi) {
                    EventBus.getDefault().post(new EventBusBean(0, "success", ""));
                    finish();
                }
            }
        });
    }
    
    Timer timer = new Timer();
    /**
     * The Timer runs on its own thread, so every view change is posted to the UI thread.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // For example, a time of 30000 ms starts at 30, and the first tick one
                        // second later shows 29. The count reaches 0 on the 30th tick, about 30 s
                        // in. Any time under 1000 ms starts at 0 and ends on the first tick.
                        timeNum = timeNum - 1;
                        if (timeNum <= 0) {
                            // Stopping here prevents further ticks from pushing the count below
                            // zero or rewriting the label.
                            timer.cancel();
                            timerTask.cancel();
                            timeOver = true;
                            changeBtn();
                            tv_learn_true.setText("我已学习完毕");
                        } else {
                            tv_learn_true.setText("我已学习完毕(" + timeNum + ")");
                        }
                    } catch (Exception e) {
                        Log.e("fei", e.toString());
                    }
                }
            });
        }
    };
    
    private void initData(PdfBean pdfBean) {
        timeNum = pdfBean.getTime() / 1000;
        webDi = false;
        timeOver = false;
        // The first tick comes one second after loading starts, then one tick per second.
        timer.schedule(timerTask, 1000, 1000);
        
        WebSettings settings = wv_body.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true); // 设置允许访问文件数据
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        settings.setSavePassword(false);
        settings.setBuiltInZoomControls(true);//开启缩放
        settings.setSupportZoom(true);//设置出现缩放工具
        settings.setDisplayZoomControls(false);
        //获取需要加载的pdf地址
        String pdfUrl = pdfBean.getPdfUrl();
        // The PDF address becomes the query string of the bundled index.html.
        wv_body.loadUrl("file:///android_asset/index.html?" + pdfUrl);
        //设置webView监听事件
        wv_body.setWebViewClient(new WebViewClient() {
            
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Three seconds after load, if the bottom marker iv_empty is already on screen,
                // the content counts as read without any scrolling.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        try {
                            Rect rect = new Rect();
                            boolean visibility = iv_empty.getGlobalVisibleRect(rect);
                            if (visibility) {//已经显示到底部了
                                webDi = true;
                                changeBtn();
                            }
                        } catch (Exception e) {
                            Log.e("fei", e.toString());
                        }
                    }
                }, 3000);
                
                slv_body.getViewTreeObserver()
                        .addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                            @Override
                            public void onScrollChanged() {
                                try {
                                    // 最后一个子视图的底部与可见区域底部重合时表示已滚动到底部
                                    int difference = slv_body.getChildAt(slv_body.getChildCount() - 1).getBottom() - (slv_body.getHeight() + slv_body.getScrollY());
                                    if(difference == 0){
                                        handleWebViewScrolledToBottom();
                                    }
                                } catch (Exception e) {
                                    Log.e("fei", e.toString());
                                }
                            }
                        });
                
            }
            
            
        });
        
        
    }
    
    private void handleWebViewScrolledToBottom() {
   
        webDi = true;
        changeBtn();

    }
    
    /**
     * Called from both the countdown and the bottom check, so whichever finishes last switches the
     * button to its finished text and background.
     */
    private void changeBtn() {
        if (timeOver && webDi) {
            tv_learn_true.setText("我已学习完毕");
            tv_learn_true.setBackgroundResource(R.drawable.pdf_success_bg);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Cancelling here stops ticks that would otherwise keep touching views after the page
            // is gone.
            timer.cancel();
            timerTask.cancel();
            TestModule.pdfAlreadyclose();
        } catch (Exception e) {
            Log.e("fei", e.toString());
        }
    }
    
    /**
     * Finishing triggers onDestroy, which stops the timer and notifies TestModule.
     */
    public void closeActivity() {
        try {
            finish();
        } catch (Exception e) {
            Log.e("fei", e.toString());
        }
    }
    
    
}
