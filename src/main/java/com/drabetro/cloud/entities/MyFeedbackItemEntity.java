/*
 * Holds one feedback entry and its reply as a serializable bean: ids, contact email and phone,
 * type code and name, title, content, an image list, a content flag and timestamps. Dates appear
 * twice, as created and createdDate and as reply_time and replyDate. Each pair is kept as two
 * separate strings, and nothing here keeps them in step. Getters return the stored references
 * directly, so the image list handed out is the same list the entry holds.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class MyFeedbackItemEntity implements Serializable {

    private String created;   //提交时间
    /**
     * Independent of created; setting one leaves the other unchanged.
     */
    private String createdDate;   //提交时间
    private String reply_time;   //回复时间
    private String content;
    private String feedback_id;//反馈ID
    private String email;    //邮箱
    private String mobile;    //电话
    /**
     * An int, while the feedback and content ids are strings.
     */
    private int feedback_type;
    private String content_id;
    private String reply;
    /**
     * Stored separately from reply_time.
     */
    private String replyDate;
    private String replyer;
    private String type_name;
    /**
     * Kept apart from type_name; setting one does not update the other.
     */
    private int type_code;
    private String title;
    /**
     * Declared as ArrayList rather than List, so setImages accepts only that concrete type.
     */
    private ArrayList<String> images;
    /**
     * Read through isIs_content, the bean-style name for a boolean field with an is_ prefix.
     */
    private boolean is_content;


    public String getContent() {
        return content;
    }

    public String getContent_id() {
        return content_id;
    }

    public String getCreated() {
        return created;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getEmail() {
        return email;
    }

    public String getFeedback_id() {
        return feedback_id;
    }

    public int getFeedback_type() {
        return feedback_type;
    }

    /**
     * Returns the stored list itself, so changes by the caller alter this entry.
     */
    public ArrayList<String> getImages() {
        return images;
    }

    public String getMobile() {
        return mobile;
    }

    public String getReply() {
        return reply;
    }

    public String getReplyDate() {
        return replyDate;
    }

    public String getReply_time() {
        return reply_time;
    }

    public String getReplyer() {
        return replyer;
    }

    public String getTitle() {
        return title;
    }

    public int getType_code() {
        return type_code;
    }

    public String getType_name() {
        return type_name;
    }

    public boolean isIs_content() {
        return is_content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFeedback_id(String feedback_id) {
        this.feedback_id = feedback_id;
    }

    public void setFeedback_type(int feedback_type) {
        this.feedback_type = feedback_type;
    }

    /**
     * Keeps the caller's list by reference; later changes to it show up in this entry.
     */
    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public void setIs_content(boolean is_content) {
        this.is_content = is_content;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public void setReplyDate(String replyDate) {
        this.replyDate = replyDate;
    }

    public void setReply_time(String reply_time) {
        this.reply_time = reply_time;
    }

    public void setReplyer(String replyer) {
        this.replyer = replyer;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType_code(int type_code) {
        this.type_code = type_code;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }


}
