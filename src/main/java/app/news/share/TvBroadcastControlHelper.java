/*
 * Holds at most one pending control-url request in client. Each new request cancels the one before
 * it. Both callbacks clear client when they arrive, so a later release() cancels only a request
 * still running.
 */
package app.news.share;

import android.content.Context;

import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

/**
 * Asks the server for the play address of a controlled (rights-managed) stream. Releasing the
 * helper drops a request still under way, so a closed player gets no late address.
 */
public class TvBroadcastControlHelper {
    private final Context context;
    private OpenCmsClient client;

    public interface ControlCallback {
        void onControlUrl(String url);

        void onFailed(String message);
    }

    public static class ControlUrl {
        public String url;
    }

    public TvBroadcastControlHelper(Context context) {
        this.context = context;
    }

    public void requestControlUrl(int streamId, final ControlCallback callback) {
        // Cancels the earlier request. Its callback is never told, so only the newest caller hears
        // back.
        release();
        client = CTMediaCloudRequest.getInstance().requestTvBroadcastControlUrl(streamId, ControlUrl.class, new CmsSubscriber<ControlUrl>(context) {
            @Override
            public void onSuccess(ControlUrl result) {
                client = null;
                // A reply without a url reaches the caller as onFailed with a null message, so
                // callers must accept a null message.
                if (result == null || result.url == null) {
                    callback.onFailed(null);
                } else {
                    callback.onControlUrl(result.url);
                }
            }

            @Override
            public void onFailure(String message) {
                client = null;
                callback.onFailed(message);
            }
        });
    }

    public void release() {
        if (client != null) {
            client.cancelRequests();
            client = null;
        }
    }
}
