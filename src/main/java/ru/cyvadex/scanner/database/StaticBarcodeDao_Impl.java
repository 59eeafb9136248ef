/*
 * Stores imported barcodes in the imported_barcodes table of a Room database and reads them back
 * for scanning. The constructor builds one statement holder for each write. These are an insert
 * that replaces rows by ticket_id, a delete and an update keyed by ticket_id, and a delete of all
 * rows, and the public methods wrap them in transactions. Reads bind their arguments into a pooled
 * RoomSQLiteQuery, walk the cursor, and close it and release the query in finally blocks. The show
 * start date travels as a string, converted to and from Date by the one seanceDateConverter
 * instance shared by the binders and the readers.
 */
package ru.cyvadex.scanner.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import ru.cyvadex.scanner.api.RestSeance;
import ru.cyvadex.scanner.api.SeanceDateConverter;

@SuppressWarnings("unchecked")
public final class StaticBarcodeDao_Impl implements StaticBarcodeDao {

  /**
   * One instance converts in both directions for all writes and reads, so show_start is written
   * and parsed by the same converter object.
   */
  private final SeanceDateConverter seanceDateConverter = new SeanceDateConverter();

  /**
   * Database that owns the transactions and compiles every statement used here.
   */
  private final RoomDatabase __db;

  /**
   * Binds an entity to the nine placeholders in column order, binding nullable strings and a null
   * converted date as SQL NULL.
   */
  private final EntityInsertionAdapter<StaticBarcodeEntity> __insertionAdapterOfStaticBarcodeEntity;

  private final EntityDeletionOrUpdateAdapter<StaticBarcodeEntity> __deletionAdapterOfStaticBarcodeEntity;

  /**
   * Binds all nine columns, then binds ticket_id again as the tenth value for the WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter<StaticBarcodeEntity> __updateAdapterOfStaticBarcodeEntity;

  /**
   * Shared statement that empties the whole table; clean() acquires and releases it around each
   * use.
   */
  private final SharedSQLiteStatement __preparedStmtOfClean;

