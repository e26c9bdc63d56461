/*
 * Process-wide singleton that holds the audio queue's playback state, which is read and written by
 * whatever plays or lists audio. setNewItemEntity is the only place where positions move: each
 * call shifts curPos into prePos and takes the entity's position as the new curPos, so both the
 * row that stopped and the row that started are known. startNextAblum walks forward through the
 * queue and announces the next item to the player service over EventBus rather than calling a
 * player directly.
 */
package com.drabetro.cloud.base;

import android.content.Context;
import android.text.TextUtils;

import com.drabetro.cloud.entities.EBAudioItemEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.listener.AudioPlayerType;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The state of the audio list being played: the queue, the row now playing, the row played
 * before, the playback status and the column it was started from.
 */
public class AudioHelper {

    public enum AudioStatus {
        PREPARING, PLAYING, PAUSE, STOP, END, ERROR
    }

    /**
     * Created lazily by the synchronized getInstance, so every caller shares one state.
     */
    private static AudioHelper instance;

    private NewsItemEntity newItemEntity;
    private AudioStatus audioStatus = AudioStatus.STOP;
    /**
     * -1 means no row; both positions index into the queue's getLists().
     */
    private int curPos = -1;
    private int prePos = -1;
    private int curMenuId;
    private int currentPosition;

    public static synchronized AudioHelper getInstance() {
        if (instance == null) {
            instance = new AudioHelper();
        }
        return instance;
    }

    /** Makes entity the queue; its position becomes the current row and the old one the previous. */
    public void setNewItemEntity(NewsItemEntity entity) {
        newItemEntity = entity;
        // prePos must be taken before curPos is overwritten; a null entity sets curPos to -1 but
        // still keeps the old row as prePos.
        prePos = curPos;
        curPos = entity == null ? -1 : entity.getPosition();
    }

    public NewsItemEntity getNewItemEntity() {
        return newItemEntity;
    }

    public int getCurPos() {
        return curPos;
    }

    public int getPrePos() {
        return prePos;
    }

    public void setAudioStatus(AudioStatus status) {
        audioStatus = status;
    }

    public AudioStatus getAudioStatus() {
        return audioStatus;
    }

    /** Whether the queue is playing or about to play. */
    public boolean isPlayStatus() {
        return audioStatus == AudioStatus.PLAYING || audioStatus == AudioStatus.PREPARING;
    }

    public void setCurMenuId(int menuId) {
        curMenuId = menuId;
    }

    public int getCurMenuId() {
        return curMenuId;
    }

    /** The playback position (ms) in the current item, kept when it pauses. */
    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Moves to the next audio item of the queue and asks the player service to play it. Returns
     * false, and stops, at the end of the queue.
     */
    public boolean startNextAblum(Context context) {
        List<NewItem> items = newItemEntity == null ? null : newItemEntity.getLists();
        if (items == null) {
            return false;
        }
        // The scan starts after curPos, so with curPos -1 it starts at the first row; rows that
        // are not APP_AUDIO or have no audio url are skipped. For example, with curPos 2, a text
        // item at 3 and an audio item at 4, the queue moves to 4 and prePos becomes 2.
        for (int i = curPos + 1; i < items.size(); i++) {
            NewItem item = items.get(i);
            if (item != null && item.getAppid() == ActivityUtils.APP_AUDIO && !TextUtils.isEmpty(item.getAudio_url())) {
                // The position is written into the entity first because setNewItemEntity reads it
                // back as the new curPos.
                newItemEntity.setPosition(i);
                setNewItemEntity(newItemEntity);
                // The new item plays from its start, not from where the previous item paused.
                currentPosition = 0;
                audioStatus = AudioStatus.PREPARING;
                NewsDetailEntity detail = new NewsDetailEntity();
                detail.setAudio(item.getAudio_url());
                detail.setTitle(item.getTitle());
                EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PLAY_ENTRY, new EBAudioItemEntity(detail, newItemEntity)));
                return true;
            }
        }
        // Past the last audio row, curPos stays where it was and only the status becomes STOP.
        audioStatus = AudioStatus.STOP;
        return false;
    }
}
