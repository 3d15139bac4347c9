/*
 * Callback contract that receives the packers model the user picked.
 */
package com.cyvozo.gift.giftwall.slider.packers.listener.select;

import com.cyvozo.gift.giftwall.delegate.model.PackersModel;

public interface PackersSelectListener {

    void onPackersSelected(PackersModel model);
}
