/*
 * Empty marker event that carries no data; only its type matters.
 */
package com.quavatro.cyvozo.business.main.home.ui.event;

public class HomeEmptyEvent {
}
