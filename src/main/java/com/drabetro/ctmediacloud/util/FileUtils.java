/*
 * Two blocking file helpers: getBlock reads one slice of a file by random access, and writeFile
 * streams input into a file. Both turn an IOException into an unchecked RuntimeException. Both
 * close what they opened even on failure and ignore errors from closing.
 */
package com.drabetro.ctmediacloud.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class FileUtils {

    /**
     * The bytes of the file from offset, at most blockSize of them (fewer at the end of the file,
     * none past it).
     */
    public static byte[] getBlock(long offset, File file, int blockSize) {
        RandomAccessFile accessFile = null;
        try {
            accessFile = new RandomAccessFile(file, "r");
            long left = accessFile.length() - offset;
            // Checked after opening, so a missing file still fails with an exception; an offset at
            // or past the end gives an empty array.
            if (offset < 0 || left <= 0) {
                return new byte[0];
            }
            // A 10-byte file read at offset 8 with blockSize 4 gives a 2-byte block, which
            // readFully then fills exactly.
            byte[] block = new byte[(int) Math.min(left, blockSize)];
            accessFile.seek(offset);
            accessFile.readFully(block);
            return block;
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            if (accessFile != null) {
                try {
                    accessFile.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Copies the stream into the file at target, making its folder, and closes the stream.
     */
    public static void writeFile(InputStream in, String target) {
        File file = new File(target);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The folder is made only when it is missing; an existing file at target is
            // overwritten.
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
