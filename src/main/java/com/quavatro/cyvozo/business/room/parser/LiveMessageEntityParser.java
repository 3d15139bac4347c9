package com.quavatro.cyvozo.business.room.parser;

import com.quavatro.cyvozo.business.audio.club.ClubManager;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads one push of the long connection for a room ({"liveid": room, "ms": [messages]}) into the
 * room's public messages, each by {@link MessageParser#parsePublicMessage}. A push without its
 * own room id belongs to the current room. Messages the parser drops (or that only change the
 * room's state) leave no entry.
 */
public final class LiveMessageEntityParser {

    private LiveMessageEntityParser() {
    }

    /** The messages of one push, in order. */
    public static final class LiveMessageEntity {
        public final String liveId;
        public final List<PublicMessage> publicMessages = new ArrayList<>();

        LiveMessageEntity(String liveId) {
            this.liveId = liveId;
        }
    }

    public static LiveMessageEntity parser(JSONObject push) {
        String liveId = push.optString("liveid");
        JSONObject head = push.optJSONObject("b");
        if (liveId.isEmpty() && head != null) {
            liveId = head.optString("liveid");
        }
        if (liveId.isEmpty()) {
            liveId = ClubManager.getInstance().getLiveId();
        }
        LiveMessageEntity entity = new LiveMessageEntity(liveId);
        JSONArray messages = push.optJSONArray("ms");
        for (int i = 0; messages != null && i < messages.length(); i++) {
            PublicMessage message = MessageParser.parsePublicMessage(liveId, messages.optJSONObject(i));
            if (message != null) {
                entity.publicMessages.add(message);
            }
        }
        return entity;
    }
}
