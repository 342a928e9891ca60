/*
 * greenDAO entity for one search word: id and word are its two columns, and id stays null until an
 * insert assigns it.
 */
package cn.belralia.moviefans.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Entity: a searched word.
 */
@Entity
public class SearchHisWord {
    @Id(autoincrement = true)
    private Long id;
    /**
     * May be null; nothing in this class rejects empty or repeated words.
     */
    private String word;

    public SearchHisWord() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
