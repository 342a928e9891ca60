/*
 * Maps VideoDownload objects to the fourteen-column VIDEO_DOWNLOAD table for greenDAO. Properties
 * fixes each column's position and createTable declares the columns in that order. bindValues
 * writes them to placeholders 1 to 14, and readEntity reads them from cursor positions offset to
 * offset+13, so all four must change together. Primitive fields are always bound and read without
 * null checks, which relies on their NOT NULL columns; String fields and the id are bound only
 * when non-null. After an insert, updateKeyAfterInsert stores the new row id on the entity, which
 * getKey and hasKey then report.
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
 * DAO for table "VIDEO_DOWNLOAD", written as greenDAO's generator writes it.
 */
public class VideoDownloadDao extends AbstractDao<VideoDownload, Long> {

    public static final String TABLENAME = "VIDEO_DOWNLOAD";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property VideoId = new Property(1, int.class, "videoId", false, "VIDEO_ID");
        /**
         * The property and column use MovieId and MOVIE_ID, but the third argument keeps the
         * entity's field spelling movidId.
         */
        public final static Property MovieId = new Property(2, int.class, "movidId", false, "MOVIE_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Esp = new Property(4, String.class, "esp", false, "ESP");
        public final static Property Cover = new Property(5, String.class, "cover", false, "COVER");
        public final static Property Source = new Property(6, int.class, "source", false, "SOURCE");
        public final static Property SourceUrl = new Property(7, String.class, "sourceUrl", false, "SOURCE_URL");
        public final static Property PlayUrl = new Property(8, String.class, "playUrl", false, "PLAY_URL");
        public final static Property Status = new Property(9, int.class, "status", false, "STATUS");
        /**
         * Stored as REAL. bindValues widens the float to a double, and readEntity narrows it back
         * with getFloat.
         */
        public final static Property Percent = new Property(10, float.class, "percent", false, "PERCENT");
        public final static Property Size = new Property(11, long.class, "size", false, "SIZE");
        public final static Property PlayIndex = new Property(12, int.class, "playIndex", false, "PLAY_INDEX");
        public final static Property PlayPercent = new Property(13, int.class, "playPercent", false, "PLAY_PERCENT");
    }

    public VideoDownloadDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_DOWNLOAD\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"VIDEO_ID\" INTEGER NOT NULL UNIQUE ," +
                "\"MOVIE_ID\" INTEGER NOT NULL ," +
                "\"NAME\" TEXT ," +
                "\"ESP\" TEXT ," +
                "\"COVER\" TEXT ," +
                "\"SOURCE\" INTEGER NOT NULL ," +
                "\"SOURCE_URL\" TEXT ," +
                "\"PLAY_URL\" TEXT ," +
                "\"STATUS\" INTEGER NOT NULL ," +
                "\"PERCENT\" REAL NOT NULL ," +
                "\"SIZE\" INTEGER NOT NULL ," +
                "\"PLAY_INDEX\" INTEGER NOT NULL ," +
                "\"PLAY_PERCENT\" INTEGER NOT NULL);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VideoDownload entity) {
        // Clearing resets every placeholder to NULL. Null strings and a null id are skipped below,
        // so a reused statement would otherwise keep the previous download's values.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves _id NULL, so the AUTOINCREMENT key assigns one on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitives are bound unconditionally, so a field that was never set is written as 0 and
        // satisfies NOT NULL.
        stmt.bindLong(2, entity.getVideoId());
        stmt.bindLong(3, entity.getMovidId());
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        String esp = entity.getEsp();
        if (esp != null) {
            stmt.bindString(5, esp);
        }
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(6, cover);
        }
        stmt.bindLong(7, entity.getSource());
        String sourceUrl = entity.getSourceUrl();
        if (sourceUrl != null) {
            stmt.bindString(8, sourceUrl);
        }
        String playUrl = entity.getPlayUrl();
        if (playUrl != null) {
            stmt.bindString(9, playUrl);
        }
        stmt.bindLong(10, entity.getStatus());
        stmt.bindDouble(11, entity.getPercent());
        stmt.bindLong(12, entity.getSize());
        stmt.bindLong(13, entity.getPlayIndex());
        stmt.bindLong(14, entity.getPlayPercent());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VideoDownload entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Checked with isNull first, so a NULL _id gives a null key rather than whatever getLong
        // returns for NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public VideoDownload readEntity(Cursor cursor, int offset) {
        VideoDownload entity = new VideoDownload();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VideoDownload entity, int offset) {
        // offset is the index of _id in the cursor row; with offset 0, VIDEO_ID is column 1 and
        // PLAY_PERCENT is column 13. Columns 1, 2, 6 and 9 to 13 are read without isNull checks
        // because the schema makes them NOT NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVideoId(cursor.getInt(offset + 1));
        entity.setMovidId(cursor.getInt(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEsp(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCover(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSource(cursor.getInt(offset + 6));
        entity.setSourceUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPlayUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStatus(cursor.getInt(offset + 9));
        entity.setPercent(cursor.getFloat(offset + 10));
        entity.setSize(cursor.getLong(offset + 11));
        entity.setPlayIndex(cursor.getInt(offset + 12));
        entity.setPlayPercent(cursor.getInt(offset + 13));
    }

    @Override
    protected final Long updateKeyAfterInsert(VideoDownload entity, long rowId) {
        // rowId is the row id SQLite gave the insert. Because _id is an INTEGER PRIMARY KEY, it
        // equals the new _id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VideoDownload entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(VideoDownload entity) {
        // True only when id is non-null, so a download that was never inserted and has no id set
        // reports no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
