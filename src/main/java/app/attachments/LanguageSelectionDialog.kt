/*
 * A bottom-sheet language picker that builds one ordered list and hands it to an adapter, which
 * dismisses the dialog when a language is picked. The list starts with a "system default" entry
 * whose subtitle names the device language. A separator follows, then the languages listed for the
 * user's country, then any remaining languages marked frequent, then everything else sorted by
 * title. The country comes from the SIM, then the network, then the default locale. The saved
 * language code from preferences tells the adapter which entry is current. onStart attaches a
 * styling callback to the sheet once the dialog exists.
 */
package app.attachments

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.telephony.TelephonyManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.AppContextHolder
import app.dialogs.BottomSheetStyleCallback
import app.dialogs.StandardBottomSheetDialog
import app.videocompression.ErrorLogger
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.bravatix.adapters.LanguageAdapter
import com.bravatix.models.LanguageItem
import com.bravatix.utils.AppPreferences
import java.util.Locale

class LanguageSelectionDialog : StandardBottomSheetDialog() {

    /**
     * These lateinit fields are assigned in onCreateView and must not be read before it runs.
     */
    lateinit var recyclerView: RecyclerView
    lateinit var adapter: LanguageAdapter
    lateinit var mSharedPref: AppPreferences
    lateinit var mSupportLang: List<LanguageItem.LanguageOption>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        mSharedPref = AppPreferences(requireContext())
        val view = inflater.inflate(R.layout.dialog_language_picker, container, false)
        recyclerView = view.findViewById(R.id.languageRecyclerView)

