/*
 * Holds one download row for greenDAO. Every field except selected is a column of VIDEO_DOWNLOAD,
 * written and read by VideoDownloadDao in the order declared here. Primitive fields always hold a
 * value, so their columns are NOT NULL, while the String and Long fields may be null. selected is
 * kept only in memory and starts at 0 for any entity the DAO builds from a cursor.
 */
package cn.belralia.moviefans.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Unique;
import org.greenrobot.greendao.annotation.Transient;

/**
 * Entity: one row per episode download; videoId is the download task id.
 */
@Entity
public class VideoDownload {
    /**
     * Null until inserted; VideoDownloadDao.updateKeyAfterInsert then stores the row id SQLite
     * assigned.
     */
    @Id(autoincrement = true)
    private Long id;
    /**
     * Backed by a UNIQUE column, so two rows can't share a videoId, and a plain insert of a
     * duplicate fails at the database.
     */
    @Unique
    private int videoId;
    /**
     * Stored in the MOVIE_ID column despite the field's spelling; the accessors keep the spelling
     * movidId.
     */
    private int movidId;
    private String name;
    private String esp;
    private String cover;
    private int source;
    private String sourceUrl;
    private String playUrl;
    private int status;
    private float percent;
    private long size;
    private int playIndex;
    private int playPercent;
    /** Not stored: 1 = selected in edit mode. */
    @Transient
    private int selected;

    /**
     * The no-argument constructor is what VideoDownloadDao.readEntity uses before it fills the
     * fields from a cursor.
     */
    public VideoDownload() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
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

    public String getEsp() {
        return esp;
    }

    public void setEsp(String esp) {
        this.esp = esp;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getPlayIndex() {
        return playIndex;
    }

    public void setPlayIndex(int playIndex) {
        this.playIndex = playIndex;
    }

    public int getPlayPercent() {
        return playPercent;
    }

    public void setPlayPercent(int playPercent) {
        this.playPercent = playPercent;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
