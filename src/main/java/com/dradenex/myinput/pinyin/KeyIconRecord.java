/*
 * Holds a key code together with its normal and popup icon drawables.
 */
package com.dradenex.myinput.pinyin;

import android.graphics.drawable.Drawable;

 class KeyIconRecord {
     int keyCode;
     Drawable icon;
     Drawable iconPopup;
}
