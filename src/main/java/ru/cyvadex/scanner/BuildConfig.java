package ru.cyvadex.scanner;

public final class BuildConfig {
}
