/*
 * Collects the values for a submission in one Serializable object: title, content, area names and
 * ids, type, secede, department, attachment, submit address, group id and a list of
 * BrokeMediaIndex items. Some fields are public, the rest go through plain accessors that store
 * and return references unchanged.
 */
package com.drabetro.cloud.consult.entity;

import com.drabetro.cloud.broken.entities.BrokeMediaIndex;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConsultUploadFileEntity implements Serializable {
    private String title;
    private String content;
    /**
     * area, dept_name, dept_id and attach are public fields with no accessors, so other code reads
     * and writes them directly.
     */
    public String area;//本地地区
    /**
     * area_ids stays null until setArea_ids is called, and the getter returns the caller's list
     * itself.
     */
    private List<Integer> area_ids;
    /**
     * type_id and secede default to 0 until their setters are called.
     */
    private int type_id;
    private int secede;
    public String dept_name;
    public int dept_id;
    public String attach;
    private String submit_address;//提交地址
    private String groupId;

    /**
     * mediaList is declared as ArrayList rather than List, so setMediaList accepts only an
     * ArrayList, and the caller keeps a live reference to the stored list.
     */
    private ArrayList<BrokeMediaIndex> mediaList;

    public List<Integer> getArea_ids() {
        return area_ids;
    }

    public String getContent() {
        return content;
    }

    public String getGroupId() {
        return groupId;
    }

    public ArrayList<BrokeMediaIndex> getMediaList() {
        return mediaList;
    }

    public int getSecede() {
        return secede;
    }

    public String getSubmit_address() {
        return submit_address;
    }

    public String getTitle() {
        return title;
    }

    public int getType_id() {
        return type_id;
    }

    public void setArea_ids(List<Integer> area_ids) {
        this.area_ids = area_ids;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setMediaList(ArrayList<BrokeMediaIndex> mediaList) {
        this.mediaList = mediaList;
    }

    public void setSecede(int secede) {
        this.secede = secede;
    }

    public void setSubmit_address(String submit_address) {
        this.submit_address = submit_address;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }
}
