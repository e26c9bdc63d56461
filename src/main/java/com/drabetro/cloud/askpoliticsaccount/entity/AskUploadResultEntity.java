/*
 * Serializable upload result: a total count and a list of AppBean entries, each pairing a file
 * name with a src string, all read and written through plain getters and setters.
 */
package com.drabetro.cloud.askpoliticsaccount.entity;

import java.io.Serializable;
import java.util.List;

public class AskUploadResultEntity implements Serializable
{

    private int total;
    /**
     * Stays null until setApp is called.
     */
    private List<AppBean> app;

    public int getTotal()
    {
        return total;
    }

    public void setTotal(int total)
    {
        this.total = total;
    }

    public List<AppBean> getApp()
    {
        return app;
    }

    public void setApp(List<AppBean> app)
    {
        this.app = app;
    }

    /**
     * One uploaded file, described by its file name and src.
     */
    public static class AppBean
    {

        private String filename;
        private String src;

        public String getFilename()
        {
            return filename;
        }

        public void setFilename(String filename)
        {
            this.filename = filename;
        }

        public String getSrc()
        {
            return src;
        }

        public void setSrc(String src)
        {
            this.src = src;
        }
    }
}
