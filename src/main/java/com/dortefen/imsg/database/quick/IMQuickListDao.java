/*
 * Maps IMQuickList objects to the im_quick_list table for greenDAO, with id as the Long primary
 * key. Four places follow one column order: id, key, contents, version, close. They are the
 * ordinals in Properties, the columns in createTable, the bind positions in bindValues and the
 * cursor offsets in readEntity. Changing a column means changing all four.
 */
package com.dortefen.imsg.database.quick;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class IMQuickListDao extends AbstractDao<IMQuickList, Long> {

    public static final String TABLENAME = "im_quick_list";

    /**
     * Used to build queries by column, as IMDaoManager does with Key.eq.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
        public final static Property Contents = new Property(2, String.class, "contents", false, "CONTENTS");
        public final static Property Version = new Property(3, String.class, "version", false, "VERSION");
        public final static Property Close = new Property(4, Integer.class, "close", false, "CLOSE");
    }


    public IMQuickListDao(DaoConfig config) {
        super(config);
    }

    public IMQuickListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * 创建数据表
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, a repeat call on an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // KEY is NOT NULL and UNIQUE, so a lookup by key can expect at most one row; _id
        // AUTOINCREMENT assigns ids to rows inserted with a null id.
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'KEY' TEXT NOT NULL UNIQUE ," + // 1: key
                "'CONTENTS' TEXT," + // 2: contents
                "'VERSION' TEXT," + // 3: version
                "'CLOSE' INTEGER);"); // 4: close
    }

    /**
     * 删除数据表
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, IMQuickList entity) {
        // Clearing first leaves every skipped optional column bound as NULL, rather than still
        // holding the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind positions start at 1, one above the Properties ordinals.
            stmt.bindLong(1, id);
        }
        // There is no null check here: the column is NOT NULL and SQLiteStatement.bindString
        // throws on null, so every entity needs a key.
        stmt.bindString(2, entity.getKey());

        String contents = entity.getContents();
        if (contents != null) {
            stmt.bindString(3, contents);
        }

        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(4, version);
        }

        Integer close = entity.getClose();
        if (close != null) {
            stmt.bindLong(5, close);
        }

    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public IMQuickList readEntity(Cursor cursor, int offset) {
        // offset lets the same reader work when these columns sit later in a wider cursor; key is
        // read without a null check because its column is NOT NULL.
        IMQuickList entity = new IMQuickList( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // key
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // contents
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // version
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // close
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, IMQuickList entity, int offset) {
        // Fills an existing object instead of allocating a new one, with the same null handling as
        // the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.getString(offset + 1));
        entity.setContents(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVersion(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setClose(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(IMQuickList entity, long rowId) {
        // The rowid SQLite returns equals _id because _id is the INTEGER PRIMARY KEY, so the
        // entity receives its stored id.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(IMQuickList entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets session.update change stored rows, which updateOrInsertIMQuickList
        // relies on.
        return true;
    }

}
