/*
 * Static helpers that each build one PictureSelector request, for the camera or for the gallery,
 * and start it with forResult. Every request reports through the adapter from callback. That
 * adapter turns the library's result and cancel into the two small listener interfaces, so callers
 * never handle PictureSelector's own listener type.
 */
package io.dcloud.uniplugin.utils.ImageSelect;

import android.app.Activity;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.util.ArrayList;

/**
 * Takes photos and videos with the camera or picks them from the album through PictureSelector.
 */
public class PictureUtils {

    /**
     * Receives the picked or captured media as the library's LocalMedia list.
     */
    public interface OnPictureSelectorResultListener {
        void onResult(ArrayList<LocalMedia> result);
    }

    /**
     * Called when the user backs out without picking anything.
     */
    public interface OnPictureSelectorCancelListener {
        void onResult();
    }

    //拍照，isFront为true时用前置摄像头
    public static void openCamera(Activity activity, boolean isFront, OnPictureSelectorResultListener listener,
                                  OnPictureSelectorCancelListener cancelListener) {
        // Photos and videos differ only in the mime type passed to camera.
        camera(activity, SelectMimeType.ofImage(), isFront, listener, cancelListener);
    }

    //拍摄视频，isFront为true时用前置摄像头
    public static void openVideo(Activity activity, boolean isFront, OnPictureSelectorResultListener listener,
                                 OnPictureSelectorCancelListener cancelListener) {
        camera(activity, SelectMimeType.ofVideo(), isFront, listener, cancelListener);
    }

    private static void camera(Activity activity, int mimeType, boolean isFront, OnPictureSelectorResultListener listener,
                               OnPictureSelectorCancelListener cancelListener) {
        // isCameraAroundState(true) asks for the front camera.
        PictureSelector.create(activity)
                .openCamera(mimeType)
                .isCameraAroundState(isFront)
                .forResult(callback(listener, cancelListener));
    }

    //从相册选择最多max张图片
    public static void createImageMax(Activity activity, int max, ArrayList<LocalMedia> selected,
                                      OnPictureSelectorResultListener listener,
                                      OnPictureSelectorCancelListener cancelListener) {
        // max caps how many images can be ticked. selected shows earlier picks as already ticked,
        // so passing the last result back keeps those picks when the user reopens the album.
        PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(new GlideEngine())
                .setMaxSelectNum(max)
                .setSelectedData(selected)
                .forResult(callback(listener, cancelListener));
    }

    //从相册选择一个视频
    public static void createVideo(Activity activity, ArrayList<LocalMedia> selected,
                                   OnPictureSelectorResultListener listener,
                                   OnPictureSelectorCancelListener cancelListener) {
        // SINGLE mode allows one video at a time, so the result list holds at most one item.
        PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofVideo())
                .setImageEngine(new GlideEngine())
                .setSelectionMode(SelectModeConfig.SINGLE)
                .setSelectedData(selected)
                .forResult(callback(listener, cancelListener));
    }

    /**
     * Both listeners are called without a null check, so callers must pass both even when they
     * ignore cancel.
     */
    private static OnResultCallbackListener<LocalMedia> callback(final OnPictureSelectorResultListener listener,
                                                                 final OnPictureSelectorCancelListener cancelListener) {
        return new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                listener.onResult(result);
            }

            @Override
            public void onCancel() {
                cancelListener.onResult();
            }
        };
    }
}
