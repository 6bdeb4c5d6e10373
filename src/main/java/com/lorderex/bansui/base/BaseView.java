/*
 * Empty generic interface; its type parameter T is not used here.
 */
package com.lorderex.bansui.base;

public interface BaseView<T> {

}
