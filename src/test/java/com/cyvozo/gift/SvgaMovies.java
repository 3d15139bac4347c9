package com.cyvozo.gift;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The effect files that the effects' tests put on the server. */
public final class SvgaMovies {
    private SvgaMovies() {
    }

    /** A one-second SVGA 1.x movie (20 frames at 20 fps) of this size, as a zip holding movie.spec. */
    public static byte[] oneSecond(int width, int height) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("movie.spec"));
            zip.write(("{\"ver\":\"1.1.0\",\"movie\":{\"viewBox\":{\"width\":" + width + ",\"height\":" + height + "},"
                    + "\"fps\":20,\"frames\":20},\"images\":{},\"sprites\":[]}").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
