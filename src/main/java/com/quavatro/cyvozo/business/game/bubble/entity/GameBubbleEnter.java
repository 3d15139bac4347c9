package com.quavatro.cyvozo.business.game.bubble.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/** The answer to "may the user open the game": success or an error message. */
public class GameBubbleEnter extends BaseModel {
}
