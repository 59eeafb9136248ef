/*
 * Checks barcodes against codes stored locally for a seance. scan looks up the code and moves its
 * status between ENTERED and EXITED according to direction. It then saves the change and inserts a
 * ServerPoolItemEntity with the new status and the current time. update only overwrites a stored
 * status. Both run in GlobalScope.async and return a Deferred.
 */
package ru.cyvadex.scanner.units

import android.content.Context
import android.util.Log
import java.util.Date

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

import ru.cyvadex.scanner.api.EntranceStatus
import ru.cyvadex.scanner.database.AllDatabase
import ru.cyvadex.scanner.database.ServerPoolItemEntity
import ru.cyvadex.scanner.database.StaticBarcodeEntity
import ru.cyvadex.scannerdct.R

object ScanWithImported {
    /**
     * scanOnInput true checks entry, false checks exit. For example, a stored ENTERED code scanned
     * on exit becomes EXITED with SUCCESS, and a second exit scan gives fScanUsed with ERROR.
     */
    fun scan(ctx: Context, seanceId: Int, barcode: String, scanOnInput: Boolean): Deferred<LocalScanResult> = GlobalScope.async {
        AllDatabase.it(ctx) {
            val staticBarcodesDao = it.staticBarcodesDao()
            val serverPoolDao = it.serverPoolDao()
            staticBarcodesDao
                .findByCode(seanceId, barcode).let { barcodeItem: StaticBarcodeEntity? ->
                    if(barcodeItem == null) {
                        // The code is not stored for this seanceId, so nothing is written.
                        LocalScanResult(R.string.fScanNotFound, BarcodeStatus.ERROR)
                    } else if(scanOnInput) {
                        Log.d("ScanWithImported", "On enter for barcode $barcode current status ${barcodeItem.status}, check result ${barcodeItem.status != EntranceStatus.ENTERED.asInt}")
                        // Any status other than ENTERED allows entry, so an EXITED code can enter
                        // again.
                        if(barcodeItem.status != EntranceStatus.ENTERED.asInt) {
                            barcodeItem.status = EntranceStatus.ENTERED.asInt
                            staticBarcodesDao.update(barcodeItem)
                            // The pool row takes seanceId from the stored barcode and records the
                            // scan time.
                            serverPoolDao.insert(ServerPoolItemEntity(
                                null, barcodeItem.seanceId, barcode, EntranceStatus.ENTERED.asInt, Date()
                            ))
                            LocalScanResult(R.string.empty, BarcodeStatus.SUCCESS)
                        } else LocalScanResult(R.string.fScanUsed, BarcodeStatus.ERROR)
                    } else {
                        Log.d("ScanWithImported", "On exit for barcode $barcode current status ${barcodeItem.status}, check result ${barcodeItem.status == EntranceStatus.ENTERED.asInt}")
                        // Exit is allowed only from ENTERED.
                        if(barcodeItem.status == EntranceStatus.ENTERED.asInt) {
                            barcodeItem.status = EntranceStatus.EXITED.asInt
                            staticBarcodesDao.update(barcodeItem)
                            serverPoolDao.insert(ServerPoolItemEntity(
                                null, barcodeItem.seanceId, barcode, EntranceStatus.EXITED.asInt, Date()
                            ))
                            LocalScanResult(R.string.empty, BarcodeStatus.SUCCESS)
                        } else LocalScanResult(R.string.fScanUsed, BarcodeStatus.ERROR)
                    }
                }
        }
    }

    /**
     * Sets the stored status without checking transitions and writes no pool row; it does nothing
     * when the code is not found.
     */
    fun update(ctx: Context, seanceId: Int, barcode: String, newStatus: EntranceStatus): Deferred<Unit> = GlobalScope.async {
        AllDatabase.it(ctx) {
            val staticBarcodesDao = it.staticBarcodesDao()
            staticBarcodesDao.findByCode(seanceId, barcode)
                ?.let { b ->
                    b.status = newStatus.asInt
                    staticBarcodesDao.update(b)
                }
        }
    }
}
