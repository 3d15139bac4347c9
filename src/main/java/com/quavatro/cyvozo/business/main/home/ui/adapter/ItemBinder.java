/*
 * Declares one method that binds a value of type T alongside an int.
 */
package com.quavatro.cyvozo.business.main.home.ui.adapter;

public interface ItemBinder<T> {
    void bind(T t, int i);
}
