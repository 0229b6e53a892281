/*
 * Gates one runtime permission behind app dialogs and reports the result through a two-method
 * callback. checkPermission calls requestSuccess at once when XXPermissions says the permission is
 * granted; otherwise it shows a non-cancelable AppAlertView whose cancel button reports
 * requestFail and whose confirm button starts requestPermissions. That method asks the system
 * through XXPermissions and, after a permanent denial, shows a second dialog that can open the
 * app's permission settings page.
 */
package io.dcloud.uniplugin.utils;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import io.dcloud.uniplugin.view.AppAlertView;

import java.util.List;

public class PermissionsUtil {
    public static String TAG = "PermissionsUtil";

    /**
     * Result callback; depending on the path, its methods are called either from a dialog button
     * click or from the XXPermissions result.
     */
    public static interface PermissionCallBack {
        void requestSuccess();

        void requestFail();
    }

    //主动申请权限
    public static void checkPermission(final Context context, String message, final String permissionStr, final PermissionCallBack callBack) {
        // message becomes the explanatory dialog text, and permissionStr is a single permission
        // name that is both checked and requested.
        Log.e(TAG, "查询是否有权限: ");
        //判断有没有相关权限
        if (!XXPermissions.isGranted(context, permissionStr)) {//没有权限则申请
            //自定义的弹窗提示
            AppAlertView appAlertView = new AppAlertView(context);
            // Non-cancelable, so the dialog closes only through a button, which either reports
            // failure or moves on to the system request.
            appAlertView.setCancelable(false);
            appAlertView.setMessage(message);
            appAlertView.setBtn_cancel(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appAlertView.dismiss();
                    callBack.requestFail();
                }
            }, "取消");
            appAlertView.setBtn_ok(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appAlertView.dismiss();
                    requestPermissions(context, permissionStr, callBack);
                }
            }, "确定");
            appAlertView.show();
        } else {//有权限,直接获取
            Log.e(TAG, "有权限: ");
            callBack.requestSuccess();
        }
    }

    /**
     * Sends the XXPermissions request for the one permission and maps its result onto callBack.
     */
    private static void requestPermissions(final Context context, final String permissionStr, final PermissionCallBack callBack) {
        //申请权限
        XXPermissions.with(context)
                .permission(permissionStr)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // With one permission requested, all is true once it is granted; when all
                        // is false, nothing is reported from this method.
                        if (all) {
                            Log.e(TAG, "onGranted: 获取权限成功！");
                            callBack.requestSuccess();
                        }
                    }

                    @Override
                    public void onDenied(final List<String> permissions, boolean never) {
                        // On permanent denial the user is offered the settings screen; cancelling
                        // it reports failure.
                        if (never) {
                            Log.e(TAG, "onDenied：被永久拒绝授权，请手动授予权限 ");
                            //如果是被永久拒绝就跳转到应用权限系统设置页面
                            AppAlertView appAlertView = new AppAlertView(context);
                            appAlertView.setCancelable(false);
                            appAlertView.setTitle("提示");
                            appAlertView.setMessage("被永久拒绝授权，请手动授予权限");
                            appAlertView.setBtn_cancel(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    appAlertView.dismiss();
                                    callBack.requestFail();
                                }
                            }, "取消");
                            appAlertView.setBtn_ok(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    appAlertView.dismiss();
                                    // Opens the system settings page for the denied permissions;
                                    // neither callback method runs on this path.
                                    XXPermissions.startPermissionActivity(context, permissions);
                                }
                            }, "确定");
                            appAlertView.show();

                        } else {
                            // An ordinary denial, which the system can still ask about again, goes
                            // straight to requestFail with no dialog.
                            Log.e(TAG, "onDenied: 权限获取失败");
                            callBack.requestFail();
                        }
                    }
                });
    }
}
