/*
 * Carries out each volume DAO operation on the volumedtls_orm table through the Room database
 * passed in. Writes use four helpers built once in the constructor: an insertion adapter, an
 * update adapter keyed on id, and two reusable delete statements. Each write runs in its own
 * transaction, which commits only if the statement finishes. Reads bind the tally number into a
 * pooled query and map cursor columns by name into VolumeEntity objects. They close the cursor and
 * return the query to its pool on every path.
 */
package com.example.safexpresspropeltest.orm_room_dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.example.safexpresspropeltest.orm_room_entity.VolumeEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class VolumeDao_Impl implements VolumeDao {
    // The database that every helper below is bound to; it also provides the transactions and runs
    // the queries.
    private final RoomDatabase __db;

    // Built once here and reused by every save instead of preparing a new insert each time.
    private final EntityInsertionAdapter __insertionAdapterOfVolumeEntity;

    private final EntityDeletionOrUpdateAdapter __updateAdapterOfVolumeEntity;

    // A SharedSQLiteStatement hands out one compiled statement at a time, and each caller must
    // release it after use.
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllData;

    // Same pattern for deleting the rows of one tally; its single parameter is bound again on
    // every call.
    private final SharedSQLiteStatement __preparedStmtOfDeleteTallyData;

    // Only builds the helpers; each one compiles its SQL when it is first acquired.
    public VolumeDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfVolumeEntity = new EntityInsertionAdapter<VolumeEntity>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next
                // autoincrement id; any other id is inserted as given. Example: with ids 1 to 4
                // already used, an entity with id 0 gets id 5. An entity with id 3 clashes if row
                // 3 exists, and OR ABORT then fails the insert.
                return "INSERT OR ABORT INTO `volumedtls_orm`(`id`,`deviceName`,`base64String`,`vehicleNo`,`userInput`,`tallyNo`,`serialNo`,`createdBy`,`createdOn`,`isVolumeChecked`,`branchId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VolumeEntity value) {
                // Placeholders 1 to 11 follow the column list of the query. A null string field is
                // bound as SQL NULL rather than passed to bindString.
                stmt.bindLong(1, value.getId());
                if (value.getDeviceName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getDeviceName());
                }
                if (value.getBase64String() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getBase64String());
                }
                if (value.getVehicleNo() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getVehicleNo());
                }
                if (value.getUserInput() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getUserInput());
                }
                if (value.getTallyNo() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getTallyNo());
                }
                if (value.getSerialNo() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getSerialNo());
                }
                if (value.getCreatedBy() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getCreatedBy());
                }
                if (value.getCreatedOn() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getCreatedOn());
                }
                if (value.getIsVolumeChecked() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getIsVolumeChecked());
                }
                if (value.getBranchId() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getBranchId());
                }
            }
        };
        this.__updateAdapterOfVolumeEntity = new EntityDeletionOrUpdateAdapter<VolumeEntity>(__db) {
            @Override
            public String createQuery() {
                // Overwrites every column, id included, from the entity, and placeholder 12
                // selects the row by that same id. If no row has that id, nothing changes and no
                // error is raised.
                return "UPDATE OR ABORT `volumedtls_orm` SET `id` = ?,`deviceName` = ?,`base64String` = ?,`vehicleNo` = ?,`userInput` = ?,`tallyNo` = ?,`serialNo` = ?,`createdBy` = ?,`createdOn` = ?,`isVolumeChecked` = ?,`branchId` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VolumeEntity value) {
                // Positions 1 to 11 are bound exactly as for insert, so the two bind blocks must
                // change together.
                stmt.bindLong(1, value.getId());
                if (value.getDeviceName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getDeviceName());
                }
                if (value.getBase64String() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getBase64String());
                }
                if (value.getVehicleNo() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getVehicleNo());
                }
                if (value.getUserInput() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getUserInput());
                }
                if (value.getTallyNo() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getTallyNo());
                }
                if (value.getSerialNo() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getSerialNo());
                }
                if (value.getCreatedBy() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getCreatedBy());
                }
                if (value.getCreatedOn() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getCreatedOn());
                }
                if (value.getIsVolumeChecked() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getIsVolumeChecked());
                }
                if (value.getBranchId() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getBranchId());
                }
                // The WHERE clause takes the same id that was set, so an update can never move a
                // row to a different id.
                stmt.bindLong(12, value.getId());
            }
        };
        this.__preparedStmtOfDeleteAllData = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Deletes every row in one statement; unlike clearAllTables, it neither
                // checkpoints nor vacuums the file.
                return "delete from volumedtls_orm";
            }
        };
        this.__preparedStmtOfDeleteTallyData = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Uses an equality match, so a NULL tally number matches no row.
                return "delete from volumedtls_orm where tallyNo=?";
            }
        };
    }

    @Override
    public void save(VolumeEntity volumeDtls) {
        // If insert throws, setTransactionSuccessful is skipped, endTransaction rolls the insert
        // back, and the exception reaches the caller.
        __db.beginTransaction();
        try {
            __insertionAdapterOfVolumeEntity.insert(volumeDtls);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(VolumeEntity volumeDtls) {
        __db.beginTransaction();
        try {
            // handle returns the count of changed rows, and this method discards it.
            __updateAdapterOfVolumeEntity.handle(volumeDtls);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAllData() {
        // The statement is acquired before the transaction and released in finally after the
        // transaction ends, so it goes back to the shared slot even when the delete fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllData.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAllData.release(_stmt);
        }
    }

    @Override
    public void deleteTallyData(String tallyNo) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTallyData.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // A null tally number is bound as NULL, which the equality test never matches, so
            // nothing is deleted.
            if (tallyNo == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, tallyNo);
            }
            // The count of deleted rows is not passed back to the caller.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteTallyData.release(_stmt);
        }
    }

    @Override
    public List<VolumeEntity> getListVolumeEntity(String tallyNo) {
        // Same query as getVolumeOneEntity, but this method returns every matching row.
        final String _sql = "select * from volumedtls_orm where tallyNo=?";
        // Takes a pooled query sized for one argument; the release in finally hands it back.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (tallyNo == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, tallyNo);
        }
        // Runs on the calling thread; the database builder allows this even on the main thread.
        final Cursor _cursor = __db.query(_statement);
        try {
            // Columns are looked up by name once before the loop, so their order in select * does
            // not matter. A missing column throws IllegalArgumentException.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfDeviceName = _cursor.getColumnIndexOrThrow("deviceName");
            final int _cursorIndexOfBase64String = _cursor.getColumnIndexOrThrow("base64String");
            final int _cursorIndexOfVehicleNo = _cursor.getColumnIndexOrThrow("vehicleNo");
            final int _cursorIndexOfUserInput = _cursor.getColumnIndexOrThrow("userInput");
            final int _cursorIndexOfTallyNo = _cursor.getColumnIndexOrThrow("tallyNo");
            final int _cursorIndexOfSerialNo = _cursor.getColumnIndexOrThrow("serialNo");
            final int _cursorIndexOfCreatedBy = _cursor.getColumnIndexOrThrow("createdBy");
            final int _cursorIndexOfCreatedOn = _cursor.getColumnIndexOrThrow("createdOn");
            final int _cursorIndexOfIsVolumeChecked = _cursor.getColumnIndexOrThrow("isVolumeChecked");
            final int _cursorIndexOfBranchId = _cursor.getColumnIndexOrThrow("branchId");
            // The list is sized from the row count up front. With no matching rows, including a
            // null tally number, the method returns an empty list, never null.
            final List<VolumeEntity> _result = new ArrayList<VolumeEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final VolumeEntity _item;
                _item = new VolumeEntity();
                final int _tmpId;
                // id is NOT NULL in the table, so getInt reads a stored value. Text columns come
                // back as null wherever NULL was stored.
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpDeviceName;
                _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
                _item.setDeviceName(_tmpDeviceName);
                final String _tmpBase64String;
                _tmpBase64String = _cursor.getString(_cursorIndexOfBase64String);
                _item.setBase64String(_tmpBase64String);
                final String _tmpVehicleNo;
                _tmpVehicleNo = _cursor.getString(_cursorIndexOfVehicleNo);
                _item.setVehicleNo(_tmpVehicleNo);
                final String _tmpUserInput;
                _tmpUserInput = _cursor.getString(_cursorIndexOfUserInput);
                _item.setUserInput(_tmpUserInput);
                final String _tmpTallyNo;
                _tmpTallyNo = _cursor.getString(_cursorIndexOfTallyNo);
                _item.setTallyNo(_tmpTallyNo);
                final String _tmpSerialNo;
                _tmpSerialNo = _cursor.getString(_cursorIndexOfSerialNo);
                _item.setSerialNo(_tmpSerialNo);
                final String _tmpCreatedBy;
                _tmpCreatedBy = _cursor.getString(_cursorIndexOfCreatedBy);
                _item.setCreatedBy(_tmpCreatedBy);
                final String _tmpCreatedOn;
                _tmpCreatedOn = _cursor.getString(_cursorIndexOfCreatedOn);
                _item.setCreatedOn(_tmpCreatedOn);
                final String _tmpIsVolumeChecked;
                _tmpIsVolumeChecked = _cursor.getString(_cursorIndexOfIsVolumeChecked);
                _item.setIsVolumeChecked(_tmpIsVolumeChecked);
                final String _tmpBranchId;
                _tmpBranchId = _cursor.getString(_cursorIndexOfBranchId);
                _item.setBranchId(_tmpBranchId);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs even when mapping throws, so the cursor is closed and the query returned to its
            // pool on every path.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public VolumeEntity getVolumeOneEntity(String tallyNo) {
        // Same select as the list query, but only the first row is turned into an entity.
        final String _sql = "select * from volumedtls_orm where tallyNo=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (tallyNo == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, tallyNo);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfDeviceName = _cursor.getColumnIndexOrThrow("deviceName");
            final int _cursorIndexOfBase64String = _cursor.getColumnIndexOrThrow("base64String");
            final int _cursorIndexOfVehicleNo = _cursor.getColumnIndexOrThrow("vehicleNo");
            final int _cursorIndexOfUserInput = _cursor.getColumnIndexOrThrow("userInput");
            final int _cursorIndexOfTallyNo = _cursor.getColumnIndexOrThrow("tallyNo");
            final int _cursorIndexOfSerialNo = _cursor.getColumnIndexOrThrow("serialNo");
            final int _cursorIndexOfCreatedBy = _cursor.getColumnIndexOrThrow("createdBy");
            final int _cursorIndexOfCreatedOn = _cursor.getColumnIndexOrThrow("createdOn");
            final int _cursorIndexOfIsVolumeChecked = _cursor.getColumnIndexOrThrow("isVolumeChecked");
            final int _cursorIndexOfBranchId = _cursor.getColumnIndexOrThrow("branchId");
            final VolumeEntity _result;
            // With no row, for example an unknown or null tally number, the method returns null.
            // With several rows the rest are ignored, and because the query has no ORDER BY,
            // SQLite decides which row comes first.
            if(_cursor.moveToFirst()) {
                _result = new VolumeEntity();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _result.setId(_tmpId);
                final String _tmpDeviceName;
                _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
                _result.setDeviceName(_tmpDeviceName);
                final String _tmpBase64String;
                _tmpBase64String = _cursor.getString(_cursorIndexOfBase64String);
                _result.setBase64String(_tmpBase64String);
                final String _tmpVehicleNo;
                _tmpVehicleNo = _cursor.getString(_cursorIndexOfVehicleNo);
                _result.setVehicleNo(_tmpVehicleNo);
                final String _tmpUserInput;
                _tmpUserInput = _cursor.getString(_cursorIndexOfUserInput);
                _result.setUserInput(_tmpUserInput);
                final String _tmpTallyNo;
                _tmpTallyNo = _cursor.getString(_cursorIndexOfTallyNo);
                _result.setTallyNo(_tmpTallyNo);
                final String _tmpSerialNo;
                _tmpSerialNo = _cursor.getString(_cursorIndexOfSerialNo);
                _result.setSerialNo(_tmpSerialNo);
                final String _tmpCreatedBy;
                _tmpCreatedBy = _cursor.getString(_cursorIndexOfCreatedBy);
                _result.setCreatedBy(_tmpCreatedBy);
                final String _tmpCreatedOn;
                _tmpCreatedOn = _cursor.getString(_cursorIndexOfCreatedOn);
                _result.setCreatedOn(_tmpCreatedOn);
                final String _tmpIsVolumeChecked;
                _tmpIsVolumeChecked = _cursor.getString(_cursorIndexOfIsVolumeChecked);
                _result.setIsVolumeChecked(_tmpIsVolumeChecked);
                final String _tmpBranchId;
                _tmpBranchId = _cursor.getString(_cursorIndexOfBranchId);
                _result.setBranchId(_tmpBranchId);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
