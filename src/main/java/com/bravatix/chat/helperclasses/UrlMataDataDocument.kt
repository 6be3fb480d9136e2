package com.bravatix.chat.helperclasses

import com.bravatix.utils.AppUtils
import org.jsoup.nodes.Document

/**
 * Model class to store the metadata
 * of the required url
 */

/**
 * parses the meta tags of the Document
 * @param document  doc
 * @see Document
 */
class UrlMataDataDocument(document: Document) {

    /**
     * Taken only from og:site_name; there is no fallback, so this may stay null.
     */
    var siteName: String? = null

    var articleTitle: String? = null

    var articleDescription: String? = null

    var imageUrl: String? = null

    init {
        parse(document)
    }

    private fun parse(document: Document) {

        siteName = document.select("meta[property=og:site_name]").attr("content")

        // Title precedence is meta name=title, then og:title, then the first title element.
        // articleTitle is never null after parse, since the last fallback assigns an empty string.
        articleTitle = document.select("meta[name=title]").attr("content")
        if (articleTitle.isNullOrEmpty()) {
            articleTitle = document.select("meta[property=og:title]").attr("content")
        }
        if (articleTitle.isNullOrEmpty()) {
            // text of the first <title> element with its whitespace normalised, or ""
            articleTitle = document.title()
        }


        articleDescription = document.select("meta[name=description]").attr("content")
        if (articleDescription.isNullOrEmpty()) {
            articleDescription = document.select("meta[property=og:description]").attr("content")
        }

        imageUrl = document.select("meta[property=og:image]").attr("content")
        if (imageUrl.isNullOrEmpty()){
            // Icon fallbacks are tried in order: a head link whose href ends in .ico or .png, then
            // the shortcut icon's href, then meta itemprop=image.
            imageUrl = document.head().select("link[href~=.*\\.(ico|png)]").first()?.attr("href")
        }
        if (imageUrl.isNullOrEmpty()){
            imageUrl = document.head().select("link[rel=shortcut icon]").first()?.attr("href")
        }
        if (imageUrl.isNullOrEmpty()){
            imageUrl = document.head().select("meta[itemprop=image]").first()?.attr("content")
        }


        if (!AppUtils.isNullOrEmpty(imageUrl) && imageUrl?.startsWith("//") == true){
            imageUrl = "http:"+imageUrl
        }

        if (!AppUtils.isNullOrEmpty(imageUrl) && (imageUrl?.startsWith("http://") == false && imageUrl?.startsWith("https://") == false)){
            // when image src is /wp-content/uploads/archive/jsjfjsdhf.png
            try {
                val uri  = document.baseUri().split("/")
                val newUri = uri[0]+"//"+ uri[2] // Join host name with scheme
                imageUrl = if (imageUrl?.startsWith("/") == true) newUri + imageUrl
                else java.net.URL(java.net.URL(document.baseUri()), imageUrl).toString()
            } catch (e: Exception) {
                // base uri has no scheme and host, image url stays as it is
            }
        }
    }

    /**
     * this indicates that data not present for current url
     * @return true if no metadata info present on current url
     *
     */
    fun isDataNotPresent(): Boolean {
        // True only when all four fields are null or empty.
        return (AppUtils.isNullOrEmpty(siteName) && AppUtils.isNullOrEmpty(articleTitle) && AppUtils.isNullOrEmpty(articleDescription) && AppUtils.isNullOrEmpty(imageUrl))
    }
}
