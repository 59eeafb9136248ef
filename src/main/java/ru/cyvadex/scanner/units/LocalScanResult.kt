/*
 * Scan outcome: text is a string resource id, status its BarcodeStatus.
 */
package ru.cyvadex.scanner.units

data class LocalScanResult(val text: Int, val status: BarcodeStatus)
