/*
 * Bus message asking the banner effects to clear the entry at position.
 */
package com.cyvozo.gift.delegate.event;

public class ClearEvent {
    public int position;
}
