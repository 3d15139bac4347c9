package com.quavatro.cyvozo.business.room.acco;

import android.content.Context;
import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.GlobalContext;
import com.quavatro.cyvozo.entity.acco.AccoModel;

import java.io.File;

/**
 * Where an accompaniment lives: its address on the server and the file it is saved to on the
 * phone (the app's "acco" folder, one file per track id).
 */
public final class AccoHelper {

    private AccoHelper() {
    }

    /** The server address of the track's audio, or null when the model has none. */
    public static String getRemoteUrl(AccoModel model) {
        if (model == null || model.track == null || model.track.audio == null) {
            return null;
        }
        return model.track.audio.url;
    }

    /** A track can be fetched only when it has an id and a server address. */
    public static boolean canDownload(AccoModel model) {
        return model != null && model.track != null && model.track.id > 0 && !TextUtils.isEmpty(getRemoteUrl(model));
    }

    public static boolean isEncrypted(AccoModel model) {
        return model != null && model.track != null && model.track.audio != null && model.track.audio.encrypted;
    }

    /** The file the track is saved to (a song from the phone is its own file), or null when there is no track. */
    public static String getLocalPath(AccoModel model) {
        if (model == null || model.track == null) {
            return null;
        }
        String url = getRemoteUrl(model);
        if (url != null && new File(url).isAbsolute()) {
            return url;
        }
        Context context = GlobalContext.getAppContext();
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return new File(new File(base, "acco"), model.track.id + ".acco").getAbsolutePath();
    }

    /** True when the track's file is already on the phone. */
    public static boolean isFileExists(AccoModel model) {
        String path = getLocalPath(model);
        return path != null && new File(path).isFile();
    }
}
