package com.cyvozo.gift.continuegift;

/** The lifecycle calls that a room screen passes on to its continue-gift queues. */
public interface ContinueGiftController {
	void release();

	void pause();

	void resume();

	void stop();
}
