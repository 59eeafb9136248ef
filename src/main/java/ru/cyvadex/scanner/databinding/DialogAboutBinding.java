/*
 * Declares an empty final class with no views, fields or methods.
 */
package ru.cyvadex.scanner.databinding;

public final class DialogAboutBinding {
}
