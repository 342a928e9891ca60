/*
 * greenDAO entity for one downloaded movie. id, movidId, name, cover and sourceUrl are stored as
 * columns of MOVIE_DOWNLOAD. count, size and selected live only in memory and are zero on every
 * row read from the database, until the caller sets them.
 */
package cn.belralia.moviefans.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * Entity: one row per downloaded movie.
 */
@Entity
public class MovieDownload {
    /**
     * Null until the row is inserted; the DAO then writes the assigned row id back into this
     * field.
     */
    @Id(autoincrement = true)
    private Long id;
    /**
     * Stored as NOT NULL, so a value that was never set is saved as 0.
     */
    private int movidId;
    private String name;
    private String cover;
    private String sourceUrl;
    /** Not stored: finished videos, counted by the cache screen. */
    @Transient
    private int count;
    /** Not stored: bytes of the finished videos. */
    @Transient
    private long size;
    /** Not stored: 1 = selected in edit mode. */
    @Transient
    private int selected;

    /**
     * The DAO's readEntity builds entities through this no-argument constructor before filling
     * each field.
     */
    public MovieDownload() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getMovidId() {
        return movidId;
    }

    public void setMovidId(int movidId) {
        this.movidId = movidId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
