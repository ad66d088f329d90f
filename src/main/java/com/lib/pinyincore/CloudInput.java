/*
 * Wrapper that carries one Cloud result in its data field.
 */
package com.lib.pinyincore;

public class CloudInput {
    public Cloud data;
}
