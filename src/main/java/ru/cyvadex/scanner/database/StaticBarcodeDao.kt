/*
 * Stores downloaded tickets in static_barcodes, replacing rows that share an id, and derives from
 * them one seance per distinct show, start, event and hall.
 */
package ru.cyvadex.scanner.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import ru.cyvadex.scanner.api.RestSeance

@Dao
interface StaticBarcodeDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg barcodes: StaticBarcodeEntity)

    @Query("DELETE FROM static_barcodes")
    fun clean()
    @Query("SELECT COUNT(id) FROM static_barcodes")
    fun count(): Int

    @Query("SELECT DISTINCT show_id as id, show_start as date, event_name as name, hall_name as hall FROM static_barcodes ORDER BY show_start, event_name COLLATE NOCASE, hall_name COLLATE NOCASE")
    fun seances(): List<RestSeance>

    /**
     * Only the stored barcode is stripped of spaces and uppercased, so callers must pass code
     * already normalized: stored "ab 12" matches "AB12" but not "ab 12".
     */
    @Query("SELECT * FROM static_barcodes WHERE UPPER(REPLACE(barcode,' ','')) = :code AND show_id = :id LIMIT 1")
    fun findByCode(id: Int, code: String): StaticBarcodeEntity?

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(item: StaticBarcodeEntity)
}
