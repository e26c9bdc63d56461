/*
 * Opens the asset and copies it into memory in 8 KB chunks, then decodes the bytes with the named
 * charset. The stream is closed in every case.
 */
package base.app.core.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads files the app ships in its assets. */
public class AssetUtils {

    /** The whole text of asset fileName in the given charset, or null when it cannot be read. */
    public static String readText(Context context, String fileName, String charset) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // An unknown charset name throws UnsupportedEncodingException, which is an
            // IOException, so that case also returns null.
            return out.toString(charset);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    // A failing close is ignored so that it cannot replace the result.
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
