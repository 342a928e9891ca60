/*
 * Maps MovieDownload to the MOVIE_DOWNLOAD table for greenDAO. Properties fixes each field's
 * column index, and bindValues and readEntity must follow it: bind positions are the index plus
 * one, and cursor reads are the offset plus the index. createTable builds the table, and the
 * remaining methods tell the base DAO how to get, test and set keys. count, size and selected have
 * no column and are never read or written here.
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
 * DAO for table "MOVIE_DOWNLOAD", written as greenDAO's generator writes it.
 */
public class MovieDownloadDao extends AbstractDao<MovieDownload, Long> {

    public static final String TABLENAME = "MOVIE_DOWNLOAD";

    public static class Properties {
        /**
         * Ordinals 0 to 4 are column positions; a new column belongs at the end and needs matching
         * changes in createTable, bindValues and readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MovidId = new Property(1, int.class, "movidId", false, "MOVID_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Cover = new Property(3, String.class, "cover", false, "COVER");
        public final static Property SourceUrl = new Property(4, String.class, "sourceUrl", false, "SOURCE_URL");
    }

    public MovieDownloadDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists; with
        // false, it fails in that case.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The AUTOINCREMENT key never reuses the id of a deleted row; MOVID_ID is the only column
        // that refuses NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MOVIE_DOWNLOAD\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"MOVID_ID\" INTEGER NOT NULL ," +
                "\"NAME\" TEXT ," +
                "\"COVER\" TEXT ," +
                "\"SOURCE_URL\" TEXT);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MovieDownload entity) {
        // The statement is reused across entities, so old values are cleared first; any null field
        // below is then left unbound and stored as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // With a null id the key stays unbound, so SQLite assigns the next row id on insert.
            stmt.bindLong(1, id);
        }
        // A primitive int is always bound, so an entity whose movidId was never set saves 0.
        stmt.bindLong(2, entity.getMovidId());
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(4, cover);
        }
        String sourceUrl = entity.getSourceUrl();
        if (sourceUrl != null) {
            stmt.bindString(5, sourceUrl);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MovieDownload entity) {
        // Wraps the raw Android statement so that both entry points share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, and index 0 is _id;
        // offset is nonzero when other columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MovieDownload readEntity(Cursor cursor, int offset) {
        MovieDownload entity = new MovieDownload();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MovieDownload entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // No null check here, because the column is declared NOT NULL.
        entity.setMovidId(cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCover(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSourceUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(MovieDownload entity, long rowId) {
        // Writes the new row id into the entity, so a later update or delete by key targets the
        // row just inserted.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MovieDownload entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(MovieDownload entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
