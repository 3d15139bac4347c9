package com.quavatro.cyvozo.req;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

/** The server's answer with a room's emoji wall: the emojis in wall order. */
public class EmojiListModel extends BaseModel {

    public List<EmojiResourceModel> data = new ArrayList<>();
}
