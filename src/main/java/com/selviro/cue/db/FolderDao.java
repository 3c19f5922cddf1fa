/*
 * Holds one folders row in memory; DBUtils fills it from createFolderDao or a cursor, and
 * saveFolder writes it back. Only the title has a setter, so renaming keeps the id that the
 * folder's texts point at.
 */
package com.selviro.cue.db;

import java.io.Serializable;

/**
 * One folder; its folderId is what its texts point at.
 */
public class FolderDao implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long folderId;
    private String title;
    private long modifyTime;

    public FolderDao(Long folderId, String title, long modifyTime) {
        this.folderId = folderId;
        this.title = title;
        this.modifyTime = modifyTime;
    }

    public Long getFolderId() {
        return folderId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getModifyTime() {
        return modifyTime;
    }
}
