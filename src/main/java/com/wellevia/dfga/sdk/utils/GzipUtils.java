/*
 * Gzip-compresses a string's bytes, encoded in the platform default charset, into a
 * ChunkedOutputStream, and returns either the compressed bytes or only their length. Null or empty
 * input gives an empty array or 0 without compressing. An IOException gives null from gzipCompress
 * and 0 from gzipLength.
 */
package com.wellevia.dfga.sdk.utils;

import android.text.TextUtils;

import com.wellevia.dfga.sdk.io.ChunkedOutputStream;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {


    /**
     * 压缩GZip
     */
    public static byte[] gzipCompress(String content) {
        if (TextUtils.isEmpty(content)) {
            return new byte[0];
        }
        try {
            ChunkedOutputStream chunkedOutputStream = new ChunkedOutputStream();
            GZIPOutputStream gzipOutputStream = new GZIPOutputStream(chunkedOutputStream);
            // getBytes() uses the platform default charset, so the compressed output depends on
            // the device's charset.
            gzipOutputStream.write(content.getBytes());

            gzipOutputStream.flush();
            // The gzip stream must be closed before the bytes are read, because closing writes the
            // gzip trailer; reading earlier would yield an incomplete archive.
            gzipOutputStream.close();

            byte[] result = chunkedOutputStream.toByteArray();

            chunkedOutputStream.flush();
            chunkedOutputStream.close();

            return result;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 压缩GZip后的长度
     */
    public static int gzipLength(String content) {
        if (TextUtils.isEmpty(content)) {
            return 0;
        }
        try {
            ChunkedOutputStream chunkedOutputStream = new ChunkedOutputStream();
            GZIPOutputStream gzipOutputStream = new GZIPOutputStream(chunkedOutputStream);
            gzipOutputStream.write(content.getBytes());

            gzipOutputStream.flush();
            gzipOutputStream.close();

            // Compresses the whole input just to measure it, so this costs the same as
            // gzipCompress.
            int result = chunkedOutputStream.toByteArray().length;

            chunkedOutputStream.flush();
            chunkedOutputStream.close();

            return result;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

}
