// Stands in for xUtils' HttpManager, handing each request on to okhttp. A request with a save path is a
// download: the body is written to that file and the File is the result; otherwise the body text is.
// Callbacks come on the main thread.
package org.xutils;

import android.os.Handler;
import android.os.Looper;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A class here, unlike xUtils, where HttpManager is an interface.
 */
public class HttpManager {

    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    public <T> Callback.Cancelable get(final RequestParams params, final Callback.CommonCallback<T> callback) {
        final Call call = client.newCall(new Request.Builder().url(params.getUri()).get().build());
        final boolean[] cancelled = {false};
        if (callback instanceof Callback.ProgressCallback) {
            ((Callback.ProgressCallback<T>) callback).onWaiting();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (Response response = call.execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " for " + params.getUri());
                    }
                    // The result is the body text or the saved File, chosen by the save path alone
                    // and cast unchecked to T, unlike xUtils, which picks how to read the result
                    // from the callback's result type.
                    final Object result = read(response.body(), params, callback);
                    deliver(new Runnable() {
                        @Override
                        @SuppressWarnings("unchecked")
                        public void run() {
                            callback.onSuccess((T) result);
                        }
                    });
                } catch (final IOException e) {
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            if (cancelled[0]) {
                                callback.onCancelled(new Callback.CancelledException("cancelled"));
                            } else {
                                callback.onError(e, false);
                            }
                        }
                    });
                }
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinished();
                    }
                });
            }
        }, "xutils-http").start();
        return new Callback.Cancelable() {
            @Override
            public void cancel() {
                cancelled[0] = true;
                call.cancel();
            }

            @Override
            public boolean isCancelled() {
                return cancelled[0];
            }
        };
    }

    private Object read(ResponseBody body, RequestParams params, final Callback.CommonCallback<?> callback) throws IOException {
        if (params.getSaveFilePath() == null) {
            return body.string();
        }
        final long total = body.contentLength();
        final boolean progress = callback instanceof Callback.ProgressCallback;
        // onStarted is sent only for downloads here, unlike xUtils, which sends it to every
        // progress callback when the request starts.
        if (progress) {
            deliver(new Runnable() {
                @Override
                public void run() {
                    ((Callback.ProgressCallback<?>) callback).onStarted();
                }
            });
        }
        File file = new File(params.getSaveFilePath());
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            long done = 0;
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                done += n;
                if (progress) {
                    final long current = done;
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            ((Callback.ProgressCallback<?>) callback).onLoading(total, current, true);
                        }
                    });
                }
            }
        }
        return file;
    }

    private void deliver(Runnable runnable) {
        main.post(runnable);
    }
}
