/*
 * Maps AlbumBean to the ALBUM_BEAN SQLite table. createTable and dropTable shape the table,
 * bindValues writes an entity into a prepared statement, and readKey and readEntity rebuild one
 * from a cursor row. Column positions must agree everywhere: the Properties ordinals, the CREATE
 * statement, the bind indexes and the cursor offsets all follow the order id, albumId, albumTitle,
 * intro, albumCover, playCount, traceCount.
 */
package com.ralvavia.lookcomicjp.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralvavia.lookcomicjp.bean.AlbumBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ALBUM_BEAN", shaped as greenDAO's generator writes it.
 */
public class AlbumBeanDao extends AbstractDao<AlbumBean, Long> {

    public static final String TABLENAME = "ALBUM_BEAN";

    /**
     * Properties of entity AlbumBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column ordinal, which is also its cursor offset in
         * readEntity. Changing one without the other misreads rows.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AlbumId = new Property(1, String.class, "albumId", false, "ALBUM_ID");
        public final static Property AlbumTitle = new Property(2, String.class, "albumTitle", false, "ALBUM_TITLE");
        public final static Property Intro = new Property(3, String.class, "intro", false, "INTRO");
        public final static Property AlbumCover = new Property(4, String.class, "albumCover", false, "ALBUM_COVER");
        public final static Property PlayCount = new Property(5, String.class, "playCount", false, "PLAY_COUNT");
        public final static Property TraceCount = new Property(6, String.class, "traceCount", false, "TRACE_COUNT");
    }

    public AlbumBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, SQLite raises an error if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ALBUM_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"ALBUM_ID\" TEXT," +
                "\"ALBUM_TITLE\" TEXT," +
                "\"INTRO\" TEXT," +
                "\"ALBUM_COVER\" TEXT," +
                "\"PLAY_COUNT\" TEXT," +
                "\"TRACE_COUNT\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ALBUM_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AlbumBean entity) {
        // The statement is reused between entities, and null fields are skipped below. Clearing
        // first makes a skipped field go in as SQL NULL rather than the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The order here follows the columns after _id. Index i binds to parameter i + 2, because
        // SQLite parameters start at 1 and parameter 1 is _id. For example, intro is i = 2, which
        // binds to parameter 4, the INTRO column.
        String[] values = {entity.getAlbumId(), entity.getAlbumTitle(), entity.getIntro(),
                entity.getAlbumCover(), entity.getPlayCount(), entity.getTraceCount()};
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                stmt.bindString(i + 2, values[i]);
            }
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AlbumBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin; _id sits at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AlbumBean readEntity(Cursor cursor, int offset) {
        return new AlbumBean(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    public void readEntity(Cursor cursor, AlbumBean entity, int offset) {
        // This in-place form always throws. Entities come only from readEntity(Cursor, int), which
        // builds a new AlbumBean.
        throw new UnsupportedOperationException("AlbumBean is read whole by readEntity(Cursor, int)");
    }

    @Override
    protected final Long updateKeyAfterInsert(AlbumBean entity, long rowId) {
        // The entity passed to insert receives the row id SQLite assigned, so it can be updated or
        // deleted by key afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AlbumBean entity) {
        // A null entity gives a null key rather than an exception; hasKey, by contrast, needs a
        // non-null entity.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(AlbumBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
