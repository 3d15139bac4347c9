// Stand-in for SVGAPlayer's SVGAParser (com.github.yyued:SVGAPlayer-Android, not served): reads an
// SVGA movie from the app's assets, a URL or a stream, on a background pool, and hands the result
// to the completion on the main thread. It reads both formats: 2.x (a zlib-deflated protobuf
// MovieEntity) and 1.x (a zip holding movie.binary or movie.spec JSON plus PNG images). Movies are
// cached, unpacked, in cacheDir(cacheKey).
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private static ThreadPoolExecutor threadPoolExecutor;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The pool that parses and downloads run on (the app shares its IO pool). */
    public static void setThreadPoolExecutor(ThreadPoolExecutor executor) {
        threadPoolExecutor = executor;
    }

    private static synchronized ThreadPoolExecutor executor() {
        if (threadPoolExecutor == null) {
            threadPoolExecutor = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), r -> {
                Thread t = new Thread(r, "SVGAParser");
                t.setDaemon(true);
                return t;
            });
            threadPoolExecutor.allowCoreThreadTimeOut(true);
        }
        return threadPoolExecutor;
    }

    protected Context getContext() {
        return context;
    }

    /** Parses an SVGA file of the app's assets, e.g. "svga/effect.svga". */
    public void parse(final String assetName, final ParseCompletion callback) {
        final String cacheKey = cacheKey("file:///assets/" + assetName);
        executor().execute(() -> {
            try (InputStream in = context.getAssets().open(assetName)) {
                deliver(decode(readAll(in), cacheKey), callback);
            } catch (Exception e) {
                deliver(null, callback);
            }
        });
    }

    /** Parses the SVGA file at the URL, from the cache when it was fetched before. */
    public void parse(final URL url, final ParseCompletion callback) {
        final String cacheKey = cacheKey(url);
        executor().execute(() -> {
            SVGAVideoEntity cached = cacheDir(cacheKey).exists() ? decodeFromCacheKey(cacheKey) : null;
            if (cached != null) {
                deliver(cached, callback);
                return;
            }
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(20_000);
                connection.setReadTimeout(20_000);
                connection.setRequestMethod("GET");
                if (connection.getResponseCode() / 100 != 2) {
                    deliver(null, callback);
                    return;
                }
                try (InputStream in = connection.getInputStream()) {
                    deliver(decode(readAll(in), cacheKey), callback);
                }
            } catch (Exception e) {
                deliver(null, callback);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }

    public void parse(InputStream inputStream, String cacheKey, ParseCompletion callback) {
        parse(inputStream, cacheKey, callback, false);
    }

    /** Parses the stream; the stream is closed afterwards when closeInputStream is true. */
    public void parse(final InputStream inputStream, final String cacheKey, final ParseCompletion callback,
                      final boolean closeInputStream) {
        final String key = cacheKey(cacheKey);
        executor().execute(() -> {
            try {
                deliver(decode(readAll(inputStream), key), callback);
            } catch (Exception e) {
                deliver(null, callback);
            } finally {
                if (closeInputStream) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        });
    }

    protected String cacheKey(URL url) {
        return cacheKey(url.toString());
    }

    /** MD5 (hex) of the given text, so that any name or URL gives a plain folder name. */
    protected String cacheKey(String str) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    protected File cacheDir(String cacheKey) {
        return new File(context.getCacheDir(), "svga/" + cacheKey);
    }

    /** Reads the movie unpacked in cacheDir(cacheKey); null when there is none or it is unreadable. */
    protected SVGAVideoEntity decodeFromCacheKey(String cacheKey) {
        File dir = cacheDir(cacheKey);
        try {
            File binary = new File(dir, "movie.binary");
            if (binary.isFile()) {
                try (InputStream in = new FileInputStream(binary)) {
                    return MovieReader.fromProtobuf(readAll(in));
                }
            }
            File spec = new File(dir, "movie.spec");
            if (spec.isFile()) {
                try (InputStream in = new FileInputStream(spec)) {
                    return MovieReader.fromJson(new String(readAll(in), StandardCharsets.UTF_8), dir);
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    private SVGAVideoEntity decode(byte[] bytes, String cacheKey) throws IOException {
        File dir = cacheDir(cacheKey);
        if (bytes.length >= 4 && bytes[0] == 'P' && bytes[1] == 'K' && bytes[2] == 3 && bytes[3] == 4) {
            unzip(bytes, dir);
        } else {
            byte[] movie = inflate(bytes);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return MovieReader.fromProtobuf(movie);
            }
            try (FileOutputStream out = new FileOutputStream(new File(dir, "movie.binary"))) {
                out.write(movie);
            }
        }
        return decodeFromCacheKey(cacheKey);
    }

    private void deliver(final SVGAVideoEntity entity, final ParseCompletion callback) {
        if (callback == null) {
            return;
        }
        mainHandler.post(() -> {
            if (entity != null) {
                callback.onComplete(entity);
            } else {
                callback.onError();
            }
        });
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] inflate(byte[] bytes) throws IOException {
        Inflater inflater = new Inflater();
        inflater.setInput(bytes);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new IOException("truncated or not an SVGA file");
                }
                out.write(buffer, 0, n);
            }
        } catch (java.util.zip.DataFormatException e) {
            throw new IOException("not an SVGA file", e);
        } finally {
            inflater.end();
        }
        return out.toByteArray();
    }

    private static void unzip(byte[] bytes, File dir) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        String root = dir.getCanonicalPath() + File.separator;
        try (ZipInputStream zip = new ZipInputStream(new java.io.ByteArrayInputStream(bytes))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if (entry.isDirectory() || entry.getName().contains("__MACOSX")) {
                    continue;
                }
                File file = new File(dir, new File(entry.getName()).getName());
                if (!file.getCanonicalPath().startsWith(root)) {
                    throw new IOException("zip entry outside the cache folder: " + entry.getName());
                }
                try (FileOutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = zip.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }

    /** Builds a movie from the two SVGA encodings. */
    static final class MovieReader {
        private MovieReader() {
        }

        /** svga.proto: MovieEntity{1 version, 2 params{1 width f, 2 height f, 3 fps, 4 frames}, 3 images map, 4 sprites{1 imageKey}}. */
        static SVGAVideoEntity fromProtobuf(byte[] data) throws IOException {
            ProtoReader reader = new ProtoReader(data, 0, data.length);
            String version = "";
            float width = 0f;
            float height = 0f;
            int fps = 20;
            int frames = 0;
            Map<String, Bitmap> images = new HashMap<>();
            List<String> sprites = new ArrayList<>();
            while (reader.hasMore()) {
                long tag = reader.varint();
                int field = (int) (tag >>> 3);
                int wire = (int) (tag & 7);
                if (field == 1 && wire == 2) {
                    version = reader.string();
                } else if (field == 2 && wire == 2) {
                    ProtoReader params = reader.message();
                    while (params.hasMore()) {
                        long ptag = params.varint();
                        int pfield = (int) (ptag >>> 3);
                        int pwire = (int) (ptag & 7);
                        if (pfield == 1 && pwire == 5) {
                            width = params.float32();
                        } else if (pfield == 2 && pwire == 5) {
                            height = params.float32();
                        } else if (pfield == 3 && pwire == 0) {
                            fps = (int) params.varint();
                        } else if (pfield == 4 && pwire == 0) {
                            frames = (int) params.varint();
                        } else {
                            params.skip(pwire);
                        }
                    }
                } else if (field == 3 && wire == 2) {
                    ProtoReader entry = reader.message();
                    String key = null;
                    byte[] value = null;
                    while (entry.hasMore()) {
                        long etag = entry.varint();
                        int efield = (int) (etag >>> 3);
                        int ewire = (int) (etag & 7);
                        if (efield == 1 && ewire == 2) {
                            key = entry.string();
                        } else if (efield == 2 && ewire == 2) {
                            value = entry.bytes();
                        } else {
                            entry.skip(ewire);
                        }
                    }
                    if (key != null && value != null) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(value, 0, value.length);
                        if (bitmap != null) {
                            images.put(key, bitmap);
                        }
                    }
                } else if (field == 4 && wire == 2) {
                    ProtoReader sprite = reader.message();
                    String imageKey = "";
                    while (sprite.hasMore()) {
                        long stag = sprite.varint();
                        if ((stag >>> 3) == 1 && (stag & 7) == 2) {
                            imageKey = sprite.string();
                        } else {
                            sprite.skip((int) (stag & 7));
                        }
                    }
                    sprites.add(imageKey);
                } else {
                    reader.skip(wire);
                }
            }
            if (frames <= 0 && width <= 0f) {
                throw new IOException("no movie params");
            }
            return new SVGAVideoEntity(version, width, height, fps, frames, images, sprites);
        }

        /** 1.x movie.spec: {ver, movie{viewBox{width,height}, fps, frames}, images{key: file}, sprites[{imageKey}]}. */
        static SVGAVideoEntity fromJson(String json, File dir) throws Exception {
            JSONObject root = new JSONObject(json);
            JSONObject movie = root.getJSONObject("movie");
            JSONObject viewBox = movie.optJSONObject("viewBox");
            float width = viewBox != null ? (float) viewBox.optDouble("width", 0) : 0f;
            float height = viewBox != null ? (float) viewBox.optDouble("height", 0) : 0f;
            Map<String, Bitmap> images = new HashMap<>();
            JSONObject imageFiles = root.optJSONObject("images");
            if (imageFiles != null) {
                Iterator<String> keys = imageFiles.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String name = imageFiles.getString(key);
                    File file = new File(dir, name.endsWith(".png") ? name : name + ".png");
                    Bitmap bitmap = file.isFile() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
                    if (bitmap != null) {
                        images.put(key, bitmap);
                    }
                }
            }
            List<String> sprites = new ArrayList<>();
            JSONArray spriteArray = root.optJSONArray("sprites");
            if (spriteArray != null) {
                for (int i = 0; i < spriteArray.length(); i++) {
                    // From a 1.x spec only each sprite's imageKey is kept. Its frames array, which
                    // SVGAPlayer reads for drawing, is ignored.
                    sprites.add(spriteArray.getJSONObject(i).optString("imageKey"));
                }
            }
            return new SVGAVideoEntity(root.optString("ver"), width, height, movie.optInt("fps", 20),
                    movie.optInt("frames", 0), images, sprites);
        }
    }

    /** Reads protobuf wire format (varint, 32-bit, 64-bit and length-delimited fields). */
    static final class ProtoReader {
        private final byte[] data;
        private int pos;
        private final int end;

        ProtoReader(byte[] data, int start, int end) {
            this.data = data;
            this.pos = start;
            this.end = end;
        }

        boolean hasMore() {
            return pos < end;
        }

        long varint() throws IOException {
            long result = 0;
            for (int shift = 0; shift < 64; shift += 7) {
                if (pos >= end) {
                    throw new IOException("truncated varint");
                }
                byte b = data[pos++];
                result |= (long) (b & 0x7f) << shift;
                if ((b & 0x80) == 0) {
                    return result;
                }
            }
            throw new IOException("malformed varint");
        }

        float float32() throws IOException {
            if (pos + 4 > end) {
                throw new IOException("truncated float");
            }
            int bits = (data[pos] & 0xff) | (data[pos + 1] & 0xff) << 8 | (data[pos + 2] & 0xff) << 16
                    | (data[pos + 3] & 0xff) << 24;
            pos += 4;
            return Float.intBitsToFloat(bits);
        }

        private int length() throws IOException {
            long len = varint();
            if (len < 0 || pos + len > end) {
                throw new IOException("truncated field");
            }
            return (int) len;
        }

        byte[] bytes() throws IOException {
            int len = length();
            byte[] out = new byte[len];
            System.arraycopy(data, pos, out, 0, len);
            pos += len;
            return out;
        }

        String string() throws IOException {
            return new String(bytes(), StandardCharsets.UTF_8);
        }

        ProtoReader message() throws IOException {
            int len = length();
            ProtoReader reader = new ProtoReader(data, pos, pos + len);
            pos += len;
            return reader;
        }

        void skip(int wireType) throws IOException {
            switch (wireType) {
                case 0:
                    varint();
                    break;
                case 1:
                    pos += 8;
                    break;
                case 2:
                    pos += length();
                    break;
                case 5:
                    pos += 4;
                    break;
                default:
                    throw new IOException("unknown wire type " + wireType);
            }
            if (pos > end) {
                throw new IOException("truncated field");
            }
        }
    }
}
