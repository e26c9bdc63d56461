package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A contribution of the member.
 */
public class ContributeDetailEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A contribution opened again for editing.
     */
    public static class ContributeContent implements Serializable {

        private static final long serialVersionUID = 1L;

        private String contribution_id;
        private String title;
        private List<String> thumb;
        private ArrayList<ContributeContentItem> content;

        public String getContribution_id() {
            return contribution_id;
        }

        public void setContribution_id(String contribution_id) {
            this.contribution_id = contribution_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<String> getThumb() {
            return thumb;
        }

        public void setThumb(List<String> thumb) {
            this.thumb = thumb;
        }

        public ArrayList<ContributeContentItem> getContent() {
            return content;
        }

        public void setContent(ArrayList<ContributeContentItem> content) {
            this.content = content;
        }
    }
}
