/*
 * Decorates a RequestBody: its type and length come from the wrapped body. writeTo routes the
 * bytes through a counting sink that, after every write, posts the running total to the
 * subscriber's onLoading on the main looper.
 */
package com.drabetro.ctmediacloud.listener;

import android.os.Handler;
import android.os.Looper;

import com.drabetro.ctmediacloud.base.UploadSubscriber;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Wraps an upload body and tells the subscriber, on the main thread, how many of its bytes have
 * been written so far.
 */
public class ProgressRequestBody extends RequestBody {

    private final RequestBody requestBody;
    private final UploadSubscriber<?> uploadSubscriber;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ProgressRequestBody(RequestBody requestBody, UploadSubscriber<?> uploadSubscriber) {
        this.requestBody = requestBody;
        this.uploadSubscriber = uploadSubscriber;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The total is the wrapped body's length, which is -1 when that length is unknown.
        final long total = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            private long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                postProgress(written, total);
            }
        });
        requestBody.writeTo(counting);
        // Flushes the counting buffer so its last bytes reach the real sink, and are counted,
        // before writeTo returns.
        counting.flush();
    }

    private void postProgress(final long current, final long total) {
        if (uploadSubscriber == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Posted updates can arrive after the request was cancelled; they are dropped once
                // the subscriber is unsubscribed.
                if (!uploadSubscriber.isUnsubscribed()) {
                    uploadSubscriber.onLoading(current, total);
                }
            }
        });
    }
}
