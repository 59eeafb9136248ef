/*
 * Implements the server_pool DAO on Room. An insertion adapter writes rows with INSERT OR REPLACE,
 * a deletion adapter removes rows by id, and two queries read the row count and the row with the
 * smallest event_ts. Each write runs in its own transaction on the shared database. Reads use a
 * pooled RoomSQLiteQuery that is released, along with its cursor, in a finally block. Dates pass
 * through SeanceDateConverter in both directions.
 */
package ru.cyvadex.scanner.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import ru.cyvadex.scanner.api.SeanceDateConverter;

public final class ServerPoolDao_Impl implements ServerPoolDao {
   private final RoomDatabase __db;
   private final EntityDeletionOrUpdateAdapter<ServerPoolItemEntity> __deletionAdapterOfServerPoolItemEntity;
   private final EntityInsertionAdapter<ServerPoolItemEntity> __insertionAdapterOfServerPoolItemEntity;
   /**
    * One converter instance serves both the insert binding and getNext, so event_ts is written and
    * read in the same string form.
    */
   private final SeanceDateConverter __seanceDateConverter = new SeanceDateConverter();

   public ServerPoolDao_Impl(RoomDatabase __db) {
      this.__db = __db;
      this.__insertionAdapterOfServerPoolItemEntity = new EntityInsertionAdapter<ServerPoolItemEntity>(__db) {
         @Override
         protected void bind(SupportSQLiteStatement statement, ServerPoolItemEntity entity) {
            // A null id binds NULL, and because id is the rowid alias SQLite assigns a new one.
            if (entity.getId() == null) {
               statement.bindNull(1);
            } else {
               statement.bindLong(1, (long)entity.getId());
            }

            // Parameter indexes 1 to 5 follow the column order in the INSERT text, so reordering
            // either one breaks the mapping.
            statement.bindLong(2, (long)entity.getSeanceNid());
            // barcode is NOT NULL in the table, so binding NULL here makes the insert fail with a
            // constraint error.
            if (entity.getBarcode() == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, entity.getBarcode());
            }

            statement.bindLong(4, (long)entity.getStatus());
            String eventTs = ServerPoolDao_Impl.this.__seanceDateConverter.dateToString(entity.getEventTs());
            if (eventTs == null) {
               statement.bindNull(5);
            } else {
               statement.bindString(5, eventTs);
            }
         }

         @Override
         protected String createQuery() {
            // OR REPLACE: a row with the same id is overwritten.
            return "INSERT OR REPLACE INTO `server_pool` (`id`,`show_id`,`barcode`,`status`,`event_ts`) VALUES (?,?,?,?,?)";
         }
      };
      this.__deletionAdapterOfServerPoolItemEntity = new EntityDeletionOrUpdateAdapter<ServerPoolItemEntity>(__db) {
         @Override
         protected void bind(SupportSQLiteStatement statement, ServerPoolItemEntity entity) {
            // With a null id the WHERE clause compares to NULL, which matches no row, so nothing
            // is deleted.
            if (entity.getId() == null) {
               statement.bindNull(1);
            } else {
               statement.bindLong(1, (long)entity.getId());
            }

         }

         @Override
         protected String createQuery() {
            return "DELETE FROM `server_pool` WHERE `id` = ?";
         }
      };
   }

   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }

   @Override
   public int count() {
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT count(1) FROM server_pool", 0);
      this.__db.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(this.__db, query, false, null);

      try {
         // count(1) always yields one row; the 0 fallback covers a cursor with none.
         return cursor.moveToFirst() ? cursor.getInt(0) : 0;
      } finally {
         cursor.close();
         query.release();
      }
   }

   @Override
   public void delete(ServerPoolItemEntity item) {
      this.__db.assertNotSuspendingTransaction();
      // The adapter's handle runs inside this transaction, so a failure leaves server_pool
      // unchanged.
      this.__db.beginTransaction();

      try {
         this.__deletionAdapterOfServerPoolItemEntity.handle(item);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }
   }

   @Override
   public void insert(ServerPoolItemEntity item) {
      this.__db.assertNotSuspendingTransaction();
      // Same transaction wrapping as delete, committed only when the insert returns normally.
      this.__db.beginTransaction();

      try {
         this.__insertionAdapterOfServerPoolItemEntity.insert(item);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }
   }

   @Override
   public ServerPoolItemEntity getNext() {
      // Picks the earliest event_ts by comparing the stored strings as text, and LIMIT keeps at
      // most one row.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM server_pool ORDER BY event_ts ASC LIMIT 1", 0);
      this.__db.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(this.__db, query, false, null);

      ServerPoolItemEntity entity = null;
      try {
         // Indexes are looked up by name and throw if a column is missing from the result.
         int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
         int showIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "show_id");
         int barcodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "barcode");
         int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
         int eventTsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "event_ts");
         // An empty table leaves entity null, so callers get null rather than an exception.
         if (cursor.moveToFirst()) {
            Integer id;
            if (cursor.isNull(idIndex)) {
               id = null;
            } else {
               id = cursor.getInt(idIndex);
            }

            int showId = cursor.getInt(showIdIndex);
            String barcode;
            if (cursor.isNull(barcodeIndex)) {
               barcode = null;
            } else {
               barcode = cursor.getString(barcodeIndex);
            }

            int status = cursor.getInt(statusIndex);
            String eventTsText;
            if (cursor.isNull(eventTsIndex)) {
               eventTsText = null;
            } else {
               eventTsText = cursor.getString(eventTsIndex);
            }

            // The converter turns the text back into a Date before the entity is built.
            Date eventTs = this.__seanceDateConverter.stringToDate(eventTsText);
            entity = new ServerPoolItemEntity(id, showId, barcode, status, eventTs);
         }
      } finally {
         cursor.close();
         query.release();
      }

      return entity;
   }
}
