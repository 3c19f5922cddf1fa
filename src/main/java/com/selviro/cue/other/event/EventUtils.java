/*
 * Thin wrapper over the default EventBus. post builds a MessageEvent from a type and an optional
 * payload, and activities and fragments register and unregister themselves here. Posts reach a
 * screen only between its register and unregister calls.
 */
package com.selviro.cue.other.event;

import com.selviro.cue.app.AppActivity;
import com.selviro.cue.app.AppFragment;

import org.greenrobot.eventbus.EventBus;

public class EventUtils {


    public static void post(int type) {
        post(type, null);
    }

    public static void post(int type, Object object) {
        EventBus.getDefault().post(new MessageEvent(type, object));
    }

    public static void post(MessageEvent messageEvent) {
        EventBus.getDefault().post(messageEvent);
    }

    public static void register(AppActivity appActivity) {
        EventBus.getDefault().register(appActivity);
    }
    public static void register(AppFragment appFragment) {
        EventBus.getDefault().register(appFragment);
    }

    public static void unregister(AppActivity appActivity) {
        EventBus.getDefault().unregister(appActivity);
    }

    public static void unregister(AppFragment appFragment) {
        EventBus.getDefault().unregister(appFragment);
    }


}
