/*
 * Plain holder that pairs an image name with its local temporary path.
 */
package io.dcloud.uniplugin.Bean;

public class FileBean {
    public String name;//图片名称
    public String path;//本地临时路径（本地路径）
}
