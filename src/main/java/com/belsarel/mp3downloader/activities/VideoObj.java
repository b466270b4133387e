package com.belsarel.mp3downloader.activities;

import java.io.Serializable;

/**
 * One track: its title as name, its artist or file name as description, and its mp3 link.
 */
public class VideoObj implements Serializable {
    private String name;
    private String description;
    private String linkMp4;
    public boolean isDownloaded = false;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLinkMp4() {
        return linkMp4;
    }

    public void setLinkMp4(String linkMp4) {
        this.linkMp4 = linkMp4;
    }
}
