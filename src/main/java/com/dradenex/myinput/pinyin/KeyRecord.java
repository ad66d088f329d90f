/*
 * Pairs a SoftKey with an integer key id.
 */
package com.dradenex.myinput.pinyin;

 class KeyRecord {
     SoftKey softKey;
     int keyId;
}
