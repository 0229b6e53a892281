/*
 * Plain holder for a chosen photo's local file path and its size text.
 */
package io.dcloud.uniplugin.Bean;

public class ActivateCameraBean {
    public String path;//选定照片的本地文件路径
    public String size;//所选的图片的尺寸
}
