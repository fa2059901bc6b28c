// Stand-in for the maker's country/language library (com.lb.country), which no registry serves: only the members the app calls.
package com.lb.country;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The languages Java knows (Locale.getISOLanguages), sorted by English name.
 */
public class LanguageManager {

    private static LanguageManager instance;

    private final List<Language> languages = new ArrayList<>();

    private LanguageManager() {
        for (String code : Locale.getISOLanguages()) {
            Language language = new Language();
            language.setCode(code);
            language.setName(new Locale(code).getDisplayLanguage(Locale.ENGLISH));
            languages.add(language);
        }
        Collections.sort(languages, new Comparator<Language>() {
            @Override
            public int compare(Language a, Language b) {
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
    }

    public static synchronized LanguageManager getInstance(Context context) {
        if (instance == null) {
            instance = new LanguageManager();
        }
        return instance;
    }

    /**
     * A new list each time, so callers may change it.
     */
    public List<Language> getLanguages() {
        return new ArrayList<>(languages);
    }

    public Language findLanguage(String code, Language defaultLanguage) {
        for (Language language : languages) {
            if (language.getCode().equalsIgnoreCase(code)) {
                return language;
            }
        }
        return defaultLanguage;
    }
}
