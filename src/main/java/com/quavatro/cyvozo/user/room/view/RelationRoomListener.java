package com.quavatro.cyvozo.user.room.view;

import com.quavatro.cyvozo.user.room.model.entity.UserRelationRoomModel;

/** Shows the room a user is in now (null or not in a room: nothing to show). */
public interface RelationRoomListener {

    void setRelationRoomView(UserRelationRoomModel.UserRelationRoomData data);
}
