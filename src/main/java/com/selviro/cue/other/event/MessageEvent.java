/*
 * Event carried on EventBus: an integer type plus an optional payload.
 */
package com.selviro.cue.other.event;

public class MessageEvent {
    public static final int TYPE_TEXT_FOLDER_REFRESH_DATA = 1;

    public int type;
    public Object object;

    public MessageEvent(int type, Object object) {
        this.type = type;
        this.object = object;
    }


}
