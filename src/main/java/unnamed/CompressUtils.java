/*
 * Converts strings to and from compressed bytes in two formats: raw or zlib-wrapped Deflate
 * streams (compress and decompress, where nowrap picks the header-less form) and single-entry zip
 * archives (zipToBytes and unzipToString). Every method turns text into bytes and back with the
 * shared charset field. Output of one method only decodes through its partner, and for Deflate
 * only with the same nowrap flag. Failures are printed and returned as null rather than thrown.
 */
package unnamed;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.Deflater;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class CompressUtils {

    /**
     * Charset name used for every String and byte conversion here, so both sides of a round trip
     * agree on the encoding.
     */
    public static final String charset = StringDecoder.decode(new byte[]{}, new byte[]{});

    //压缩
    public static byte[] compress(String config, int level, boolean nowrap) {
        // Null and empty input both give null, not an empty array.
        if (TextUtils.isEmpty(config)) {
            return null;
        }

        try {
            int length = config.getBytes(charset).length;
            // The buffer is the input length plus a quarter plus 10 bytes, so even input that does
            // not shrink fits; for example, 100 input bytes give 100 + 10 + 25 = 135, and the copy
            // below keeps only the bytes deflate reports.
            byte[] result = new byte[length + 10 + new Double(Math.ceil(length * 0.25f)).intValue()];

            Deflater compresser = new Deflater(level, nowrap);
            compresser.setInput(config.getBytes(charset));
            compresser.finish();
            // One deflate call is made, relying on finish() and the oversized buffer to take the
            // whole finished stream at once.
            int effectCount = compresser.deflate(result);
            // end() frees the native zlib memory held by the Deflater.
            compresser.end();

            return Arrays.copyOf(result, effectCount);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    //解压缩
    public static String decompress(byte[] config, int ignore, boolean nowrap) {
        if (config == null) {
            return null;
        }

        try {
            // nowrap must match the flag used when compressing; otherwise inflate throws
            // DataFormatException, which the catch below turns into null.
            Inflater decompresser = new Inflater(nowrap);
            decompresser.setInput(config);
            java.io.ByteArrayOutputStream result = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[2955];
            while (!decompresser.finished()) {
                int count = decompresser.inflate(buffer);
                // All input was given up front, so inflate producing nothing while it needs input
                // or a dictionary means truncated data; the loop stops instead of spinning, and
                // the text decoded so far is still returned.
                if (count == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                    break;
                }
                result.write(buffer, 0, count);
            }
            decompresser.end();
            return new String(result.toByteArray(), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //解压缩
    public static String unzipToString(byte[] zipBytes) {
        if (zipBytes == null) {
            return null;
        }

        ZipInputStream zs = null;
        ByteArrayInputStream bs = null;
        ByteArrayOutputStream bytedata = null;
        String result = null;
        try {
            bytedata = new ByteArrayOutputStream();
            bs = new ByteArrayInputStream(zipBytes);
            zs = new ZipInputStream(bs);

            // Only the first entry is read: getNextEntry positions the stream at its data, and
            // read() returns that entry's bytes until -1; with no entry at all, read returns -1 at
            // once and the result is an empty string.
            zs.getNextEntry();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = zs.read(buffer)) != -1) {
                bytedata.write(buffer, 0, len);
            }
            // If an IOException is thrown first, result stays null and null is returned.
            result = bytedata.toString(charset);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zs != null) {
                try {
                    zs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bs != null) {
                try {
                    bs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bytedata != null) {
                try {
                    bytedata.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    //zip 压缩
    public static byte[] zipToBytes(String config) {
        if (TextUtils.isEmpty(config)) {
            return null;
        }

        ZipOutputStream zos = null;
        ByteArrayOutputStream baos = null;

        try {
            baos = new ByteArrayOutputStream();
            zos = new ZipOutputStream(baos);// 用于将数据压缩到Deflater对象
            // The entry name comes from the decoder; unzipToString never reads entry names, so it
            // matters only to other zip readers.
            ZipEntry entry = new ZipEntry(StringDecoder.decode(new byte[]{}, new byte[]{}));
            zos.putNextEntry(entry);
            zos.write(config.getBytes(charset));
            // closeEntry finishes the entry's data, and closing zos in finally writes the
            // archive's central directory, which must happen before baos is read on return.
            zos.closeEntry();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return baos.toByteArray();
    }

}
