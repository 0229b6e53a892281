/*
 * Checks that TestModule routes EventBus events back to the script that opened each page, and that
 * the app-state observer logs foreground and background. In the first test, three callbacks open
 * the face, video and PDF pages in turn on one module. Events are then posted on the default bus,
 * and each script must receive only its own events, as the type and data pairs Script records. The
 * second test starts androidx startup's provider, then opens a page and stops both it and its
 * host, so the AppState log shows both transitions.
 */
package io.dcloud.uniplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniSDKInstance;
import io.dcloud.uniplugin.Bean.EventBusBean;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TestModuleTest {
    /**
     * Records each callback as text: plain invokes as their value, keep-alive results as
     * type:data, so a missing data key shows as null.
     */
    static class Script implements UniJSCallback {
        final List<String> got = new ArrayList<>();

        @Override
        public void invoke(Object data) {
            got.add(String.valueOf(data));
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            JSONObject result = (JSONObject) data;
            got.add(result.getString("type") + ":" + result.getString("data"));
        }
    }

    @Test
    public void pagesEventsReachTheScriptThatOpenedThem() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        TestModule module = new TestModule();
        module.mUniSDKInstance = new UniSDKInstance(page);
        Script face = new Script();
        Script video = new Script();
        Script pdf = new Script();
        module.openFaceModule(JSONObject.parseObject("{\"interval\":1000}"), face);
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(FaceModuleActivity.class.getName(), started.getComponent().getClassName());
        // The options object reaches the face page unchanged as its json extra string.
        assertEquals("{\"interval\":1000}", started.getStringExtra("json"));
        module.openVideo(new JSONObject(), video);
        // An empty options object adds no json extra at all.
        assertFalse(shadowOf(page).getNextStartedActivity().hasExtra("json"));
        // null options are accepted, and the PDF callback still receives events.
        module.openPdf(null, pdf);

        EventBus bus = EventBus.getDefault();
        bus.post(new EventBusBean(0, "/tmp/face.png", ""));
        bus.post(new EventBusBean(18, "face", ""));
        bus.post(new EventBusBean(1, ""));
        bus.post(new EventBusBean(16, "video", ""));
        bus.post(new EventBusBean(0, "success", ""));
        // The last event, posted with its two extra arguments, must appear in no script's list.
        bus.post(new EventBusBean(13, "", "", 5000, true));

        // The three expected lists differ, so an event delivered to the wrong script fails one of
        // these checks.
        assertEquals(List.of("photo:/tmp/face.png", "background:null", "close:null"), face.got);
        assertEquals(List.of("background:null"), video.got);
        assertEquals(List.of("success:null"), pdf.got);
    }

    @Test
    public void appGoingToForegroundAndBackgroundIsLogged() {
        // As the system does at start-up, from the manifest's declaration.
        Robolectric.setupContentProvider(InitializationProvider.class, "uni.dcloud.io.uniplugin_module.androidx-startup");
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        TestModule module = new TestModule();
        module.mUniSDKInstance = new UniSDKInstance(host.get());
        module.openSignature(new Script());
        ActivityController<SignatureActivity> pad =
                Robolectric.buildActivity(SignatureActivity.class, shadowOf(host.get()).getNextStartedActivity()).setup();
        host.pause().stop();
        pad.pause().stop();
        // Moves the clock a second, so any delayed background notice after both activities stop is
        // delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // distinct: a test that resets TestModule's subscriber leaves one more observer.
        assertEquals(List.of("App entered foreground", "App entered background"),
                ShadowLog.getLogsForTag("AppState").stream().map(log -> log.msg).distinct().collect(Collectors.toList()));
    }
}
