/*
 * Maps UserAnswerDao entities to rows of the USER_ANSWER_DAO table for greenDAO's AbstractDao.
 * createTable and dropTable manage the schema. The two bindValues overloads copy an entity's
 * fields into statement parameters 1 to 10, and the readEntity methods copy cursor columns
 * offset+0 to offset+9 back into an entity. After an insert, updateKeyAfterInsert writes the
 * generated row id into the entity, which getKey and hasKey then report. Property ordinals, the
 * column order in createTable, the bind indexes (ordinal + 1) and the cursor offsets (ordinal)
 * must all line up, so a new column has to be added in every one of them.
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
 * DAO for table "USER_ANSWER_DAO" (entity UserAnswerDao), written in the shape of the
 * greenDAO generator's output.
 */
public class UserAnswerDaoDao extends AbstractDao<UserAnswerDao, Long> {

    /**
     * The table name is also spelled out literally in the createTable and dropTable SQL, so a
     * rename has to change all three places.
     */
    public static final String TABLENAME = "USER_ANSWER_DAO";

    /**
     * Properties of entity UserAnswerDao.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Nullable Long key on "_id": null means the entity has not been stored yet, which is what
         * hasKey tests.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Qid = new Property(1, int.class, "qid", false, "QID");
        public final static Property QType = new Property(2, int.class, "qType", false, "Q_TYPE");
        public final static Property Qiid = new Property(3, int.class, "qiid", false, "QIID");
        public final static Property Answer = new Property(4, String.class, "answer", false, "ANSWER");
        public final static Property Score = new Property(5, double.class, "score", false, "SCORE");
        public final static Property UAnswer = new Property(6, String.class, "uAnswer", false, "U_ANSWER");
        public final static Property UScore = new Property(7, double.class, "uScore", false, "U_SCORE");
        public final static Property IsRight = new Property(8, int.class, "isRight", false, "IS_RIGHT");
        public final static Property Sid = new Property(9, int.class, "sid", false, "SID");
    }


    public UserAnswerDaoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only _id, ANSWER and U_ANSWER may be NULL, matching the null checks in bindValues and
        // the isNull checks in readEntity; every other column always gets a value. An "_id INTEGER
        // PRIMARY KEY" left NULL on insert makes SQLite choose the row id.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_ANSWER_DAO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"QID\" INTEGER NOT NULL ," + // 1: qid
                "\"Q_TYPE\" INTEGER NOT NULL ," + // 2: qType
                "\"QIID\" INTEGER NOT NULL ," + // 3: qiid
                "\"ANSWER\" TEXT," + // 4: answer
                "\"SCORE\" REAL NOT NULL ," + // 5: score
                "\"U_ANSWER\" TEXT," + // 6: uAnswer
                "\"U_SCORE\" REAL NOT NULL ," + // 7: uScore
                "\"IS_RIGHT\" INTEGER NOT NULL ," + // 8: isRight
                "\"SID\" INTEGER NOT NULL );"); // 9: sid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_ANSWER_DAO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserAnswerDao entity) {
        // Statements are reused between entities; without clearing, a null answer or uAnswer that
        // is skipped below would keep the previous entity's bound text.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so the insert stores NULL and SQLite assigns the row id.
            stmt.bindLong(1, id);
        }
        // The parameter index is the property ordinal plus one: qid has ordinal 1 and binds at 2,
        // and sid has ordinal 9 and binds at 10.
        stmt.bindLong(2, entity.getQid());
        stmt.bindLong(3, entity.getQType());
        stmt.bindLong(4, entity.getQiid());

        String answer = entity.getAnswer();
        if (answer != null) {
            stmt.bindString(5, answer);
        }
        stmt.bindDouble(6, entity.getScore());

        String uAnswer = entity.getUAnswer();
        if (uAnswer != null) {
            stmt.bindString(7, uAnswer);
        }
        stmt.bindDouble(8, entity.getUScore());
        stmt.bindLong(9, entity.getIsRight());
        stmt.bindLong(10, entity.getSid());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserAnswerDao entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getQid());
        stmt.bindLong(3, entity.getQType());
        stmt.bindLong(4, entity.getQiid());

        String answer = entity.getAnswer();
        if (answer != null) {
            stmt.bindString(5, answer);
        }
        stmt.bindDouble(6, entity.getScore());

        String uAnswer = entity.getUAnswer();
        if (uAnswer != null) {
            stmt.bindString(7, uAnswer);
        }
        stmt.bindDouble(8, entity.getUScore());
        stmt.bindLong(9, entity.getIsRight());
        stmt.bindLong(10, entity.getSid());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; with offset 5, id is read
        // from column 5 and sid from column 14.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserAnswerDao readEntity(Cursor cursor, int offset) {
        // NOT NULL columns are read straight with getInt or getDouble; only the nullable ones are
        // checked with isNull, so a NULL id or text comes back as null.
        UserAnswerDao entity = new UserAnswerDao( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // qid
                cursor.getInt(offset + 2), // qType
                cursor.getInt(offset + 3), // qiid
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // answer
                cursor.getDouble(offset + 5), // score
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // uAnswer
                cursor.getDouble(offset + 7), // uScore
                cursor.getInt(offset + 8), // isRight
                cursor.getInt(offset + 9) // sid
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserAnswerDao entity, int offset) {
        // Overwrites every field of an existing entity in place, in the same column order as the
        // constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setQid(cursor.getInt(offset + 1));
        entity.setQType(cursor.getInt(offset + 2));
        entity.setQiid(cursor.getInt(offset + 3));
        entity.setAnswer(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setScore(cursor.getDouble(offset + 5));
        entity.setUAnswer(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUScore(cursor.getDouble(offset + 7));
        entity.setIsRight(cursor.getInt(offset + 8));
        entity.setSid(cursor.getInt(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(UserAnswerDao entity, long rowId) {
        // The row id from the insert becomes the entity's id, so later updates and deletes of this
        // object address that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserAnswerDao entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserAnswerDao entity) {
        // True once the entity has been inserted or loaded, since both set the id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO update and refresh existing entities through this DAO.
        return true;
    }

}
