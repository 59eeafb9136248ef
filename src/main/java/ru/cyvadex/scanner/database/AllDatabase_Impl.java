/*
 * Implements the app's Room database over two tables, imported_barcodes and server_pool.
 * createOpenHelper builds a RoomOpenHelper whose delegate creates, drops and validates the schema
 * at version 1 and forwards lifecycle events to registered callbacks. The platform open helper
 * from the configured factory then drives that delegate. The invalidation tracker watches the same
 * two tables, and clearAllTables empties them in one transaction. Each DAO accessor builds its
 * instance lazily and then hands that same instance to every caller of this database.
 */
package ru.cyvadex.scanner.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AllDatabase_Impl extends AllDatabase {
   /**
    * Cached DAO instances. They are volatile so the unsynchronized fast path in the accessors sees
    * a fully published object written inside the synchronized block.
    */
   private volatile ServerPoolDao _serverPoolDao;
   private volatile StaticBarcodeDao _staticBarcodeDao;

   @Override
   public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
      return new ArrayList<>();
   }

   @Override
   public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
      return new HashSet<>();
   }

   /**
    * Deletes rows but keeps the tables and room_master_table, so the schema and identity hash
    * survive. It fails fast when called on the main thread.
    */
   @Override
   public void clearAllTables() {
      super.assertNotMainThread();
      SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
      try {
         // Both DELETEs share one transaction, so a failure on the second rolls back the first
         // because setTransactionSuccessful is then never reached.
         super.beginTransaction();
         db.execSQL("DELETE FROM `imported_barcodes`");
         db.execSQL("DELETE FROM `server_pool`");
         super.setTransactionSuccessful();
      } finally {
         // endTransaction runs even on an exception, and it commits only if the success flag was
         // set.
         super.endTransaction();
      }
   }

   @Override
   protected InvalidationTracker createInvalidationTracker() {
      // No FTS shadow tables or views are mapped, so only the two named tables are tracked for
      // change notifications.
      HashMap<String, String> shadowTables = new HashMap<>(0);
      HashMap<String, Set<String>> viewTables = new HashMap<>(0);
      return new InvalidationTracker(this, shadowTables, viewTables, "imported_barcodes", "server_pool");
   }

   @Override
   protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
      RoomOpenHelper helper = new RoomOpenHelper(
         config,
         new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
               // ticket_id is the sole primary key, so each ticket appears at most once, and every
               // column is NOT NULL.
               db.execSQL("CREATE TABLE IF NOT EXISTS `imported_barcodes` (`ticket_id` INTEGER NOT NULL, `event_id` INTEGER NOT NULL, `event_name` TEXT NOT NULL, `show_id` INTEGER NOT NULL, `show_start` TEXT NOT NULL, `hall_id` INTEGER NOT NULL, `hall_name` TEXT NOT NULL, `barcode` TEXT NOT NULL, `status` INTEGER NOT NULL, PRIMARY KEY(`ticket_id`))");
               // id is INTEGER PRIMARY KEY without NOT NULL, which makes it the SQLite rowid
               // alias, so inserting NULL gets a fresh id.
               db.execSQL("CREATE TABLE IF NOT EXISTS `server_pool` (`id` INTEGER, `show_id` INTEGER NOT NULL, `barcode` TEXT NOT NULL, `status` INTEGER NOT NULL, `event_ts` TEXT NOT NULL, PRIMARY KEY(`id`))");
               db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
               // The stored hash equals the identity hash passed to RoomOpenHelper below. On open
               // the helper compares them and rejects a database whose hash differs.
               db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '39ac6dc20506115e4c1aeb6b3dc94eba')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
               db.execSQL("DROP TABLE IF EXISTS `imported_barcodes`");
               db.execSQL("DROP TABLE IF EXISTS `server_pool`");
               // Callbacks learn of the destructive migration only after both tables are gone.
               List<RoomDatabase.Callback> callbacks = AllDatabase_Impl.this.mCallbacks;
               if (callbacks != null) {
                  for (RoomDatabase.Callback callback : callbacks) {
                     callback.onDestructiveMigration(db);
                  }
               }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
               List<RoomDatabase.Callback> callbacks = AllDatabase_Impl.this.mCallbacks;
               if (callbacks != null) {
                  for (RoomDatabase.Callback callback : callbacks) {
                     callback.onCreate(db);
                  }
               }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
               // mDatabase is set before the tracker is initialized and before callbacks run, so
               // both see the opened database.
               AllDatabase_Impl.this.mDatabase = db;
               AllDatabase_Impl.this.internalInitInvalidationTracker(db);
               List<RoomDatabase.Callback> callbacks = AllDatabase_Impl.this.mCallbacks;
               if (callbacks != null) {
                  for (RoomDatabase.Callback callback : callbacks) {
                     callback.onOpen(db);
                  }
               }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
               // Removes FTS sync triggers before any migration step runs.
               DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
               // Each Column gives name, SQL type, not-null flag, primary-key position (1 for the
               // key, 0 otherwise), default value and an origin marker. The expected table must
               // equal what TableInfo.read finds in the file.
               HashMap<String, TableInfo.Column> barcodeColumns = new HashMap<>(9);
               barcodeColumns.put("ticket_id", new TableInfo.Column("ticket_id", "INTEGER", true, 1, null, 1));
               barcodeColumns.put("event_id", new TableInfo.Column("event_id", "INTEGER", true, 0, null, 1));
               barcodeColumns.put("event_name", new TableInfo.Column("event_name", "TEXT", true, 0, null, 1));
               barcodeColumns.put("show_id", new TableInfo.Column("show_id", "INTEGER", true, 0, null, 1));
               barcodeColumns.put("show_start", new TableInfo.Column("show_start", "TEXT", true, 0, null, 1));
               barcodeColumns.put("hall_id", new TableInfo.Column("hall_id", "INTEGER", true, 0, null, 1));
               barcodeColumns.put("hall_name", new TableInfo.Column("hall_name", "TEXT", true, 0, null, 1));
               barcodeColumns.put("barcode", new TableInfo.Column("barcode", "TEXT", true, 0, null, 1));
               barcodeColumns.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
               TableInfo expectedBarcodes = new TableInfo("imported_barcodes", barcodeColumns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
               TableInfo foundBarcodes = TableInfo.read(db, "imported_barcodes");
               // Validation stops at the first mismatching table, and the message prints both the
               // expected and found layouts.
               if (!expectedBarcodes.equals(foundBarcodes)) {
                  return new RoomOpenHelper.ValidationResult(false, "imported_barcodes(ru.cyvadex.scanner.database.StaticBarcodeEntity).\n Expected:\n" + expectedBarcodes + "\n Found:\n" + foundBarcodes);
               } else {
                  HashMap<String, TableInfo.Column> poolColumns = new HashMap<>(5);
                  // The not-null flag is false here to match the nullable id column declared in
                  // createAllTables.
                  poolColumns.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                  poolColumns.put("show_id", new TableInfo.Column("show_id", "INTEGER", true, 0, null, 1));
                  poolColumns.put("barcode", new TableInfo.Column("barcode", "TEXT", true, 0, null, 1));
                  poolColumns.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
                  poolColumns.put("event_ts", new TableInfo.Column("event_ts", "TEXT", true, 0, null, 1));
                  TableInfo expectedPool = new TableInfo("server_pool", poolColumns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                  TableInfo foundPool = TableInfo.read(db, "server_pool");
                  if (!expectedPool.equals(foundPool)) {
                     return new RoomOpenHelper.ValidationResult(false, "server_pool(ru.cyvadex.scanner.database.ServerPoolItemEntity).\n Expected:\n" + expectedPool + "\n Found:\n" + foundPool);
                  } else {
                     return new RoomOpenHelper.ValidationResult(true, null);
                  }
               }
            }
         },
         "39ac6dc20506115e4c1aeb6b3dc94eba",
         "3b65c60097078d29c9fd4384e3abfbdf"
      );
      // The RoomOpenHelper becomes the platform helper's callback, so opening the file drives
      // create, migrate, validate and open in turn.
      SupportSQLiteOpenHelper.Configuration configuration = SupportSQLiteOpenHelper.Configuration.builder(config.context)
         .name(config.name)
         .callback(helper)
         .build();
      return config.sqliteOpenHelperFactory.create(configuration);
   }

   @Override
   protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
      // The map is keyed by DAO interface; each entry lists the converter classes that the DAO's
      // implementation reports.
      HashMap<Class<?>, List<Class<?>>> converters = new HashMap<>();
      converters.put(StaticBarcodeDao.class, StaticBarcodeDao_Impl.getRequiredConverters());
      converters.put(ServerPoolDao.class, ServerPoolDao_Impl.getRequiredConverters());
      return converters;
   }

   @Override
   public ServerPoolDao serverPoolDao() {
      // Double-checked locking: a read without the lock first, then a re-check under the monitor,
      // so two racing threads build only one DAO.
      if (this._serverPoolDao != null) {
         return this._serverPoolDao;
      } else {
         ServerPoolDao dao;
         synchronized(this) {
            if (this._serverPoolDao == null) {
               this._serverPoolDao = new ServerPoolDao_Impl(this);
            }

            dao = this._serverPoolDao;
         }

         return dao;
      }
   }

   @Override
   public StaticBarcodeDao staticBarcodesDao() {
      // Same double-checked pattern as serverPoolDao, with its own cached field but the same lock
      // on this.
      if (this._staticBarcodeDao != null) {
         return this._staticBarcodeDao;
      } else {
         StaticBarcodeDao dao;
         synchronized(this) {
            if (this._staticBarcodeDao == null) {
               this._staticBarcodeDao = new StaticBarcodeDao_Impl(this);
            }

            dao = this._staticBarcodeDao;
         }

         return dao;
      }
   }
}
