/*
 * Maps each entrance state to the integer code held in asInt.
 */
package ru.cyvadex.scanner.api

enum class EntranceStatus(val asInt: Int) {
    NOT_USED(0),
    EXITED(1),
    ENTERED(2);
}
