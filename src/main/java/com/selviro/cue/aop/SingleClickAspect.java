package com.selviro.cue.aop;

/**
 * State of the SingleClick advice: the time and key of the last click that went through. The advice
 * itself stands woven into FolderActivity, which reaches the state through the accessors below.
 */
public final class SingleClickAspect {

    private static final SingleClickAspect INSTANCE = new SingleClickAspect();

    private long mLastTime;
    private String mLastTag;

    public static SingleClickAspect aspectOf() {
        return INSTANCE;
    }

    public static long ajc$inlineAccessFieldGet$com_selviro_cue_aop_SingleClickAspect$com_selviro_cue_aop_SingleClickAspect$mLastTime(SingleClickAspect aspect) {
        return aspect.mLastTime;
    }

    public static void ajc$inlineAccessFieldSet$com_selviro_cue_aop_SingleClickAspect$com_selviro_cue_aop_SingleClickAspect$mLastTime(SingleClickAspect aspect, long time) {
        aspect.mLastTime = time;
    }

    public static String ajc$inlineAccessFieldGet$com_selviro_cue_aop_SingleClickAspect$com_selviro_cue_aop_SingleClickAspect$mLastTag(SingleClickAspect aspect) {
        return aspect.mLastTag;
    }

    public static void ajc$inlineAccessFieldSet$com_selviro_cue_aop_SingleClickAspect$com_selviro_cue_aop_SingleClickAspect$mLastTag(SingleClickAspect aspect, String tag) {
        aspect.mLastTag = tag;
    }
}
