/*
 * Streams an InputStream as an OkHttp request body of unknown length. writeTo copies the stream
 * into the sink's buffer, at most chunkSize bytes per read, and flushes after each read. It adds
 * each read's size to a byte counter seeded by the constructor, and the stream is closed once
 * copying ends or fails.
 */
package com.drabetro.ctmediacloud.listener;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class FileRequestBody extends RequestBody {

    private final InputStream inputStream;
    private final String contentType;
    private long lastCompletedBytes;
    /**
     * Upper bound on bytes pulled from the stream per read; it must be positive.
     */
    private final int chunkSize;

    public FileRequestBody(InputStream inputStream, String contentType, long lastCompletedBytes, int chunkSize) {
        this.inputStream = inputStream;
        this.contentType = contentType;
        this.lastCompletedBytes = lastCompletedBytes;
        this.chunkSize = chunkSize;
    }

    @Override
    public long contentLength() {
        // The stream's whole size is not known ahead (available() counts only what can be read
        // without blocking), so the body goes out chunked.
        return -1;
    }

    @Override
    public MediaType contentType() {
        // MediaType.parse returns null for a malformed string, so a bad contentType leaves the
        // body without a declared type.
        return MediaType.parse(contentType);
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            source = Okio.source(inputStream);
            long read;

            //读取文件/写入请求体，并更新进度
            while ((read = source.read(sink.buffer(), chunkSize)) != -1) {
                lastCompletedBytes += read;
                sink.flush();
            }
        } finally {
            //关闭流
            Util.closeQuietly(source);
        }
    }
}
