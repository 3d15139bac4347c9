package com.cyvozo.gift.enterroom.cache;

import com.cyvozo.gift.delegate.event.EnterRoomEvent;
import com.cyvozo.gift.enterroom.EnterRoomEffects;

import java.util.LinkedList;
import java.util.List;

public class EnterRoomEffectQueue implements EnterRoomEffects.EffectQueue{
	private final int maxSize = 200; //入场特效动画活动最大上限
	private int count = 0;
	private LinkedList<EnterRoomEvent> effects = new LinkedList<>();

	@Override
	public void add(EnterRoomEvent event) {
		// Trimming starts once the list holds 200 events, so it never holds more than 200. The
		// trimmed entry is the newest one, not the oldest.
		if(effects.size()>=maxSize){
			effects.removeLast();
			count--;
		}
		effects.add(event);
		count++;
	}

	@Override
	public List getList() {
		return effects;
	}

	@Override
	public int size() {
        LinkedList<EnterRoomEvent> effects = this.effects;
		return effects != null? effects.size():0;
	}
}
