/*
 * Maps MovieHistory to the MOVIE_HISTORY table for greenDAO. Properties assigns column indexes 0
 * to 6. bindValues binds at the index plus one and readEntity reads at the offset plus the index,
 * so those two methods, Properties and createTable must all keep the same order. The two int
 * fields, movidId and percent, are NOT NULL and always bound; the text fields are bound only when
 * non-null. The in-memory selected flag never reaches the table.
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
 * DAO for table "MOVIE_HISTORY", written as greenDAO's generator writes it.
 */
public class MovieHistoryDao extends AbstractDao<MovieHistory, Long> {

    public static final String TABLENAME = "MOVIE_HISTORY";

    public static class Properties {
        /**
         * The ordinal is this column's position in every read and write below; adding a column in
         * the middle would shift all later positions.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MovidId = new Property(1, int.class, "movidId", false, "MOVID_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Esp = new Property(3, String.class, "esp", false, "ESP");
        public final static Property Cover = new Property(4, String.class, "cover", false, "COVER");
        /**
         * A primitive int, so the column is NOT NULL and a read never yields null.
         */
        public final static Property Percent = new Property(5, int.class, "percent", false, "PERCENT");
        public final static Property Datetime = new Property(6, String.class, "datetime", false, "DATETIME");
    }

    public MovieHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is; with false, creating it a
        // second time throws.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MOVIE_HISTORY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"MOVID_ID\" INTEGER NOT NULL ," +
                "\"NAME\" TEXT ," +
                "\"ESP\" TEXT ," +
                "\"COVER\" TEXT ," +
                "\"PERCENT\" INTEGER NOT NULL ," +
                "\"DATETIME\" TEXT);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MovieHistory entity) {
        // Clears any earlier entity's values from this reused statement, so a null field below
        // stays NULL instead of keeping a stale value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // Left unbound when null, so the insert receives a new row id.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMovidId());
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String esp = entity.getEsp();
        if (esp != null) {
            stmt.bindString(4, esp);
        }
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(5, cover);
        }
        // Bound at position 6 for column index 5; a percent of 0 is stored as 0, not NULL.
        stmt.bindLong(6, entity.getPercent());
        String datetime = entity.getDatetime();
        if (datetime != null) {
            stmt.bindString(7, datetime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MovieHistory entity) {
        // Delegates to the shared binder through a wrapper, so the column mapping exists in only
        // one place.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, and index 0 is _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MovieHistory readEntity(Cursor cursor, int offset) {
        MovieHistory entity = new MovieHistory();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MovieHistory entity, int offset) {
        // Reads follow the Properties order: offset+0 is _id and offset+6 is DATETIME.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMovidId(cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEsp(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCover(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // No null check here, because PERCENT is declared NOT NULL.
        entity.setPercent(cursor.getInt(offset + 5));
        entity.setDatetime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(MovieHistory entity, long rowId) {
        // Gives the entity its row id after insert, so later updates and deletes match it by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MovieHistory entity) {
        // Returns null for a null entity and for one that has not been inserted yet.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(MovieHistory entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
