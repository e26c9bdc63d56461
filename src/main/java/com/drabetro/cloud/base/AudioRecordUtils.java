/*
 * MediaRecorder is driven here without pausing: each stretch between a start or resume and the
 * next pause goes to a fresh segment file, which is kept in segments. merge rewrites bestFile from
 * all the segments so far, as one AMR header followed by each segment's data with that segment's
 * own header skipped, so the result stays a single AMR stream. The call order is start, then
 * onPause any number of times to toggle, then stop, or onDestroy to discard the take. A non-null
 * recorder marks a running stretch, and started marks a take in progress.
 */
package com.drabetro.cloud.base;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Records a take that can be paused and resumed: each stretch is recorded to its own AMR file,
 * and the stretches are joined into bestFile whenever recording pauses or stops.
 */
public class AudioRecordUtils {

    /**
     * The 6-byte header that every AMR-NB file begins with; merge writes it once and strips it
     * from each segment.
     */
    private static final byte[] AMR_HEADER = {'#', '!', 'A', 'M', 'R', '\n'};

    /** The joined recording of the current take. */
    public File bestFile;
    private final File folder;
    private final List<File> segments = new ArrayList<>();
    private MediaRecorder recorder;
    private File currentSegment;
    private boolean started;

    public AudioRecordUtils(Context context) {
        File external = context.getExternalFilesDir("audio");
        // getExternalFilesDir returns null when shared storage is unavailable, hence the fallback
        // to internal storage.
        folder = external != null ? external : new File(context.getFilesDir(), "audio");
        folder.mkdirs();
        bestFile = new File(folder, "record_" + System.currentTimeMillis() + ".amr");
    }

    /** Starts a new take, dropping whatever the last one left behind. */
    public void start() {
        releaseRecorder();
        clearSegments();
        // Each take gets its own timestamped bestFile, and the previous take's file is left in
        // place.
        bestFile = new File(folder, "record_" + System.currentTimeMillis() + ".amr");
        started = true;
        startSegment();
    }

    /** Pauses a running take, or resumes a paused one. */
    public void onPause() {
        // A non-null recorder means a stretch is running, so it is closed and the take so far is
        // joined. Otherwise, once a take has started, a new stretch begins. If the last
        // startSegment failed, recorder is still null and the next call tries again.
        if (recorder != null) {
            finishSegment();
            merge();
        } else if (started) {
            startSegment();
        }
    }

    /** Pauses and hands back the take so far to be played, or null when nothing was recorded. */
    public File onPauseToPlay() {
        if (recorder != null) {
            finishSegment();
        }
        merge();
        // A bestFile of 6 bytes or fewer holds only the header and no audio frames, so it yields
        // null.
        return bestFile.exists() && bestFile.length() > AMR_HEADER.length ? bestFile : null;
    }

    /** Ends the take; bestFile holds all of it. */
    public void stop() {
        if (recorder != null) {
            finishSegment();
        }
        merge();
        // Segment files are deleted only after the final merge, because every merge rebuilds
        // bestFile from all of them.
        clearSegments();
        started = false;
    }

    public void onDestroy() {
        releaseRecorder();
        clearSegments();
        started = false;
    }

    private void startSegment() {
        currentSegment = new File(folder, "segment_" + System.nanoTime() + ".amr");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(currentSegment.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            // On any failure the half-set-up recorder and its empty file are dropped, leaving
            // recorder null so that no stretch counts as running.
            releaseRecorder();
            currentSegment.delete();
            currentSegment = null;
        }
    }

    private void finishSegment() {
        try {
            recorder.stop();
            if (currentSegment != null && currentSegment.exists()) {
                segments.add(currentSegment);
            }
        } catch (RuntimeException e) {
            // A stretch too short to hold any audio cannot be stopped cleanly; it is dropped.
            if (currentSegment != null) {
                currentSegment.delete();
            }
        }
        // Cleared whether or not stop succeeded, so the next stretch always gets a new file.
        currentSegment = null;
        releaseRecorder();
    }

    /** Writes the AMR header once, then every stretch's frames without their own headers. */
    private void merge() {
        if (segments.isEmpty()) {
            return;
        }
        try (OutputStream out = new FileOutputStream(bestFile)) {
            out.write(AMR_HEADER);
            byte[] buffer = new byte[4096];
            for (File segment : segments) {
                try (InputStream in = new FileInputStream(segment)) {
                    long skipped = in.skip(AMR_HEADER.length);
                    // A segment shorter than the header has no frames and is left out.
                    if (skipped < AMR_HEADER.length) {
                        continue;
                    }
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                }
            }
        } catch (IOException e) {
            // A partly written bestFile is deleted rather than left truncated.
            bestFile.delete();
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    private void clearSegments() {
        for (File segment : segments) {
            segment.delete();
        }
        segments.clear();
    }
}
