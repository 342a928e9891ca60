/*
 * Holds one user's profile and session tokens as a greenDAO entity. UserDao maps each field to a
 * column of the USER table in declaration order and fills the fields back from cursors.
 */
package cn.belralia.moviefans.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Entity: the logged-in user.
 */
@Entity
public class User {
    /**
     * Null until the user is first inserted; UserDao.updateKeyAfterInsert then sets the row id
     * SQLite assigned, and UserDao.hasKey tests it for null.
     */
    @Id(autoincrement = true)
    private Long id;
    private String name;
    private String phone;
    private String refreshToken;
    private String token;
    private String userid;

    public User() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
