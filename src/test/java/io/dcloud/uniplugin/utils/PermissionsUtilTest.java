/*
 * Drives PermissionsUtil.checkPermission under Robolectric for the camera permission. If the
 * permission is already granted, the check succeeds with no dialog. Otherwise an explaining dialog
 * decides whether the system request is made at all. The helpers chain: ask starts the flow and
 * returns the newest dialog, and answer confirms that dialog and then feeds the recorded system
 * request back with a chosen result. Every callback appends to calls, so each test checks exactly
 * which of success and fail ran.
 */
package io.dcloud.uniplugin.utils;

import static android.Manifest.permission.CAMERA;
import static android.content.pm.PackageManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import uni.dcloud.io.uniplugin_module.R;

@RunWith(RobolectricTestRunner.class)
public class PermissionsUtilTest {
    /**
     * Holds callback names in the order they ran; an empty string means neither callback was
     * called.
     */
    private final StringBuilder calls = new StringBuilder();
    private ComponentActivity activity;

    @Before
    public void setUp() {
        // The activity must be a ComponentActivity, because the stubbed XXPermissions casts the
        // context to one and registers the request in its result registry.
        activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
    }

    private Dialog ask() {
        PermissionsUtil.checkPermission(activity, "需要相机", CAMERA, new PermissionsUtil.PermissionCallBack() {
            public void requestSuccess() { calls.append("success"); }
            public void requestFail() { calls.append("fail"); }
        });
        // Gives null when the flow showed no dialog, as grantedNeedsNoDialog expects.
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private void answer(int result) {
        Dialog d = ask();
        d.findViewById(R.id.btn_yes).performClick();
        // The shadow records the request that was launched. Handing its own code and permissions
        // back to onRequestPermissionsResult lets the registry deliver the chosen result as if the
        // user had answered.
        ShadowActivity.PermissionsRequest r = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{result});
    }

    @Test
    public void grantedNeedsNoDialog() {
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        assertNull(ask());
        assertEquals("success", calls.toString());
    }

    @Test
    public void dialogCancel() {
        Dialog d = ask();
        assertEquals("需要相机", text(d, R.id.tv_message));
        assertEquals("取消", text(d, R.id.btn_cancel));
        assertEquals("确定", text(d, R.id.btn_yes));
        d.findViewById(R.id.btn_cancel).performClick();
        assertFalse(d.isShowing());
        assertEquals("fail", calls.toString());
        // Cancelling must end the flow before any system request is launched.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void systemGrants() {
        answer(PERMISSION_GRANTED);
        assertEquals("success", calls.toString());
    }

    @Test
    public void systemRefuses() {
        // A rationale still offered after a refusal makes the denial an ordinary one, so only fail
        // is reported.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        answer(PERMISSION_DENIED);
        assertEquals("fail", calls.toString());
    }

    @Test
    public void permanentRefusalOffersSettings() {
        // No rationale after a refusal makes the stub report never, and that leads to the settings
        // prompt instead of fail.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, false);
        answer(PERMISSION_DENIED);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("提示", text(d, R.id.tv_title));
        assertEquals("被永久拒绝授权，请手动授予权限", text(d, R.id.tv_message));
        d.findViewById(R.id.btn_yes).performClick();
        assertFalse(d.isShowing());
        // Confirming the settings prompt reports neither success nor fail; it only opens the
        // settings screen.
        assertEquals("", calls.toString());
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, i.getAction());
        // The details screen is addressed by this test package's own name in a package: URI.
        assertEquals("package:uni.dcloud.io.uniplugin_module", i.getDataString());
    }
}