        // The adapter's callback closes the dialog after a choice.
        adapter = LanguageAdapter {
            dismiss()
        }
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)


        val listItems = arrayListOf<LanguageItem>()
        // This list is used only to find the subtitle for the system default entry.
        val predefinedLangs = buildLanguageOptions()
        // API 24 and later expose a list of locales, and its first entry is used; older versions
        // have only the single locale field. Reading through Resources.getSystem gives the
        // device's locale, not the app's own configuration.
        val systemLocale: Locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Resources.getSystem().configuration.locales[0]
        } else {
            Resources.getSystem().configuration.locale
        }

        // An exact tag match comes first, then a prefix match on the bare language. For example,
        // "en-IN" has no exact entry, but "en" matches en-US because it comes first in the list.
        val currentLang = predefinedLangs.find { it.LangCode.equals(systemLocale.toLanguageTag(), true) }
            ?: predefinedLangs.find { it.LangCode.startsWith(systemLocale.language, true) }

        // When no supported language matches, the subtitle falls back to the US English string.
        val systemDefaultSubtitle = currentLang?.subtitle ?: getString(R.string.english_US)
        // The code "default" marks this entry and matches the preference default read below.
        val systemDefaultOption = LanguageItem.LanguageOption(getString(R.string.system_default), systemDefaultSubtitle, "default", true)
        listItems.add(systemDefaultOption)
        listItems.add(LanguageItem.Separator)

        // build frequent language list
        val finalList = mutableListOf<LanguageItem.LanguageOption>()
        // The frequent options are taken from this list, so the contains checks below find the
        // same instances.
        mSupportLang = buildLanguageOptions()

        // country from the SIM, then the network, then the default locale
        val currentContext = requireContext()
        var countryIso: String? = null
        // Any exception from the telephony lookup is printed, and the locale fallback below takes
        // over.
        try {
            val telephonyManager = currentContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            countryIso = telephonyManager.simCountryIso
            if (countryIso.isNullOrEmpty()) {
                countryIso = telephonyManager.networkCountryIso
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Both a null result and an empty string fall through to the default locale's country.
        if (countryIso.isNullOrEmpty()) {
            countryIso = Locale.getDefault().country
        }
        // Uppercased to match the map's keys; for example, a SIM value of "in" becomes "IN".
        val countryCode = countryIso?.uppercase(Locale.ROOT) ?: ""

        val appContext = requireContext().applicationContext
        // This is filled in only when still null, so an existing context is kept.
        if (AppContextHolder.appContext == null) {
            AppContextHolder.appContext = appContext.applicationContext
        }
        // An unknown or empty country gives an empty list, so the ordering starts with the
        // frequent languages.
        val countryLanguages: List<String> =
            AppContextHolder.countryLangMap[countryCode.uppercase(Locale.ROOT)] ?: emptyList()

        // Codes with no matching option are dropped, and the map's order is kept; for example,
        // ["hi", "xx"] yields only the Hindi option.
        val frequentLanguageOptions: List<LanguageItem.LanguageOption> = countryLanguages.mapNotNull { itLangCode ->
            mSupportLang.find { it.LangCode == itLangCode }
        }
        finalList.addAll(frequentLanguageOptions)

        // then the other frequent languages not listed yet
        mSupportLang.filter {
            // Frequent languages not already added are appended in buildLanguageOptions order.
            !finalList.contains(it) && it.isFrequent
        }.forEach {  finalList.add(it) }


        // for rest of the list just list out all the remaining supported languages, sorted
        val dialogAdapterLanguageItems = mSupportLang.filter { !finalList.contains(it) }
        // The titles are compared case-insensitively.
        val restList = dialogAdapterLanguageItems.sortedWith { first, second ->
            first.title.compareTo(second.title, true)
        }

        finalList.addAll(restList)

        listItems.addAll(finalList)

        // "default" is used when no language has been saved, which selects the system default
        // entry.
        val currentLanguageCode = mSharedPref.sharedPreferences.getString("com.bravatix.preferences.app_language", "default")
        adapter.setLanguages(currentLanguageCode, listItems)
        adapter.setLanguages(currentLanguageCode, listItems)

        return view
    }

    /**
     * The sheet view exists only once the dialog is shown, so the callback is attached here rather
     * than in onCreateView; any failure is logged instead of thrown.
     */
    override fun onStart() {
        super.onStart()
        try {
            val dialog = dialog as? BottomSheetDialog
            val bottomSheet = dialog?.findViewById<View>(R.id.design_bottom_sheet)
            bottomSheet?.let {
                val behavior = BottomSheetBehavior.from(it)
                behavior.addBottomSheetCallback(BottomSheetStyleCallback(this@LanguageSelectionDialog))
            }
        } catch (e: Exception) {
            ErrorLogger.logException(e, "setupRoundedCorners exception: ")
        }
    }

    /**
     * Builds the 16 supported languages in a fixed order, which the prefix match above depends on.
     * Each title is the locale's name in its own language, and the subtitle is the app's string.
     * Only en-US, en-GB, hi, zh, fr and es are marked as translation candidates. The Indonesian
     * entry takes its title from Locale("id") but uses the code "in".
     */
    fun buildLanguageOptions(): List<LanguageItem.LanguageOption> {

        val enUsOption =
            LanguageItem.LanguageOption(Locale("en", "US")
                .getDisplayName(Locale("en", "US")),
                getString(R.string.english_US),
                "en-US",
                isTransLationReqCandidate = true)
        val enGbOption =
            LanguageItem.LanguageOption(Locale("en", "GB")
                .getDisplayName(Locale("en", "GB")),
                getString(R.string.english_GB),
                "en-GB",
                isTransLationReqCandidate = true)
        val hiOption =
            LanguageItem.LanguageOption(Locale("hi")
                .getDisplayName(Locale("hi")),
                getString(R.string.Hindi),
                "hi",
                isTransLationReqCandidate = true)
        val mrOption =
            LanguageItem.LanguageOption(Locale("mr")
                .getDisplayName(Locale("mr")),
                getString(R.string.Marathi),
                "mr")
        val paOption =
            LanguageItem.LanguageOption(Locale("pa")
                .getDisplayName(Locale("pa")),
                getString(R.string.Punjabi),
                "pa")
        val taOption =
            LanguageItem.LanguageOption(Locale("ta")
                .getDisplayName(Locale("ta")),
                getString(R.string.Tamil),
                "ta")
        val teOption =
            LanguageItem.LanguageOption(Locale("te")
                .getDisplayName(Locale("te")),
                getString(R.string.Telugu),
                "te")
        val bnOption =
            LanguageItem.LanguageOption(Locale("bn")
                .getDisplayName(Locale("bn")),
                getString(R.string.Bengali),
                "bn")
        val zhOption =
            LanguageItem.LanguageOption(Locale("zh")
                .getDisplayName(Locale("zh")),
                getString(R.string.Chinese),
                "zh",
                isTransLationReqCandidate = true)
        val frOption =
            LanguageItem.LanguageOption(Locale("fr")
                .getDisplayName(Locale("fr")),
                getString(R.string.French),
                "fr",
                isTransLationReqCandidate = true)
        val inIdOption =
            LanguageItem.LanguageOption(Locale("id")
                .getDisplayName(Locale("id")),
                getString(R.string.Indonesian),
                "in")
        val itOption =
            LanguageItem.LanguageOption(Locale("it")
                .getDisplayName(Locale("it")),
                getString(R.string.Italian),
                "it")
        val jaOption =
            LanguageItem.LanguageOption(Locale("ja")
                .getDisplayName(Locale("ja")),
                getString(R.string.Japan),
                "ja")
        val ptOption =
            LanguageItem.LanguageOption(Locale("pt")
                .getDisplayName(Locale("pt")),
                getString(R.string.Portuguese),
                "pt")
        val ruOption =
            LanguageItem.LanguageOption(Locale("ru")
                .getDisplayName(Locale("ru")),
                getString(R.string.Russian),
                "ru")
        val esOption =
            LanguageItem.LanguageOption(Locale("es")
                .getDisplayName(Locale("es")),
                getString(R.string.Spanish),
                "es",
                isTransLationReqCandidate = true)
        return arrayOf(
            enUsOption,
            enGbOption,
            hiOption,
            mrOption,
            paOption,
            taOption,
            teOption,
            bnOption,
            zhOption,
            frOption,
            inIdOption,
            itOption,
            jaOption,
            ptOption,
            ruOption,
            esOption
        ).asList()
    }
}
