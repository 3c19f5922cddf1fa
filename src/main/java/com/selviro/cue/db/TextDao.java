/*
 * Holds one texts row in memory. saveText inserts it while id is 0 and updates it afterwards. The
 * setters change only their own field, so editing title or content leaves modifyTime alone. A
 * caller that wants a fresh time must set it before saving.
 */
package com.selviro.cue.db;

import java.io.Serializable;

/**
 * One text. id 0: not saved yet; folderId 0: in no folder.
 */
public class TextDao implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private long folderId;
    private String title;
    private String content;
    private long modifyTime;

    public TextDao(long id, long folderId, String title, String content, long modifyTime) {
        this.id = id;
        this.folderId = folderId;
        this.title = title;
        this.content = content;
        this.modifyTime = modifyTime;
    }

    public long getId() {
        return id;
    }

    /**
     * Package-private, so only code in this package, such as DBUtils.saveText after a successful
     * insert, can assign the id.
     */
    void setId(long id) {
        this.id = id;
    }

    public long getFolderId() {
        return folderId;
    }

    public void setFolderId(long folderId) {
        this.folderId = folderId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }
}
