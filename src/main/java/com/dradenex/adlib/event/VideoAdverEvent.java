/*
 * EventBus payload that carries a gold amount and whether a video should show.
 */
package com.dradenex.adlib.event;

public class VideoAdverEvent {
    public boolean isShow = false;
    public int gold;
}
