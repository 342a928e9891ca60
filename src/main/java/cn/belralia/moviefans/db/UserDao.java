/*
 * Maps User objects to rows of the USER table for greenDAO, with one TEXT column per string field
 * plus an autoincrement _id. bindValues writes the six fields to placeholders 1 to 6 in Properties
 * order, and readEntity reads them back from cursor columns offset to offset+5. A column added to
 * createTable must therefore be added at the same position in Properties, bindValues and
 * readEntity. updateKeyAfterInsert copies the row id SQLite chose into the entity after an insert.
 */
package cn.belralia.moviefans.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER", written as greenDAO's generator writes it.
 */
public class UserDao extends AbstractDao<User, Long> {

    public static final String TABLENAME = "USER";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Phone = new Property(2, String.class, "phone", false, "PHONE");
        public final static Property RefreshToken = new Property(3, String.class, "refreshToken", false, "REFRESH_TOKEN");
        public final static Property Token = new Property(4, String.class, "token", false, "TOKEN");
        public final static Property Userid = new Property(5, String.class, "userid", false, "USERID");
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must match Property ordinals 0 to 5, because reads go by position, not
        // by name.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"NAME\" TEXT ," +
                "\"PHONE\" TEXT ," +
                "\"REFRESH_TOKEN\" TEXT ," +
                "\"TOKEN\" TEXT ," +
                "\"USERID\" TEXT);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // Clearing matters because every field is optional. A null name, phone, token or userid is
        // skipped below and would otherwise keep the value bound for the previous user.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id is left unbound, so SQLite assigns the next key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(3, phone);
        }
        String refreshToken = entity.getRefreshToken();
        if (refreshToken != null) {
            stmt.bindString(4, refreshToken);
        }
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(5, token);
        }
        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(6, userid);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Position offset+0 is _id. It is checked with isNull first, so a NULL there gives a null
        // key rather than whatever getLong returns for NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public User readEntity(Cursor cursor, int offset) {
        User entity = new User();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // offset is where this entity's columns start in the cursor row; with offset 2, _id is
        // read at column 2 and USERID at column 7.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPhone(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRefreshToken(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setToken(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(User entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(User entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(User entity) {
        // Only a non-null id counts as a key, so hasKey is false for a user that was never
        // inserted and was not given an id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
