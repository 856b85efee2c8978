/*
 * Holds one saved album as a greenDAO entity. AlbumBeanDao maps each field to a column of
 * ALBUM_BEAN and fills in id after an insert.
 */
package com.ralvavia.lookcomicjp.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * An album saved to "我的听单". Counts are kept as the text AlbumAty received them in.
 */
@Entity
public class AlbumBean {
    /**
     * Null until the row is inserted. SQLite then assigns it, and
     * AlbumBeanDao.updateKeyAfterInsert writes it back through setId.
     */
    @Id(autoincrement = true)
    private Long id;
    /**
     * The album's id as text, separate from the local row key id.
     */
    private String albumId;
    private String albumTitle;
    private String intro;
    private String albumCover;
    private String playCount;
    private String traceCount;

    /**
     * Argument order matches the column order AlbumBeanDao.readEntity reads, with id first and
     * traceCount last.
     */
    public AlbumBean(Long id, String albumId, String albumTitle, String intro, String albumCover,
            String playCount, String traceCount) {
        this.id = id;
        this.albumId = albumId;
        this.albumTitle = albumTitle;
        this.intro = intro;
        this.albumCover = albumCover;
        this.playCount = playCount;
        this.traceCount = traceCount;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAlbumId() {
        return this.albumId;
    }

    public String getAlbumTitle() {
        return this.albumTitle;
    }

    public String getIntro() {
        return this.intro;
    }

    public String getAlbumCover() {
        return this.albumCover;
    }

    public String getPlayCount() {
        return this.playCount;
    }

    public String getTraceCount() {
        return this.traceCount;
    }
}
