package com.evdetor.dev259160.app300929;

import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileUtils {
    /**
     * Reads the whole file into memory, limited by maxLength as in readStream. A null name gives
     * null, and an IOException escapes unchecked through sneakyThrow.
     */
    static ByteArrayInputStream readFileStream(String fileName, int maxLength) {
        try {
            if (fileName != null) {
                FileInputStream stream = new FileInputStream(fileName);
                try {
                    return new ByteArrayInputStream(readStream(stream, maxLength));
                } finally {
                    stream.close();
                }
            }

            return null;
        } catch (IOException e) {
            // sneakyThrow never returns; the throw only tells the compiler that this path ends
            // here.
            throw sneakyThrow(e);
        }
    }

    /**
     * Reads the contents from an input stream into a byte array.
     *
     * @param stream    The input stream to be read.
     * @param maxLength The maximum number of bytes to read (less than or equal to 0 = no max).
     *
     * @return The byte array with the contents of the input stream.
     *
     * @throws IOException Thrown if there was an error while reading the stream.
     */
    private static byte[] readStream(InputStream stream, int maxLength) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];

        while (true) {
            int bytesRead   = stream.read(chunk);
            boolean finished = bytesRead == -1;

            if (!finished) {
                output.write(chunk, 0, bytesRead);

                // The size is checked after each whole chunk is added. A maxLength of 0 or less
                // reads to the end of the stream.
                if (maxLength <= 0 || output.size() < maxLength) {
                    continue;
                }
            }

            break;
        }

        return output.toByteArray();
    }

    /**
     * A relative path is joined to the directory part of playlistUrl, e.g. "a.mp3" with
     * "/sdcard/list.m3u" gives "/sdcard/a.mp3". Without a separator past index 0 in playlistUrl,
     * the result is "" rather than the bare path. File URLs pass through unchanged, and null gives
     * "".
     */
    public static String resolvePath(String path, String playlistUrl) {
        if (path != null && !isFileUrl(path)) {
            String root      = "";
            int    lastSlash = 0;

            if (playlistUrl != null && (lastSlash = playlistUrl.lastIndexOf(File.separator)) > 0) {
                root = playlistUrl.substring(0, lastSlash);
            }

            return root != null && root.length() > 0
                   ? root + File.separator + path
                   : "";
        }

        return path != null ? path : "";
    }

    public static boolean isFileUrl(String url) {
        // The length check keeps substring(0, 5) from throwing on short strings.
        return url != null && url.length() > 4 && "file:".equalsIgnoreCase(url.substring(0, 5));

    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean fileExists(String fileName) {
        return fileName != null && fileName.length() > 0 && new File(fileName.replaceFirst("file://", "/")).exists();
    }

    /**
     * null gives a lone separator. An empty string comes back unchanged, since lastIndexOf returns
     * -1 and length() - 1 is also -1.
     */
    public static String ensureTrailingSeparator(String directory) {
        return directory != null
               ? (directory.lastIndexOf(File.separatorChar) == directory.length() - 1
                  ? directory
                  : directory + File.separator)
               : File.separator;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
