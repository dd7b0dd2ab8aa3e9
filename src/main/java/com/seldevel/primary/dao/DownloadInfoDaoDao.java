/*
 * Maps DownloadInfoDao objects to rows of DOWNLOAD_INFO_DAO and back for greenDAO's AbstractDao,
 * which calls these methods from its insert, update, load and query code. Properties fixes each
 * field's column index and name. createTable builds the table with the same columns in the same
 * order. The two bindValues methods write an entity into a prepared statement, and readEntity and
 * readKey read a cursor row back. All of them must agree on one order (id, videoName, courseid,
 * isFinish, sectid, sujectID, url, userAccount, videoShowName, videoType, sectionID, picID,
 * videoOrder), so changing a column means editing every one of them.
 */
package com.seldevel.primary.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DOWNLOAD_INFO_DAO" (entity DownloadInfoDao), written in the shape of the
 * greenDAO generator's output.
 */
public class DownloadInfoDaoDao extends AbstractDao<DownloadInfoDao, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "DOWNLOAD_INFO_DAO";

    /**
     * Properties of entity DownloadInfoDao.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal that readEntity uses as its cursor offset; only
         * Id is the primary key, and it maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property VideoName = new Property(1, String.class, "videoName", false, "VIDEO_NAME");
        public final static Property Courseid = new Property(2, int.class, "courseid", false, "COURSEID");
        public final static Property IsFinish = new Property(3, boolean.class, "isFinish", false, "IS_FINISH");
        public final static Property Sectid = new Property(4, int.class, "sectid", false, "SECTID");
        public final static Property SujectID = new Property(5, int.class, "sujectID", false, "SUJECT_ID");
        public final static Property Url = new Property(6, String.class, "url", false, "URL");
        public final static Property UserAccount = new Property(7, String.class, "userAccount", false, "USER_ACCOUNT");
        public final static Property VideoShowName = new Property(8, String.class, "videoShowName", false, "VIDEO_SHOW_NAME");
        public final static Property VideoType = new Property(9, int.class, "videoType", false, "VIDEO_TYPE");
        public final static Property SectionID = new Property(10, int.class, "sectionID", false, "SECTION_ID");
        public final static Property PicID = new Property(11, int.class, "picID", false, "PIC_ID");
        public final static Property VideoOrder = new Property(12, int.class, "videoOrder", false, "VIDEO_ORDER");
    }


    public DownloadInfoDaoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is kept as it is, even if its columns differ.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY, which SQLite treats as the rowid, so an insert with an
        // unbound id gets the next free value. The String columns allow NULL, while the primitive
        // columns are NOT NULL because Java primitives cannot be null.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_INFO_DAO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"VIDEO_NAME\" TEXT," + // 1: videoName
                "\"COURSEID\" INTEGER NOT NULL ," + // 2: courseid
                "\"IS_FINISH\" INTEGER NOT NULL ," + // 3: isFinish
                "\"SECTID\" INTEGER NOT NULL ," + // 4: sectid
                "\"SUJECT_ID\" INTEGER NOT NULL ," + // 5: sujectID
                "\"URL\" TEXT," + // 6: url
                "\"USER_ACCOUNT\" TEXT," + // 7: userAccount
                "\"VIDEO_SHOW_NAME\" TEXT," + // 8: videoShowName
                "\"VIDEO_TYPE\" INTEGER NOT NULL ," + // 9: videoType
                "\"SECTION_ID\" INTEGER NOT NULL ," + // 10: sectionID
                "\"PIC_ID\" INTEGER NOT NULL ," + // 11: picID
                "\"VIDEO_ORDER\" INTEGER NOT NULL );"); // 12: videoOrder
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Only this table is dropped; with ifExists false, a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_INFO_DAO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadInfoDao entity) {
        // Clearing first matters because the statement is reused: a null field is skipped below,
        // and without the clear it would keep the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves slot 1 unbound, so SQLite assigns the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String videoName = entity.getVideoName();
        if (videoName != null) {
            stmt.bindString(2, videoName);
        }
        // Bind slots are 1-based, one above the Properties ordinal: courseid has ordinal 2 and
        // goes into slot 3.
        stmt.bindLong(3, entity.getCourseid());
        // The boolean is stored as 1 for true and 0 for false.
        stmt.bindLong(4, entity.getIsFinish() ? 1L : 0L);
        stmt.bindLong(5, entity.getSectid());
        stmt.bindLong(6, entity.getSujectID());

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(7, url);
        }

        String userAccount = entity.getUserAccount();
        if (userAccount != null) {
            stmt.bindString(8, userAccount);
        }

        String videoShowName = entity.getVideoShowName();
        if (videoShowName != null) {
            stmt.bindString(9, videoShowName);
        }
        stmt.bindLong(10, entity.getVideoType());
        stmt.bindLong(11, entity.getSectionID());
        stmt.bindLong(12, entity.getPicID());
        stmt.bindLong(13, entity.getVideoOrder());
    }

    /**
     * Binds the same values as the DatabaseStatement version, for the raw SQLiteStatement path;
     * the two must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadInfoDao entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String videoName = entity.getVideoName();
        if (videoName != null) {
            stmt.bindString(2, videoName);
        }
        stmt.bindLong(3, entity.getCourseid());
        stmt.bindLong(4, entity.getIsFinish() ? 1L : 0L);
        stmt.bindLong(5, entity.getSectid());
        stmt.bindLong(6, entity.getSujectID());

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(7, url);
        }

        String userAccount = entity.getUserAccount();
        if (userAccount != null) {
            stmt.bindString(8, userAccount);
        }

        String videoShowName = entity.getVideoShowName();
        if (videoShowName != null) {
            stmt.bindString(9, videoShowName);
        }
        stmt.bindLong(10, entity.getVideoType());
        stmt.bindLong(11, entity.getSectionID());
        stmt.bindLong(12, entity.getPicID());
        stmt.bindLong(13, entity.getVideoOrder());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row: 0 for a plain query, and
        // higher when columns of other tables come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DownloadInfoDao readEntity(Cursor cursor, int offset) {
        // Null checks are made only for id and the String columns; the primitive columns are NOT
        // NULL and are read directly. isFinish is true for any nonzero value, so 1 gives true and
        // 0 gives false.
        DownloadInfoDao entity = new DownloadInfoDao( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // videoName
                cursor.getInt(offset + 2), // courseid
                cursor.getShort(offset + 3) != 0, // isFinish
                cursor.getInt(offset + 4), // sectid
                cursor.getInt(offset + 5), // sujectID
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // url
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // userAccount
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // videoShowName
                cursor.getInt(offset + 9), // videoType
                cursor.getInt(offset + 10), // sectionID
                cursor.getInt(offset + 11), // picID
                cursor.getInt(offset + 12) // videoOrder
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DownloadInfoDao entity, int offset) {
        // Refills an existing object in place, using the same offsets as the readEntity that
        // builds a new object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVideoName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCourseid(cursor.getInt(offset + 2));
        entity.setIsFinish(cursor.getShort(offset + 3) != 0);
        entity.setSectid(cursor.getInt(offset + 4));
        entity.setSujectID(cursor.getInt(offset + 5));
        entity.setUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUserAccount(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setVideoShowName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setVideoType(cursor.getInt(offset + 9));
        entity.setSectionID(cursor.getInt(offset + 10));
        entity.setPicID(cursor.getInt(offset + 11));
        entity.setVideoOrder(cursor.getInt(offset + 12));
    }

    @Override
    protected final Long updateKeyAfterInsert(DownloadInfoDao entity, long rowId) {
        // Writes SQLite's new rowid back into the entity, so it can then be updated or deleted by
        // key; the first insert into an empty table sets id to 1.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DownloadInfoDao entity) {
        // Tolerates null: a null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DownloadInfoDao entity) {
        // Needs a non-null entity; true once the entity has been inserted or given an id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO update existing rows by their key.
        return true;
    }

}
