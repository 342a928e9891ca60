/*
 * greenDAO entity for one watched movie. Seven fields, from id to datetime, are columns of
 * MOVIE_HISTORY. selected is kept only in memory and is zero on each row read from the database.
 */
package cn.belralia.moviefans.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * Entity: watch history, one row per movie; datetime is yyyy-MM-dd.
 */
@Entity
public class MovieHistory {
    /**
     * Null before the first insert; afterwards it holds the row id that the DAO writes back.
     */
    @Id(autoincrement = true)
    private Long id;
    private int movidId;
    private String name;
    private String esp;
    private String cover;
    /**
     * Stored as NOT NULL, like movidId, so a value that was never set is saved as 0.
     */
    private int percent;
    /**
     * Kept as text in the yyyy-MM-dd form; in that form, comparing strings orders the rows by
     * date.
     */
    private String datetime;
    /** Not stored: 1 = selected in edit mode. */
    @Transient
    private int selected;

    /**
     * Required by the DAO's readEntity, which creates an empty entity and then fills it.
     */
    public MovieHistory() {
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

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
