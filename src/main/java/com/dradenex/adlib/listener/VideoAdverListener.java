/*
 * Marker interface that declares no callbacks at all.
 */
package com.dradenex.adlib.listener;

public interface VideoAdverListener {
}
