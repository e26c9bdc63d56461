package com.drabetro.cloud.contribute;

import android.os.AsyncTask;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Downloads the pictures of a contribution being edited again: the URL at index i of the task's
 * arguments goes to the file at index i of targets. When all are tried the handler gets message
 * 200 whose obj says whether every one arrived.
 */
public class ImageDownloadTask extends AsyncTask<String, Void, Integer> {

    private final Handler handler;
    private final List<String> targets;
    private int wanted;

    public ImageDownloadTask(Handler handler, List<String> targets) {
        this.handler = handler;
        this.targets = targets;
    }

    @Override
    protected Integer doInBackground(String... urls) {
        wanted = urls.length;
        int done = 0;
        for (int i = 0; i < urls.length && i < targets.size(); i++) {
            try {
                download(urls[i], new File(targets.get(i)));
                done++;
            } catch (IOException e) {
                // a picture that cannot be had is left out of the editor
            }
        }
        return done;
    }

    private static void download(String url, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(Integer done) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(200, done == wanted));
        }
    }
}
