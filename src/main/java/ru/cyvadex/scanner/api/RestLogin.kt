package ru.cyvadex.scanner.api

/**
 * The login answer; the app only needs its success.
 */
class RestLogin
