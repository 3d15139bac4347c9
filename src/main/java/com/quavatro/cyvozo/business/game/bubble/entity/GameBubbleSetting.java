package com.quavatro.cyvozo.business.game.bubble.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/** The answer to a switch change: success or an error message. */
public class GameBubbleSetting extends BaseModel {
}
