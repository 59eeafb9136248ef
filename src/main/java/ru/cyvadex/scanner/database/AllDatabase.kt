/*
 * Keeps one lazily built Room database over the static barcode and server pool tables and hands it
 * out only through a callback run under the class lock, so every call made through it is
 * serialized; any error is logged and rethrown.
 */
package ru.cyvadex.scanner.database

import android.content.Context
import android.util.Log
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [StaticBarcodeEntity::class, ServerPoolItemEntity::class], version = 1)
abstract class AllDatabase : RoomDatabase() {
    abstract fun staticBarcodesDao(): StaticBarcodeDao
    abstract fun serverPoolDao(): ServerPoolDao

    companion object {
        private var INSTANCE: AllDatabase? = null

        // Runs the block against the shared database while holding the class lock
        fun <T> it(ctx: Context, block: (AllDatabase) -> T): T {
            // The null check is repeated inside the lock so two first callers still build only one
            // database; a schema mismatch drops and recreates the tables.
            if (INSTANCE == null) {
                synchronized(AllDatabase::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = Room
                            .databaseBuilder(ctx.applicationContext, AllDatabase::class.java, "static-scan")
                            .fallbackToDestructiveMigration()
                            .build()
                    }
                }
            }
            val database = INSTANCE!!
            try {
                synchronized(AllDatabase::class.java, {
                // Element 1 of a fresh exception's stack trace is the frame that called this
                // method, so lock and release lines can be matched to callers.
                Log.d("AllDatabase", "Locked with: ${Exception().stackTrace[1]}")
                val ret = block(database)
                Log.d("AllDatabase", "Relesed with: ${Exception().stackTrace[1]}")
                return ret
                })
            } catch (e: Throwable) {
                Log.e("AllDatabase", "Error in use: ${e.message}", e)
                throw e
            }
        }
    }
}
