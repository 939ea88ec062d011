/*
 * Reads up to the first four bytes of a file and returns the extension paired by index with the
 * first signature those bytes begin with. It returns "bin" when nothing matches or the file cannot
 * be read.
 */
package filetype;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

// names a file's type from its first bytes
public final class FileTypeDetector {
    private static final int[][] SIGNATURES = {
            {0x89, 0x50, 0x4E, 0x47}, {0xFF, 0xD8, 0xFF}, {0x47, 0x49, 0x46, 0x38},
            {0x25, 0x50, 0x44, 0x46}, {0x50, 0x4B, 0x03, 0x04}, {0x42, 0x4D}};
    private static final String[] EXTENSIONS = {"png", "jpg", "gif", "pdf", "zip", "bmp"};

    public static String getExtension(File file) {
        // Four bytes cover the longest signature. readNBytes keeps reading until the buffer fills
        // or the stream ends, so a shorter file leaves read below 4.
        byte[] head = new byte[4];
        int read;
        try (FileInputStream in = new FileInputStream(file)) {
            read = in.readNBytes(head, 0, head.length);
        } catch (IOException e) {
            return "bin";
        }
        for (int i = 0; i < SIGNATURES.length; i++) {
            int[] signature = SIGNATURES[i];
            // A signature longer than what was read cannot match, so a two-byte file can only
            // match the two-byte entry.
            boolean matches = read >= signature.length;
            for (int j = 0; matches && j < signature.length; j++) {
                matches = (head[j] & 0xFF) == signature[j];
            }
            if (matches) {
                return EXTENSIONS[i];
            }
        }
        return "bin";
    }
}
