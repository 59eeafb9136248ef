/*
 * IOException subtype with a fixed message, so it follows OkHttp's I/O error path.
 */
package ru.cyvadex.scanner.api

import java.io.IOException

class NoConnectivityException : IOException() {
    override val message: String
        get() = "No Internet Connection"
}
