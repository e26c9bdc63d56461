/*
 * Keeps one process-wide cache of app data: start settings, subscription and menu structures, and
 * maps of live audio players and views. Start and subscription entities load lazily from local
 * storage on first get and are written through on set, while the menu maps and the broke menu are
 * reloaded from storage on every call rather than taken from memory. The audio maps live only in
 * memory and are emptied by cleanAllData together with the two cached entities.
 */
package com.drabetro.cloud.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;

import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.broken.views.BrokeAudioView2;
import com.drabetro.cloud.entities.IndicatorEntity;
import com.drabetro.cloud.entities.InviteSettingEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.entities.StartEntity;
import com.drabetro.cloud.entities.UpdateAppEntity;
import com.drabetro.cloud.views.AudioPlayerView;
import com.cmstopcloud.librarys.utils.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class AppData {

    /**
     * Created on the first getInstance call and reused after that; the private constructor leaves
     * getInstance as the only way to get an instance.
     */
    private static AppData appData;
    private IndicatorEntity subEntity;
    /**
     * Filled from storage on each get or set, so it only mirrors the last read.
     */
    private HashMap<Integer, HashMap<Integer, List<MenuChildEntity>>> menuHM;
    private HashMap<Integer, ArrayList<IndicatorEntity.Indicator>> indicatorMap;
    private Map<String, MediaPlayer> mPlayerMap = new HashMap<String, MediaPlayer>();
    private Map<String,BrokeAudioView2> mBrokeDetailAudioViewMap = new HashMap<String, BrokeAudioView2>();
    private Map<String,AudioPlayerView> mConsultTwoDetailAudioViewMap=new HashMap<String, AudioPlayerView>();
    private StartEntity startEntity;

    private AppData() {
    }

    public static AppData getInstance() {
        if (appData == null) {
            appData = new AppData();
        }
        return appData;
    }

    /**
     * Only the in-memory copies are dropped; stored data stays, so the next getSubEntity or
     * getStartEntity reloads it from storage.
     */
    public void cleanAllData() {
        subEntity = null;
        startEntity = null;
        clearPlayerMap();
        clearBrokeDetailAudioViewMap();
        clearConsultTwoDetailAudioViewMap();
    }

    /**
     * Loads from storage only while the field is null; a null load result is not remembered, so
     * the next call tries storage again.
     */
    public IndicatorEntity getSubEntity(Context mContext) {
        if (subEntity == null) {
            subEntity = (IndicatorEntity) AppUtil.loadDataFromLocate(mContext, AppConfig.Update_Sub);
        }
        return subEntity;
    }

    public void setSubEntity(IndicatorEntity ie, Context mContext) {
        subEntity = ie;
        AppUtil.saveDataToLocate(mContext, AppConfig.Update_Sub, ie);
    }

    public void setMenusHashMap(Context mContext, int key,
                                HashMap<Integer, List<MenuChildEntity>> hm1) {
        // Reload the whole stored map before adding so that entries under other keys survive: with
        // key 3 stored, setting key 5 saves a map holding both 3 and 5.
        menuHM = (HashMap<Integer, HashMap<Integer, List<MenuChildEntity>>>) AppUtil.loadDataFromLocate(mContext, AppConfig.Update_SubHash);
        if (menuHM == null) {
            menuHM = new HashMap<Integer, HashMap<Integer, List<MenuChildEntity>>>();
        }
        menuHM.put(key, hm1);
        AppUtil.saveDataToLocate(mContext, AppConfig.Update_SubHash, menuHM);
    }

    /**
     * Reads storage on every call, not the field; a missing map or key yields a new empty map, so
     * callers never get null here.
     */
    public HashMap<Integer, List<MenuChildEntity>> getMenusHashMap(Context mContext, int key) {
        menuHM = (HashMap<Integer, HashMap<Integer, List<MenuChildEntity>>>) AppUtil.loadDataFromLocate(mContext, AppConfig.Update_SubHash);
        if (menuHM != null && menuHM.get(key) != null) {
            return menuHM.get(key);
        }
        return new HashMap<Integer, List<MenuChildEntity>>();
    }

    public void setMenus(Context mContext, ArrayList<IndicatorEntity.Indicator> list, int key) {
        indicatorMap = (HashMap<Integer, ArrayList<IndicatorEntity.Indicator>>) AppUtil.loadDataFromLocate(mContext, AppConfig.Update_menuMap);
        if (indicatorMap == null)
            indicatorMap = new HashMap<Integer, ArrayList<IndicatorEntity.Indicator>>();
        indicatorMap.put(key, list);
        AppUtil.saveDataToLocate(mContext, AppConfig.Update_menuMap, indicatorMap);
    }

    public ArrayList<IndicatorEntity.Indicator> getMenus(Context mContext, int key) {
        indicatorMap = (HashMap<Integer, ArrayList<IndicatorEntity.Indicator>>) AppUtil.loadDataFromLocate(mContext, AppConfig.Update_menuMap);
        // Unlike getMenusHashMap, returns null when nothing is stored or the key is absent.
        return indicatorMap == null ? null : indicatorMap.get(key);
    }

    public StartEntity getStartEntity(Context mContext) {
        if (startEntity == null) {
            startEntity = (StartEntity) AppUtil.loadDataFromLocate(mContext, AppConfig.START_ENTITY_DATA);
        }
        return startEntity;
    }

    /**
     * The field updates at once so getStartEntity sees the new value immediately; the write to
     * storage runs on a new thread and may finish later.
     */
    public void setStartEntity(final StartEntity entity, final Context mContext) {
        startEntity = entity;
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppUtil.saveDataToLocate(mContext, AppConfig.START_ENTITY_DATA, entity);
            }
        }).start();
    }

    /**
     * Each of these helpers returns null when no start entity is cached or stored, and otherwise
     * returns one part of it.
     */
    public SplashStartEntity getSplashStartEntity(Context mContext) {
        StartEntity entity = getStartEntity(mContext);
        return entity == null ? null : entity.getStart();
    }

    public InviteSettingEntity getInviteSettingEntity(Context mContext) {
        StartEntity entity = getStartEntity(mContext);
        return entity == null ? null : entity.getInvited();
    }

    public List<MenuEntity> getStartAppsEntity(Context mContext) {
        StartEntity entity = getStartEntity(mContext);
        return entity == null ? null : entity.getApps();
    }

    public UpdateAppEntity getUpdateAppEntity(Context mContext) {
        StartEntity entity = getStartEntity(mContext);
        return entity == null ? null : entity.getApp();
    }

    public SplashMenuEntity getSplashMenuEntity(Context mContext) {
        StartEntity entity = getStartEntity(mContext);
        // Wraps the menu in a new SplashMenuEntity on every call, so successive calls return
        // distinct objects.
        return entity == null ? null : new SplashMenuEntity(entity.getMenu());
    }

    /**
     * Putting an existing key replaces the earlier player in the map.
     */
    public void addPlayerMap(String key, MediaPlayer value) {
        mPlayerMap.put(key, value);
    }

    public Map<String, MediaPlayer> getPlayerMap() {
        return mPlayerMap;
    }

    public void clearPlayerMap() {
        mPlayerMap.clear();
    }

    /**
     * The maps are returned directly, not copied, so changes made by callers act on this shared
     * state.
     */
    public Map<String,BrokeAudioView2> getBrokeDetailAudioViewMap() {
        return mBrokeDetailAudioViewMap;
    }

    public void clearBrokeDetailAudioViewMap() {
        mBrokeDetailAudioViewMap.clear();
    }

    public void addConsultTwoDetailAudioViewMap(String key, AudioPlayerView value) {
        mConsultTwoDetailAudioViewMap.put(key, value);
    }

    public Map<String,AudioPlayerView> getConsultTwoDetailAudioViewMap() {
        return mConsultTwoDetailAudioViewMap;
    }

    public void clearConsultTwoDetailAudioViewMap() {
        mConsultTwoDetailAudioViewMap.clear();
    }

    /**
     * Not cached in memory; getBrokeMenu reads storage on every call and casts the result to the
     * item list type.
     */
    public void setBrokeMenu(Context mContext, List<BrokeMenuEntity.BrokeMenuItem> brokeMenuList) {
        AppUtil.saveDataToLocate(mContext, AppConfig.BROKE_MENU, brokeMenuList);
    }

    public List<BrokeMenuEntity.BrokeMenuItem> getBrokeMenu(Context mContext) {
        return (List<BrokeMenuEntity.BrokeMenuItem>) AppUtil.loadDataFromLocate(mContext, AppConfig.BROKE_MENU);
    }
}
