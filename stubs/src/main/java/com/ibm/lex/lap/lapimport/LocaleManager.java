package com.ibm.lex.lap.lapimport;

import java.util.Locale;

/** Stand-in for the installer engine's locale manager: the current locale is the JVM's. */
public class LocaleManager {
    public static Locale getCurrentLocale() {
        return Locale.getDefault();
    }
}
