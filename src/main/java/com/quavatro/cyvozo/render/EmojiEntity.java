package com.quavatro.cyvozo.render;

import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.ContentDecoder;

import java.io.Serializable;
import java.util.List;

/**
 * An emoji sent in a room, as the room message carries it: the sender, the seat user it is shown
 * on, the animations to play, the result image and the chat line it leaves.
 */
public class EmojiEntity implements Serializable {
    /** Set by the client: the room the emoji arrived in. */
    public String liveId;
    /** The uid of the seat user the emoji is shown on. */
    public int to_uid;
    public FromBean from;
    public ResourceBea res;
    public DescBean desc;

    /** The sender, with the room messages' short keys. */
    public static class FromBean implements Serializable {
        public int id;
        public String nic;
        public int gd;
        public String ptr;
        public int lvl;

        /** The sender as a user model (the nick decoded). */
        public UserModel mapUserModel() {
            UserModel user = new UserModel();
            user.id = id;
            user.nick = ContentDecoder.decode(nic);
            user.gender = gd;
            user.portrait = ptr;
            user.ptr = ptr;
            user.level = lvl;
            return user;
        }
    }

    /** What is played: the animations in order, then the result image. */
    public static class ResourceBea implements Serializable {
        public List<AnimBean> animation;
        public ResultBean result;

        public static class AnimBean implements Serializable {
            public String url;
        }

        public static class ResultBean implements Serializable {
            public String url;
            /** Seconds the result image stays. */
            public long duration;
        }
    }

    /** The chat line the emoji leaves: its text and its small image. */
    public static class DescBean implements Serializable {
        public String content;
        public String img;
    }
}
