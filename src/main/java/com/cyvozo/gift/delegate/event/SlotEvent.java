/*
 * Bus message handing the banner effects a container view for slot index.
 */
package com.cyvozo.gift.delegate.event;

import android.view.ViewGroup;

public class SlotEvent {
    public int index;
    public ViewGroup container;
}
