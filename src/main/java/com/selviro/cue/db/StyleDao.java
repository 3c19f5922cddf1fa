/*
 * A serializable holder for one set of display and playback settings: text size, play speed, color
 * indexes, alphas, start delay, window position and size, on/off switches and a text range
 * percent. An instance is filled either all at once through the full constructor or through the
 * no-arg constructor followed by setters. Every accessor reads or writes its field directly with
 * no range checks, except getTextAlpha, which treats 0 as unset and reads it as 100.
 */
package com.selviro.cue.db;

import java.io.Serializable;

public class StyleDao implements Serializable {

    /**
     * A fixed serialVersionUID lets serialized instances still load after edits that keep the
     * fields compatible; changing it makes earlier serialized data fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -876103344575438301L;

    /**
     * ID
     */
    private Long id;

    /**
     * 稿件ID
     */
    private Long styleId;

    /**
     * 字体大小
     */
    private int textSize;
    /**
     * 播放速度
     */
    private int playSpeed;
    /**
     * 文本颜色下标
     */
    private int textColorIndex;
    /**
     * 背景颜色下标
     */
    private int bgColorIndex;

    /**
     * 文本透明度
     */
    private int textAlpha;

    /**
     * 背景透明度
     */
    private int bgAlpha;

    /**
     * 开始延时
     */
    private int startDelay;

    /**
     * 窗口高
     */
    private int windowHeight;
    /**
     * 窗口宽
     */

    private int windowWidth;

    /**
     * X值
     */
    private int windowX;
    /**
     * Y值
     */
    private int windowY;


    /**
     * BLE控制
     */
    private boolean isBleControl;
    /**
     * 镜像功能
     */
    private boolean isMirroring;

    /**
     * 高亮
     */
    private boolean isHighlight;

    /**
     * 是否横屏
     */

    private boolean isLandscape;
    /**
     * 是否展示划线
     */

    private boolean isShowLine;

    /**
     * 是否循环播放
     */
    private boolean isLoopPlay;

    /**
     * 文本显示范围百分比
     */
    private int textShowRangePercent;


    /**
     * Each argument goes straight into the field of the same name, in this order. Many
     * neighbouring parameters share the int or boolean type, so swapped arguments still compile
     * and are stored without error.
     */
    public StyleDao(Long id, Long styleId, int textSize, int playSpeed, int textColorIndex, int bgColorIndex, int textAlpha, int bgAlpha, int startDelay, int windowHeight, int windowWidth, int windowX, int windowY, boolean isBleControl, boolean isMirroring, boolean isHighlight, boolean isLandscape, boolean isShowLine, boolean isLoopPlay, int textShowRangePercent) {
        this.id = id;
        this.styleId = styleId;
        this.textSize = textSize;
        this.playSpeed = playSpeed;
        this.textColorIndex = textColorIndex;
        this.bgColorIndex = bgColorIndex;
        this.textAlpha = textAlpha;
        this.bgAlpha = bgAlpha;
        this.startDelay = startDelay;
        this.windowHeight = windowHeight;
        this.windowWidth = windowWidth;
        this.windowX = windowX;
        this.windowY = windowY;
        this.isBleControl = isBleControl;
        this.isMirroring = isMirroring;
        this.isHighlight = isHighlight;
        this.isLandscape = isLandscape;
        this.isShowLine = isShowLine;
        this.isLoopPlay = isLoopPlay;
        this.textShowRangePercent = textShowRangePercent;
    }

    /**
     * Fields keep Java defaults here: id and styleId are null, numbers are 0 and switches are
     * false, so textAlpha later reads as 100 while bgAlpha stays 0.
     */
    public StyleDao() {

    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * styleId is a boxed Long and may be null, so unboxing it into a long throws
     * NullPointerException for an instance that never had it set.
     */
    public Long getStyleId() {
        return styleId;
    }

    public void setStyleId(Long styleId) {
        this.styleId = styleId;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getPlaySpeed() {
        return playSpeed;
    }

    public void setPlaySpeed(int playSpeed) {
        this.playSpeed = playSpeed;
    }

    public int getTextColorIndex() {
        return textColorIndex;
    }

    public void setTextColorIndex(int textColorIndex) {
        this.textColorIndex = textColorIndex;
    }

    public int getBgColorIndex() {
        return bgColorIndex;
    }

    public void setBgColorIndex(int bgColorIndex) {
        this.bgColorIndex = bgColorIndex;
    }

    public int getStartDelay() {
        return startDelay;
    }

    public void setStartDelay(int startDelay) {
        this.startDelay = startDelay;
    }

    /**
     * Boolean accessors use getIs and setIs names rather than the isX form, and callers must use
     * these exact names.
     */
    public boolean getIsBleControl() {
        return isBleControl;
    }

    public void setIsBleControl(boolean bleControl) {
        isBleControl = bleControl;
    }

    public boolean getIsMirroring() {
        return isMirroring;
    }

    public void setIsMirroring(boolean mirroring) {
        isMirroring = mirroring;
    }

    public boolean getIsHighlight() {
        return isHighlight;
    }

    public void setIsHighlight(boolean highlight) {
        isHighlight = highlight;
    }

    public boolean getIsLandscape() {
        return isLandscape;
    }

    public void setIsLandscape(boolean landscape) {
        isLandscape = landscape;
    }

    /**
     * The percent is stored as given. Nothing here holds it to 0 to 100.
     */
    public void setTextShowRangePercent(int textShowRangePercent) {
        this.textShowRangePercent = textShowRangePercent;
    }

    public int getTextShowRangePercent() {
        return textShowRangePercent;
    }

    public boolean getIsShowLine() {
        return isShowLine;
    }

    public void setIsShowLine(boolean showLine) {
        isShowLine = showLine;
    }

    /**
     * Window height, width and position are stored unchecked, so negative or oversized values pass
     * through as they are.
     */
    public int getWindowHeight() {
        return windowHeight;
    }

    public void setWindowHeight(int windowHeight) {
        this.windowHeight = windowHeight;
    }

    public int getWindowWidth() {
        return windowWidth;
    }

    public void setWindowWidth(int windowWidth) {
        this.windowWidth = windowWidth;
    }

    public int getWindowX() {
        return windowX;
    }

    public void setWindowX(int windowX) {
        this.windowX = windowX;
    }

    public int getWindowY() {
        return windowY;
    }

    public void setWindowY(int windowY) {
        this.windowY = windowY;
    }


    /**
     * Unlike text alpha, a background alpha of 0 is returned as 0 with no default applied.
     */
    public int getBgAlpha() {
        return bgAlpha;
    }

    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    /**
     * A read can change state: when textAlpha is 0, the field is overwritten with 100 before it is
     * returned. For example, after setTextAlpha(0), getTextAlpha() returns 100 and the field now
     * holds 100.
     */
    public int getTextAlpha() {
        if (textAlpha == 0) {
            textAlpha = 100;
        }
        return textAlpha;
    }

    /**
     * A value of 0 stored here is turned into 100 by the next getTextAlpha call.
     */
    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
    }

    /**
     * Like the other switches, loop play defaults to false when the no-arg constructor is used.
     */
    public boolean getIsLoopPlay() {
        return isLoopPlay;
    }

    public void setIsLoopPlay(boolean loopPlay) {
        isLoopPlay = loopPlay;
    }
}
