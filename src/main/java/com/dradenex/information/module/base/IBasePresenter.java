/*
 * Empty marker interface; implementers take on no methods.
 */
package com.dradenex.information.module.base;

public interface IBasePresenter {
}
