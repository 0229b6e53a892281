/*
 * Checks PdfActivity as opened through TestModule.openPdf. The window is placed below a fraction
 * of the screen height. The web view loads a bundled viewer page with the PDF link as its query.
 * The learn button counts the reading time down before it will report anything. Success is sent
 * only once the countdown is over and the scroll view has reached its bottom; the page then
 * finishes and close follows. setUp unregisters the subscriber TestModule keeps in a static field,
 * so each test's module registers afresh.
 */
package io.dcloud.uniplugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniSDKInstance;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import uni.dcloud.io.uniplugin_module.R;

@RunWith(RobolectricTestRunner.class)
public class PdfActivityTest {
    /**
     * Keep-alive messages in order; compared through toString against JSON text.
     */
    private final List<Object> sent = new ArrayList<>();

    @Before
    public void setUp() {
        // TestModule registers its first instance on EventBus, which outlives a test.
        Object old = ReflectionHelpers.getStaticField(TestModule.class, "subscriber");
        // Skips unregistering when no module has registered yet.
        if (old != null) {
            EventBus.getDefault().unregister(old);
        }
        // Clearing the field lets the next TestModule register itself as the subscriber.
        ReflectionHelpers.setStaticField(TestModule.class, "subscriber", null);
    }

    private ActivityController<PdfActivity> open(JSONObject options) {
        // A new host per call, so getNextStartedActivity returns only this PDF page's intent.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TestModule module = new TestModule();
        module.mUniSDKInstance = new UniSDKInstance(host);
        module.openPdf(options, new UniJSCallback() {
            public void invoke(Object data) {
            }

            public void invokeAndKeepAlive(Object data) {
                sent.add(data);
            }
        });
        // Returns the controller rather than the page, so a test can later drive pause, stop and
        // destroy.
        return Robolectric.buildActivity(PdfActivity.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    /** Waits for the Timer's next tick, which reaches the UI thread through the main looper. */
    private static String nextText(TextView button) throws InterruptedException {
        String before = button.getText().toString();
        // Polls up to 60 times at 50 ms, about three seconds, idling the main looper each round so
        // the Timer's posted update runs. It returns whatever text is shown then, even if
        // unchanged.
        for (int i = 0; i < 60 && before.equals(button.getText().toString()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return button.getText().toString();
    }

    private static int colour(View view) {
        return ((GradientDrawable) view.getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void readsCountsDownAndReportsSuccessAfterTimeAndBottom() throws Exception {
        JSONObject options = new JSONObject();
        options.put("pdfUrl", "https://example.com/a.pdf");
        options.put("time", 3000);
        options.put("tabbarHeight", 0.25);
        ActivityController<PdfActivity> controller = open(options);
        PdfActivity page = controller.get();

        int height = page.getResources().getDisplayMetrics().heightPixels;
        WindowManager.LayoutParams lp = page.getWindow().getAttributes();
        // tabbarHeight is a fraction of the display height, e.g. on an 800 px display the window
        // starts at y 200 and is 600 tall.
        assertEquals((int) (height * 0.25), lp.y);
        assertEquals(height - (int) (height * 0.25), lp.height);
        WebView web = page.findViewById(R.id.wv_body);
        // The PDF link is handed to the bundled asset page as its raw query string.
        assertEquals("file:///android_asset/index.html?https://example.com/a.pdf", shadowOf(web).getLastLoadedUrl());

        TextView button = page.findViewById(R.id.tv_learn_true);
        // time 3000 ms counts down in whole seconds, so the first tick shows 2.
        assertEquals("我已学习完毕(2)", nextText(button));
        // A click before the countdown ends must neither finish the page nor send anything.
        button.performClick();
        assertFalse(page.isFinishing());
        assertEquals("我已学习完毕(1)", nextText(button));
        assertEquals("我已学习完毕", nextText(button));
        // Reaching zero alone only sets this colour; success also needs the bottom of the scroll
        // view.
        assertEquals(0xFF757575, colour(button));

        // The PDF has rendered taller than the window; the reader scrolls to the bottom.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // A 5000 px web view makes the scroll view's content taller than the window, so scrolling
        // down actually moves it.
        web.getLayoutParams().height = 5000;
        web.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        ScrollView body = page.findViewById(R.id.slv_body);
        body.fullScroll(View.FOCUS_DOWN);
        // The view tree observer's scroll listeners are told of the scroll by calling its dispatch
        // method directly.
        ReflectionHelpers.callInstanceMethod(body.getViewTreeObserver(), "dispatchOnScrollChanged");
        // Reaching the bottom after the countdown switches the button to its active colour.
        assertEquals(0xFF2E7D32, colour(button));
        // The colour change sends nothing by itself; only the click below does.
        assertTrue(sent.isEmpty());

        button.performClick();
        assertTrue(page.isFinishing());
        controller.pause().stop().destroy();
        // The click sends success, and tearing the page down adds close after it.
        assertEquals("[{\"type\":\"success\"}, {\"type\":\"close\"}]", sent.toString());
    }

    @Test
    public void emptyJsonShowsToast() {
        // The controller is destroyed at once; only the toast is checked.
        open(new JSONObject()).destroy();
        assertEquals("传入数据失败", ShadowToast.getTextOfLatestToast());
    }
}
