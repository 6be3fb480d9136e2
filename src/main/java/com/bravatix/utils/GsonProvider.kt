package com.bravatix.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * Provides shared Gson instances.
 */
object GsonProvider {
    
    // Standard Gson instance with default settings
    @JvmField
    val gson: Gson = Gson()

    @JvmField
    val gsonLazy: Lazy<Gson> = lazyOf(gson)
    
    // Gson with date format
    private val dateGson: Gson by lazy {
        // Dates are written and parsed as "yyyy-MM-dd HH:mm:ss", with no time zone in the text.
        GsonBuilder()
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .create()
    }
    
    // Gson with lenient parsing
    val gsonLenient: Gson by lazy {
        // Accepts malformed JSON, such as unquoted names or single-quoted strings. Reads only
        // fields marked @Expose, so a card's data and web_app objects are left to their setters.
        GsonBuilder()
            .setLenient()
            .excludeFieldsWithoutExposeAnnotation()
            .create()
    }
    
    // Gson without HTML escaping
    val gsonStrict: Gson by lazy {
        GsonBuilder()
            .disableHtmlEscaping()
            .create()
    }
    
    // Gson with pretty printing
    @JvmField
    val gsonPretty: Lazy<Gson> = lazy {
        GsonBuilder()
            .setPrettyPrinting()
            .create()
    }
    
    /**
     * Get the standard Gson instance
     */
    @JvmStatic
    fun getGson(): Gson = gson

    @JvmStatic
    fun getInstance(): Gson = gson
    
    /**
     * Get Gson with standard date format
     */
    @JvmStatic
    fun getGsonWithDate(): Gson = dateGson

    private val exposeOnlyGson: Gson by lazy {
        GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
    }

    /** Gson that reads and writes only fields marked @Expose. */
    @JvmStatic
    fun getExposedGson(): Gson = exposeOnlyGson
}
