package com.quavatro.cyvozo.mechanism.user.cache;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.quavatro.cyvozo.common.util.CacheDirs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Keeps one server resource (a parsed answer) as JSON in a file, so that it can be shown before
 * the network answers. {@code key} names the file in the resource folder; a key that is a folder
 * path puts the file, named after the type, in that folder.
 */
public class ResourceCache<T> {

    private final File file;
    private final Class<T> type;
    private final Gson gson = new Gson();
    private T memory;
    private boolean read;

    public ResourceCache(String key, Class<T> type) {
        this.type = type;
        if (!TextUtils.isEmpty(key) && key.indexOf(File.separatorChar) >= 0) {
            this.file = new File(key, type.getSimpleName() + ".json");
        } else {
            this.file = new File(CacheDirs.resourceDir(), (TextUtils.isEmpty(key) ? type.getSimpleName() : key) + ".json");
        }
    }

    /** The kept value, or null when nothing was saved (or the file cannot be read). */
    public synchronized T get() {
        if (!read) {
            read = true;
            memory = load();
        }
        return memory;
    }

    /** Keeps {@code value} (null forgets it). */
    public synchronized void save(T value) {
        memory = value;
        read = true;
        if (value == null) {
            file.delete();
            return;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        File tmp = new File(file.getPath() + ".tmp");
        try (Writer w = new OutputStreamWriter(new FileOutputStream(tmp), StandardCharsets.UTF_8)) {
            gson.toJson(value, w);
        } catch (IOException | RuntimeException e) {
            tmp.delete();
            return;
        }
        if (!tmp.renameTo(file)) {
            file.delete();
            tmp.renameTo(file);
        }
    }

    private T load() {
        if (!file.isFile()) {
            return null;
        }
        try (Reader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return gson.fromJson(r, type);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
