// Stand-in for the maker's country/language library (com.lb.country), which no registry serves: only the members the app calls.
package com.lb.country;

import java.util.Locale;

/**
 * A language for subtitle search: its ISO 639-1 code (as Locale.getLanguage gives it) and its
 * English name. Two languages are equal when their codes are.
 */
public class Language {

    private String code;
    private String name;

    public static Language getDefault() {
        Language language = new Language();
        language.setCode(Locale.ENGLISH.getLanguage());
        language.setName(Locale.ENGLISH.getDisplayLanguage(Locale.ENGLISH));
        return language;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The name in the user's language, or the stored name when the code is not known.
     */
    public String getDisplayName() {
        String displayName = code == null ? "" : new Locale(code).getDisplayLanguage();
        return displayName.isEmpty() || displayName.equals(code) ? name : displayName;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Language && (code == null ? ((Language) obj).code == null : code.equals(((Language) obj).code));
    }

    @Override
    public int hashCode() {
        return code == null ? 0 : code.hashCode();
    }
}
