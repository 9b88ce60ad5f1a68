/*
 * Picks the app language from the device locale and applies it both to the app resources and as
 * the default Locale, recording the choice in currentLang.
 */
package com.elvotia.webservices;

import android.content.res.Configuration;

import com.elvotia.core.AppContext;

import java.util.Locale;

public class Lang
{
	public static final String ES = "es";
	public static final String EN = "en";
	public static final String DE = "de";
	public static final String RU = "ru";
	public static String currentLang;
	
	public static void setAppLanguageDependsOnUserLanguage() {
		// Keeps only the language part, e.g. "de_AT" gives "de"; an unsupported "pt_BR" gives "pt"
		// and falls back to English.
		String newLocate = AppContext.getContext().getResources().getConfiguration().locale.toString().split("_")[0];
		if(isUserLanguageSupported(newLocate))
			setNewLocale(newLocate);
		else
			setNewLocale(EN);
	}
	
	private static boolean isUserLanguageSupported(String lang) {
		return lang.equals(ES) || lang.equals(EN) || lang.equals(DE) || lang.equals(RU);
	}
	
	private static void setNewLocale(String lang) {
		Locale locale = new Locale(lang);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		AppContext.getContext().getResources().updateConfiguration(config, AppContext.getContext().getResources().getDisplayMetrics());
		currentLang = lang;
	}

}
