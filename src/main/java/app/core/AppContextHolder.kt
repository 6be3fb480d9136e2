package app.core

import android.content.Context
import java.util.Locale

/**
 * The application context for code that has none at hand, and which languages are spoken in
 * which country, from the locales the platform knows.
 */
object AppContextHolder {

    @JvmField
    var appContext: Context? = null

    /** Upper-case ISO country code to the language codes of that country's locales. */
    val countryLangMap: Map<String, List<String>> by lazy {
        Locale.getAvailableLocales()
            .filter { it.country.isNotEmpty() && it.language.isNotEmpty() }
            .groupBy({ it.country.uppercase(Locale.ROOT) }, { it.language })
            .mapValues { it.value.distinct() }
    }
}
