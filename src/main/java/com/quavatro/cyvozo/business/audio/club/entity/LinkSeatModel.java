package com.quavatro.cyvozo.business.audio.club.entity;

/** A seat of an audio room: self is the seat's own number, dis_slt its display position (1-based). */
public class LinkSeatModel {
    public int self;
    public int dis_slt;
}
