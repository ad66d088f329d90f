/*
 * Event object carrying how many super points were just obtained.
 */
package com.dradenex.panda.event;

public class ScoreEvent {
    public int getScore;//获得几个超级积分
}
