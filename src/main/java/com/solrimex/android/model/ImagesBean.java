/*
 * Holds an image's name, URL, sync flag, and the ids of its project and user, all set through
 * setters only.
 */
package com.solrimex.android.model;

/**
 * An answer image waiting for upload (Images row).
 */
public class ImagesBean {

    private String imageName;
    private String imageUrl;
    /**
     * isSynced is an int flag, not a boolean; nothing here limits it to 0 and 1.
     */
    private int isSynced;
    private int projectId;
    private int userId;

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIsSynced(int isSynced) {
        this.isSynced = isSynced;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