  public StaticBarcodeDao_Impl(final RoomDatabase db) {
    this.__db = db;
    this.__insertionAdapterOfStaticBarcodeEntity = new EntityInsertionAdapter<StaticBarcodeEntity>(db) {
      @Override
      protected String createQuery() {
        // OR REPLACE: a row with the same ticket_id is overwritten.
        return "INSERT OR REPLACE INTO `imported_barcodes` (`ticket_id`,`event_id`,`event_name`,`show_id`,`show_start`,`hall_id`,`hall_name`,`barcode`,`status`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt,
          final StaticBarcodeEntity value) {
        stmt.bindLong(1, value.getTicketId());
        stmt.bindLong(2, value.getEventId());
        if (value.getEventName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEventName());
        }
        stmt.bindLong(4, value.getSeanceId());
        // The converter turns the Date into the string kept in show_start; a null result is stored
        // as SQL NULL instead of being bound as a string.
        final String _tmp = StaticBarcodeDao_Impl.this.seanceDateConverter.dateToString(value.getSeanceStartDate());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        stmt.bindLong(6, value.getHallId());
        if (value.getHallName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getHallName());
        }
        if (value.getBarcode() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBarcode());
        }
        stmt.bindLong(9, value.getStatus());
      }
    };
    // Removes the single row whose ticket_id equals the entity's ticket id.
    this.__deletionAdapterOfStaticBarcodeEntity = new EntityDeletionOrUpdateAdapter<StaticBarcodeEntity>(db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `imported_barcodes` WHERE `ticket_id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt,
          final StaticBarcodeEntity value) {
        stmt.bindLong(1, value.getTicketId());
      }
    };
    this.__updateAdapterOfStaticBarcodeEntity = new EntityDeletionOrUpdateAdapter<StaticBarcodeEntity>(db) {
      @Override
      protected String createQuery() {
        // OR ABORT makes a constraint conflict fail the statement, so the caller's transaction
        // rolls back. Placeholder 10 repeats the ticket id, so the row is found by the entity's
        // own ticket_id and the SET keeps that same id.
        return "UPDATE OR ABORT `imported_barcodes` SET `ticket_id` = ?,`event_id` = ?,`event_name` = ?,`show_id` = ?,`show_start` = ?,`hall_id` = ?,`hall_name` = ?,`barcode` = ?,`status` = ? WHERE `ticket_id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt,
          final StaticBarcodeEntity value) {
        stmt.bindLong(1, value.getTicketId());
        stmt.bindLong(2, value.getEventId());
        if (value.getEventName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEventName());
        }
        stmt.bindLong(4, value.getSeanceId());
        final String _tmp = StaticBarcodeDao_Impl.this.seanceDateConverter.dateToString(value.getSeanceStartDate());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        stmt.bindLong(6, value.getHallId());
        if (value.getHallName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getHallName());
        }
        if (value.getBarcode() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBarcode());
        }
        stmt.bindLong(9, value.getStatus());
        // This is the WHERE key; a ticket id with no stored row changes nothing and raises no
        // error.
        stmt.bindLong(10, value.getTicketId());
      }
    };
    this.__preparedStmtOfClean = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM imported_barcodes";
        return _query;
      }
    };
  }

  @Override
  public void insert(final StaticBarcodeEntity... staticCodes) {
    // Room's guard against running this blocking call inside a suspending transaction; each method
    // here runs it before touching the database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole batch shares one transaction. If any insert throws, setTransactionSuccessful is
      // skipped and endTransaction rolls back every row. An empty array inserts nothing.
      __insertionAdapterOfStaticBarcodeEntity.insert(staticCodes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final StaticBarcodeEntity item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The row is matched by ticket_id. The affected-row count from handle is discarded, so a
      // missing row goes unnoticed.
      __updateAdapterOfStaticBarcodeEntity.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clean() {
    __db.assertNotSuspendingTransaction();
    // The statement is released in the outer finally, after the transaction has ended, so it is
    // returned for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClean.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfClean.release(_stmt);
    }
  }

  @Override
  public int count() {
    // count(barcode) skips rows whose barcode is NULL, so it can be less than the row total. For
    // example, three rows with one NULL barcode give 2.
    final String _sql = "SELECT count(barcode) FROM imported_barcodes";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // An aggregate without GROUP BY yields one row, so the 0 branch only guards an empty cursor.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public StaticBarcodeEntity findByCode(final int seanceId, final String barcode) {
    // The seanceId is bound twice. Passing -1 makes the first test true, so any show matches. For
    // example, findByCode(-1, "A1") searches every show, while findByCode(5, "A1") searches only
    // show 5. The stored barcode is compared uppercased and without spaces. A null barcode binds
    // SQL NULL, which never matches, so the result is null.
    final String _sql = "SELECT * FROM imported_barcodes WHERE (? = -1 OR show_id = ?) AND UPPER(REPLACE(barcode,' ','')) = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, seanceId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, seanceId);
    _argIndex = 3;
    if (barcode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, barcode);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name because SELECT * follows the table's column order; a missing
      // column throws here before any row is read.
      final int _cursorIndexOfTicketId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_id");
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "event_id");
      final int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "event_name");
      final int _cursorIndexOfSeanceId = CursorUtil.getColumnIndexOrThrow(_cursor, "show_id");
      final int _cursorIndexOfSeanceStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "show_start");
      final int _cursorIndexOfHallId = CursorUtil.getColumnIndexOrThrow(_cursor, "hall_id");
      final int _cursorIndexOfHallName = CursorUtil.getColumnIndexOrThrow(_cursor, "hall_name");
      final int _cursorIndexOfBarcode = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final StaticBarcodeEntity _result;
      // LIMIT 1 gives at most one row; when no row matches, null is returned.
      if (_cursor.moveToFirst()) {
        final int _tmpTicketId;
        _tmpTicketId = _cursor.getInt(_cursorIndexOfTicketId);
        final int _tmpEventId;
        _tmpEventId = _cursor.getInt(_cursorIndexOfEventId);
        final String _tmpEventName;
        if (_cursor.isNull(_cursorIndexOfEventName)) {
          _tmpEventName = null;
        } else {
          _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
        }
        final int _tmpSeanceId;
        _tmpSeanceId = _cursor.getInt(_cursorIndexOfSeanceId);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfSeanceStartDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfSeanceStartDate);
        }
        final Date _tmpSeanceStartDate;
        // A NULL show_start reaches the converter as null, and the converter decides what Date to
        // return for it.
        _tmpSeanceStartDate = this.seanceDateConverter.stringToDate(_tmp);
        final int _tmpHallId;
        _tmpHallId = _cursor.getInt(_cursorIndexOfHallId);
        final String _tmpHallName;
        if (_cursor.isNull(_cursorIndexOfHallName)) {
          _tmpHallName = null;
        } else {
          _tmpHallName = _cursor.getString(_cursorIndexOfHallName);
        }
        final String _tmpBarcode;
        if (_cursor.isNull(_cursorIndexOfBarcode)) {
          _tmpBarcode = null;
        } else {
          _tmpBarcode = _cursor.getString(_cursorIndexOfBarcode);
        }
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _result = new StaticBarcodeEntity(_tmpTicketId,_tmpEventId,_tmpEventName,_tmpSeanceId,_tmpSeanceStartDate,_tmpHallId,_tmpHallName,_tmpBarcode,_tmpStatus);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RestSeance> seances() {
    // Rows equal in show id, start, event name, hall id and hall name collapse into one result.
    // Sorting uses the stored start string first, then the event name and the hall name, both
    // compared without regard to case.
    final String _sql = "\n"
        + "    SELECT show_id, show_start, hall_id, hall_name, event_id, event_name \n"
        + "      FROM imported_barcodes\n"
        + "     GROUP BY show_id,show_start,event_name,hall_id,hall_name\n"
        + "     ORDER BY show_start, event_name COLLATE NOCASE, hall_name COLLATE NOCASE\n"
        + "  ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The list is sized from the cursor's row count, so it never has to grow.
      final List<RestSeance> _result = new ArrayList<RestSeance>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RestSeance _item;
        final int _tmpSeanceId;
        // Columns are read by position, which follows the SELECT list: 0 show_id, 1 show_start, 2
        // hall_id, 3 hall_name, 4 event_id, 5 event_name.
        _tmpSeanceId = _cursor.getInt(0);
        final String _tmp;
        if (_cursor.isNull(1)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(1);
        }
        final Date _tmpSeanceStartDate;
        _tmpSeanceStartDate = this.seanceDateConverter.stringToDate(_tmp);
        final int _tmpHallId;
        _tmpHallId = _cursor.getInt(2);
        final String _tmpHallName;
        if (_cursor.isNull(3)) {
          _tmpHallName = null;
        } else {
          _tmpHallName = _cursor.getString(3);
        }
        final int _tmpEventId;
        _tmpEventId = _cursor.getInt(4);
        final String _tmpEventName;
        if (_cursor.isNull(5)) {
          _tmpEventName = null;
        } else {
          _tmpEventName = _cursor.getString(5);
        }
        // The constructor arguments follow the same order as the SELECT list.
        _item = new RestSeance(_tmpSeanceId,_tmpSeanceStartDate,_tmpHallId,_tmpHallName,_tmpEventId,_tmpEventName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list because the only converter is created inside this class.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
