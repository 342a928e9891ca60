/*
 * Maps SearchHisWord objects to rows of a two-column SQLite table for greenDAO. createTable builds
 * the schema, bindValues writes an entity into an insert or update statement, and the readEntity
 * pair fills entities from cursor rows. Column positions are fixed by the ordinals in Properties:
 * _id is cursor column 0 and placeholder 1, and WORD is column 1 and placeholder 2. After an
 * insert, greenDAO passes the new row id to updateKeyAfterInsert, which stores it on the entity so
 * that getKey and hasKey see it.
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
 * DAO for table "SEARCH_HIS_WORD", written as greenDAO's generator writes it.
 */
public class SearchHisWordDao extends AbstractDao<SearchHisWord, Long> {

    public static final String TABLENAME = "SEARCH_HIS_WORD";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Word = new Property(1, String.class, "word", false, "WORD");
    }

    public SearchHisWordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists; with
        // false, SQLite rejects it in that case.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_HIS_WORD\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"WORD\" TEXT);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchHisWord entity) {
        // Statements are reused across entities. Clearing first makes every null field skipped
        // below bind as NULL instead of keeping the last entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id stays NULL, which lets the AUTOINCREMENT key pick the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String word = entity.getWord();
        if (word != null) {
            stmt.bindString(2, word);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchHisWord entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SearchHisWord readEntity(Cursor cursor, int offset) {
        SearchHisWord entity = new SearchHisWord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SearchHisWord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setWord(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(SearchHisWord entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SearchHisWord entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(SearchHisWord entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
