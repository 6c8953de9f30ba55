/*
 * Loads a raw resource as text line by line and joins the lines with the platform line separator.
 * An IOException is rethrown as an unchecked IllegalStateException, and the reader is always
 * closed, with any error on close ignored. Original line endings are not preserved: each line,
 * including the last one, is followed by the system separator.
 */
package cc.lanmeno.lanmeno.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class RawResourceReader {

    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    // Get all text from a raw resource and return it in a string.
    public static String readRawResource(Context context, int resourceId) {
        BufferedReader reader = null;

        // openRawResource throws Resources.NotFoundException for an unknown id; that exception is
        // unchecked and is not caught here.
        try {
            InputStream inputStream = context.getResources().openRawResource(resourceId);

            if (inputStream == null) {
                throw new IOException("Error opening license file.");
            }
            reader = new BufferedReader(new InputStreamReader(inputStream));
            return readAll(reader);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The reader is not closed here, so the caller owns it. An empty stream gives "", and lines
     * "a" and "b" give "a\nb\n" on a system that uses \n.
     */
    public static String readAll(BufferedReader reader) throws IOException {
        StringBuilder output = new StringBuilder();
        for (String line = null; (line = reader.readLine()) != null; ) {
            output.append(line).append(LINE_SEPARATOR);
        }
        return output.toString();
    }
}
