// Stands in for ijkplayer's IMediaPlayer: the player as its listeners see it.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {

    String getDataSource();

    long getDuration();

    long getCurrentPosition();

    boolean isPlaying();

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }
}
