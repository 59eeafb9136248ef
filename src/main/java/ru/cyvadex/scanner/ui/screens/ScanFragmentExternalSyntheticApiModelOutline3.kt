package ru.cyvadex.scanner.ui.screens
