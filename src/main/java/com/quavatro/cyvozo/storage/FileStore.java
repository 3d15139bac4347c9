package com.quavatro.cyvozo.storage;

import com.quavatro.cyvozo.base.utils.AppUtils;

import java.io.File;

/**
 * A folder of small files under the app's files directory, one file per key (the key converter
 * turns a key into a safe file name). Built with {@link #builder(String)}.
 */
public class FileStore {

    /** Turns a key into a file name. */
    public interface KeyConverter {
        String convert(String key);
    }

    /** Keeps letters, digits, dot, dash and underscore; every other character becomes '_'. */
    public static final KeyConverter DEFAULT_KEY_CONVERTER = new KeyConverter() {
        @Override
        public String convert(String key) {
            return key.replaceAll("[^A-Za-z0-9._-]", "_");
        }
    };

    private final File dir;
    private final KeyConverter keyConverter;

    private FileStore(File dir, KeyConverter keyConverter) {
        this.dir = dir;
        this.keyConverter = keyConverter;
    }

    public static Builder builder(String name) {
        return new Builder(name);
    }

    /** The file that holds {@code key} (it need not exist yet). */
    public File getFile(String key) {
        return new File(dir, keyConverter.convert(key));
    }

    public static class Builder {
        private final String name;
        private boolean autoCreate;
        private KeyConverter keyConverter = DEFAULT_KEY_CONVERTER;

        Builder(String name) {
            this.name = name;
        }

        /** Create the folder when the store is built. */
        public Builder autoCreate(boolean autoCreate) {
            this.autoCreate = autoCreate;
            return this;
        }

        /** Context file mode asked for; the app's own files directory is always private. */
        public Builder mode(int mode) {
            return this;
        }

        public Builder keyConverter(KeyConverter keyConverter) {
            this.keyConverter = keyConverter;
            return this;
        }

        public FileStore build() {
            File dir = new File(AppUtils.getAppContext().getFilesDir(), name);
            if (autoCreate && !dir.isDirectory()) {
                dir.mkdirs();
            }
            return new FileStore(dir, keyConverter);
        }
    }
}
