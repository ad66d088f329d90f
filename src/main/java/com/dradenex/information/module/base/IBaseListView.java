/*
 * Extends IBaseView with the same type parameter and adds no methods.
 */
package com.dradenex.information.module.base;

public interface IBaseListView<P> extends IBaseView<P> {
}
