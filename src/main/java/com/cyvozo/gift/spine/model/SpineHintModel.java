package com.cyvozo.gift.spine.model;

/** The card hint that goes with a gift's spine effect ("card_effect"): whether to show it and its text. */
public class SpineHintModel {
    public int isShow;
    public String hintContent;
}
