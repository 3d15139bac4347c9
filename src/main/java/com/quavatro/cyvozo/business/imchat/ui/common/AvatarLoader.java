package com.quavatro.cyvozo.business.imchat.ui.common;

import android.widget.ImageView;

/**
 * Loads a message picture into a view. raw is the message id used as cache key, localPath the
 * file on this device (for a picture just sent), remoteUrl the server copy, width/height the
 * picture size.
 */
public interface AvatarLoader {

    void loadAvatar(ImageView avatar, String raw, long userId, String localPath, String remoteUrl, int width, int height, int seqId);
}
