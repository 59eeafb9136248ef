/*
 * Three outcomes of a barcode scan, carried in LocalScanResult.status.
 */
package ru.cyvadex.scanner.units

enum class BarcodeStatus { NEUTRAL, ERROR, SUCCESS }
