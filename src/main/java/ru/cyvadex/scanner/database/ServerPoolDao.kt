/*
 * Queues events in server_pool: getNext returns the oldest row by event_ts, or null when the table
 * is empty, and delete removes the given row.
 */
package ru.cyvadex.scanner.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ServerPoolDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: ServerPoolItemEntity)

    @Query("SELECT COUNT(*) FROM server_pool")
    fun count(): Int

    @Query("SELECT * FROM server_pool ORDER BY event_ts LIMIT 1")
    fun getNext(): ServerPoolItemEntity?

    @Delete
    fun delete(entity: ServerPoolItemEntity)
}
