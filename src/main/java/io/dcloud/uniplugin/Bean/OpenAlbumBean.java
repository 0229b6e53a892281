/*
 * Mutable holder of two int settings, a select count and an open type, each starting at 1 until
 * its setter changes it.
 */
package io.dcloud.uniplugin.Bean;

public class OpenAlbumBean {
    private int selectNum = 1;
    private int openType = 1;

    public int getSelectNum() {
        return selectNum;
    }

    public void setSelectNum(int selectNum) {
        this.selectNum = selectNum;
    }

    public int getOpenType() {
        return openType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }
}
