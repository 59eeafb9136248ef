package ru.cyvadex.scanner.units
