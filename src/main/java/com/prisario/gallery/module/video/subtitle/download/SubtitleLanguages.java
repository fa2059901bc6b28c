/*
 * Reads and writes the subtitle language choices, which video settings keep as one string of
 * code,name pairs joined by ';'. When nothing is saved, the device locale's language is looked up
 * in the shared language catalog, with the default language also passed to that lookup. Saved
 * entries are rebuilt as new Language objects.
 */
package com.prisario.gallery.module.video.subtitle.download;

import android.text.TextUtils;

import com.prisario.gallery.module.video.player.VideoSettings;
import com.lb.country.Language;
import com.lb.country.LanguageManager;
import com.lb.library.AppHolder;
import com.lb.library.CollectionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SubtitleLanguages {

    public static List<Language> getAllLanguages() {
        return LanguageManager.getInstance(AppHolder.getInstance().getApplication()).getLanguages();
    }

    public static List<Language> getPreferredLanguages() {
        String languageCode;
        String saved = VideoSettings.getInstance().getSubtitleLanguages();
        if (TextUtils.isEmpty(saved)) {
            try {
                Locale locale = Locale.getDefault();
                // The code is lower-cased with the locale itself. Any failure leaves it null, and
                // that null still reaches findLanguage together with Language.getDefault().
                languageCode = locale.getLanguage().toLowerCase(locale);
            } catch (Exception e) {
                languageCode = null;
            }
            return CollectionUtil.asList(LanguageManager.getInstance(AppHolder.getInstance().getApplication())
                    .findLanguage(languageCode, Language.getDefault()));
        }
        List<Language> languages = new ArrayList<>();
        String[] entries = saved.split(";");
        if (CollectionUtil.size(entries) > 0) {
            for (String entry : entries) {
                String[] parts = entry.split(",");
                // Only entries with exactly one comma are kept: "en,English" survives, but "en" or
                // "pt,Portuguese,BR" is dropped. A name containing ',' or ';' therefore cannot
                // come back intact.
                if (CollectionUtil.size(parts) == 2) {
                    Language language = new Language();
                    language.setCode(parts[0]);
                    language.setName(parts[1]);
                    languages.add(language);
                }
            }
        }
        // Keeps the result non-empty even when every saved entry was malformed.
        if (languages.isEmpty())
            languages.add(Language.getDefault());
        return languages;
    }

    public static void savePreferredLanguages(List<Language> list) {
        // Stored as "code,name" pairs separated by ';'
        StringBuilder builder = new StringBuilder();
        // An empty list saves an empty string, which getPreferredLanguages treats as unset and
        // answers from the locale.
        int count = CollectionUtil.size(list);
        for (int i = 0; i < count; i++) {
            Language language = list.get(i);
            builder.append(language.getCode());
            builder.append(",");
            builder.append(language.getName());
            // The separator goes only between entries, so two languages become
            // "en,English;fr,French" with no trailing ';'.
            if (i < count - 1)
                builder.append(";");
        }
        VideoSettings.getInstance().setSubtitleLanguages(builder.toString());
    }
}
