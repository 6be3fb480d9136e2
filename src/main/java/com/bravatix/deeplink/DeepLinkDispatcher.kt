/*
 * Receives an incoming link and starts the screen it maps to. It first tries the two routers in
 * order and, on a match, copies path and query values into extras and starts the target activity,
 * intent or task stack. If nothing matches, it checks the URI text for share, QR login, username
 * and icontact links, and otherwise hands the link to the browser or another app. onCreate holds
 * the link behind the migration screen while a migration runs. processIntent first fills
 * deepLinkSource, which the analytics calls and the QR login check read later.
 */
package com.bravatix.deeplink

import android.content.DialogInterface
import analytics.AnalyticsHelper
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.TaskStackBuilder
import androidx.core.text.HtmlCompat
import mainthread.MainThreadScheduler
import app.deeplink.DeepLinkFunction
import app.deeplink.NoticeDeepLinkFunction
import com.bravatix.models.ShareLinkTypeResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.bravatix.activities.versionmigration.CriticalVersionMigratorScreen
import com.bravatix.models.IContact
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppPreferences
import com.bravatix.utils.AppUtils
import com.eltavik.helperclasses.AccountDataStore
import config.AppConfig
import repository.AppGlobals
import app.deeplink.RouteTable
import app.deeplink.ActionFunction
import app.deeplink.IidDeepLinkObserver
import app.deeplink.DeepLinkInvoker
import app.deeplink.DeepLinkRouter
import router.Router
import router.DeepLinkDispatchResult
import router.Route
import router.Uri2
import app.media.IntouchMediaUtils
import app.callbacks3.LookupMode
import app.migration.MigrationState
import app.network.ApiClientFactory
import app.network.ApiClientManager
import schedulers.RxSchedulers
import ui.DialogUtils
import java.lang.reflect.InvocationTargetException
import java.net.URISyntaxException
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.LinkedHashSet

// Deeplink support in app: Profile(icontact), Dome link, Login, Share, action link
class DeepLinkDispatcher : AppCompatActivity() {

    /**
     * Assigned in onCreate before any dispatch starts, so every method below can read it; reading
     * it before onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var mISharedPreferenceManager: AppPreferences

    /**
     * Analytics tag sent with each deeplink event. processIntent replaces it only with a non-empty
     * String from the source extra, and the QR login branch accepts a link only when this equals
     * "qr_code_scanner".
     */
    var deepLinkSource = "deeplink"

    companion object {
        const val DEFAULT_FLAG = 0
    }

    val analytics by lazy {
        AnalyticsHelper.getInstance()
    }

    /**
     * Lazy so the view is looked up on first use, after setContentView has inflated the layout in
     * onCreate; an earlier lookup would find no view.
     */
    val messageView: TextView by lazy { findViewById(R.id.result_notification_text) }

    /**
     * Used here only to cancel the notification whose id comes in the
     * "extras_notification_id_to_dismiss" extra.
     */
    val notificationManager: NotificationManager by lazy {
        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The measured span covers the whole synchronous dispatch in onCreate. It does not include
        // work that finishes later in network or Rx callbacks.
        val startTime = System.currentTimeMillis()
        setContentView(R.layout.deeplink_activity)
        mISharedPreferenceManager = AppPreferences(this)

        // If developer show the result else fail silently

        if (AccountDataStore.instance.isDeveloper) {
            // Developer accounts see the failing link text that processIntent writes into this
            // view; for everyone else it stays hidden.
            messageView.visibility = View.VISIBLE
        } else {
            messageView.visibility = View.GONE
        }

        if(MigrationState.isMigrating()){
            // While a migration runs, dispatch waits: the migrator screen is started for result
            // and processIntent runs from onActivityResult only when it returns RESULT_OK.
            val intent = Intent(this, CriticalVersionMigratorScreen::class.java)
            intent.putExtra("key_critical_update_deeplinkdispatcher", true)
            startActivityForResult(intent, 111)
        } else {
            val numberOfTimesNameChagerDialogShown = mISharedPreferenceManager.sharedPreferences.getInt("pref_status_dome_namechanger_dialog", -1)
            if(numberOfTimesNameChagerDialogShown == 0 && "net.example.app" == "com.example.communication") {
                processIntent()
            } else {
                processIntent()
            }
        }

        val timeTaken = System.currentTimeMillis() - startTime
        // Logged after dispatch has already started the target or the fallback, so the duration
        // includes that work.
        AnalyticsHelper.logAppLaunch(this, timeTaken, "deep_link")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 111 with RESULT_OK resumes dispatch. A cancelled or unknown result is only
        // logged, and this method does not call finish, so the empty dispatcher screen stays open.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            AppLogger.info("CriticalUpdate onActivityResult Result OK - DeepLinkDispatcher")
            processIntent()
        } else if (requestCode == 111 && resultCode == Activity.RESULT_CANCELED) {
            AppLogger.info("CriticalUpdate onActivityResult Result CANCELLED - DeepLinkDispatcher")
        } else {
            AppLogger.info("CriticalUpdate onActivityResult Result UNKNOWN - DeepLinkDispatcher")
        }
    }


    /**
     * Dispatch in two phases. First, a registered route is resolved and launched by reflection and
     * the outcome is wrapped in a DeepLinkDispatchResult. On failure, the fallback below reads the
     * result's uriString and works on the raw text.
     */
    fun processIntent() {
        if (intent != null) {
            val extras = intent.extras
            // deep link source
            try {
                // The cast throws ClassCastException when the extra is not a String; the catch
                // below then keeps the previous source value.
                if (extras != null && intent.hasExtra("deeplink_source_intent_extra_key")) {
                    val deepLinkSource = extras.get("deeplink_source_intent_extra_key") as String
                    if (!AppUtils.isEmpty(deepLinkSource)) {
                        this.deepLinkSource = deepLinkSource
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // cancel notification if required
            if (getIntent().hasExtra("extras_notification_id_to_dismiss")) {
                try {
                    // hasExtra was checked first, so the -1 default applies only when the extra
                    // holds a value of another type.
                    notificationManager.cancel(getIntent().getIntExtra("extras_notification_id_to_dismiss", -1))
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }

        var result: DeepLinkDispatchResult
        // Order matters: RouteTable is asked before DeepLinkRouter, and the first non-null match
        // wins, so a template in both uses RouteTable's entry.
        val listOfDelegates: List<Router> = listOf(RouteTable(), DeepLinkRouter())
        val source = this
        // An activity started by the system always has an intent, so this throw only guards the
        // type.
        val sourceIntent = source.intent ?: throw NullPointerException("sourceIntent == null")
        val uri = sourceIntent.data
        if (uri != null) {
            val uriString = uri.toString()
            var meta: Route? = null
            for (delegate in listOfDelegates) {
                meta = delegate.match(uriString)
                if (meta != null) {
                    break
                }
            }
            val finalMeta = meta
            // The labelled run lets the reflection failures below return a failure result with
            // return@some, without leaving processIntent and while still reaching the result
            // handling.
            result = run some@ {
                if (finalMeta != null) {
                    val routeKey = finalMeta.uriTemplate
                    val methodName = finalMeta.methodName
                    val matchUri = Uri2.parse(uriString)!!
                    val extractedTemplateParams = finalMeta.parameters
                    val keys = extractedTemplateParams.iterator()

                    // Path values come from the route regex by position: the i-th name in
                    // parameters takes capture group i+1 (i from 0). With a template of id then
                    // tab matching .../42/info, that gives id=42 and tab=info. A blank or missing
                    // group adds no entry.
                    val parameters = HashMap<String, String>(extractedTemplateParams.size)
                    val matchUriRaw = Uri2.parse(uriString)
                    val pathMatcher = finalMeta.regex.matcher(Route.schemeHostAndPath(matchUriRaw!!))
                    if (pathMatcher.matches()) {
                        var i = 1
                        while (keys.hasNext()) {
                            val name = keys.next() as String
                            val path = pathMatcher.group(i++)
                            if (path != null && "" != path.trim()) {
                                parameters[name] = path
                            }
                        }
                    }

                    // queries is a flat array of alternating names and values. For [a,1,b,2,a,3],
                    // reading indexes 0, 2 and 4 gives the key set {a, b} in first-seen order,
                    // with duplicates removed.
                    val uriQueryParameters = matchUri.queries
                    val queryKeys: Set<String> = if (uriQueryParameters == null) {
                        Collections.emptySet()
                    } else {
                        val keys = LinkedHashSet<String>()
                        var i = 0
                        val given = uriQueryParameters.size
                        while (i < given) {
                            keys.add(uriQueryParameters[i] as String)
                            i += 2
                        }
                        Collections.unmodifiableSet(keys)
                    }
                    for (key in queryKeys) {
                        // Collects every value for the key from the odd positions. For a in the
                        // example that is 1 then 3. Each value is written in turn, so the last one
                        // wins (a=3), and a query value replaces a path value of the same name
                        // after the warning.
                        val values: List<String> = if (matchUri.queries == null) {
                            Collections.emptyList()
                        } else {
                            val queries = matchUri.queries
                            val values = ArrayList<String>()
                            var i = 0
                            val given = queries.size
                            while (i < given) {
                                if (key == queries[i]) {
                                    values.add(queries[i + 1] as String)
                                }
                                i += 2
                            }
                            Collections.unmodifiableList(values)
                        }
                        for (value in values) {
                            if (parameters.containsKey(key)) {
                                Log.w("DeepLinkDelegate",
                                    "Duplicate parameter name in path and query param: $key")
                            }
                            parameters[key] = value
                        }
                    }
                    // Retrieve the raw deep link uri and add it to parameters
                    parameters["deep_link_uri"] = uri.toString()

                    // Start from the extras of the incoming intent
                    val args = if (sourceIntent.extras != null) {
                        // Bundle's copy constructor gives a new bundle, so the putString calls
                        // below leave the incoming intent's extras as they were.
                        Bundle(sourceIntent.extras)
                    } else {
                        Bundle()
                    }

                    // Add all extracted parameters
                    for (parameter in parameters.entries) {
                        // Each value is stored as a String, including deep_link_uri, and replaces
                        // any incoming extra with the same key.
                        args.putString(parameter.key, parameter.value)
                    }

                    // The target is either the activity class itself or a static method of it that
                    // builds an intent or a task stack, taking a context and optionally the bundle
                    var component: Intent
                    // Non-null only when the target method returned a TaskStackBuilder. The last
                    // intent of that stack is then filled in below and the whole stack is started,
                    // instead of a single startActivity.
                    var builder: TaskStackBuilder? = null
                    try {
                        val caller = finalMeta.activityClass
                        // Type 1 starts activityClass directly. Any other type calls methodName on
                        // it by reflection: first the (Context) overload, and the (Context,
                        // Bundle) overload only when the first is missing. The receiver passed to
                        // invoke is ignored for static methods.
                        if (finalMeta.type == 1) {
                            component = Intent(source, caller)
                        } else {
                            try {
                                val method = caller.getMethod(methodName, Context::class.java)
                                if (method.returnType == TaskStackBuilder::class.java) {
                                    builder = method.invoke(caller, source) as TaskStackBuilder
                                    // An empty stack returns a failure result here because it has
                                    // no last intent to edit at index intentCount - 1.
                                    if (builder.intentCount == 0) {
                                        return@some DeepLinkDispatchResult(false, uri.toString(), "Could not deep link to method: " + methodName + " " + "intents length == 0")
                                    }
                                    // editIntentAt returns the stack's own intent, so the action,
                                    // data, extras and flags set below reach the activity the
                                    // stack starts last.
                                    component = builder.editIntentAt(builder.intentCount - 1)!!
                                } else {
                                    component = method.invoke(caller, source) as Intent
                                }
                            } catch (e: NoSuchMethodException) {
                                // If this second overload is also missing, its
                                // NoSuchMethodException goes to the outer catch and becomes the
                                // "non-existent method" result.
                                val method = caller.getMethod(methodName, Context::class.java,
                                    Bundle::class.java)
                                if (method.returnType == TaskStackBuilder::class.java) {
                                    builder = method.invoke(caller, source,
                                        args) as TaskStackBuilder
                                    if (builder.intentCount == 0) {
                                        return@some DeepLinkDispatchResult(false, uri.toString(), "Could not deep link to method: " + methodName + " " + "intents length == 0")
                                    }
                                    component = builder.editIntentAt(builder.intentCount - 1)!!
                                } else {
                                    component = method.invoke(caller, source,
                                        args) as Intent
                                }
                            }
                        }
                    } catch (e: NoSuchMethodException) {
                        return@some DeepLinkDispatchResult(false, uri.toString(), "Deep link to non-existent method: $methodName")
                    } catch (e: IllegalAccessException) {
                        return@some DeepLinkDispatchResult(false, uri.toString(), "Could not deep link to method: $methodName")
                    } catch (e: InvocationTargetException) {
                        // An exception thrown inside the target method arrives wrapped in
                        // InvocationTargetException and becomes a failure result; the fallback
                        // below then handles the raw link.
                        return@some DeepLinkDispatchResult(false, uri.toString(), "Could not deep link to method: $methodName")
                    }

                    // Examine action and data that from the incoming intent
                    if (component.action == null) {
                        // Incoming action and data are copied only when the target left them
                        // unset, so values chosen by a builder method are kept.
                        component.action = sourceIntent.action
                    }

                    if (component.data == null) {
                        component.data = sourceIntent.data
                    }

                    // Added after the target was built, so args replace any same-named extras the
                    // builder method put on the intent.
                    component.putExtras(args)
                    component.putExtra("is_deep_link_flag", true)
                    component.putExtra(Intent.EXTRA_REFERRER, uri)
                    // When this screen was started for a result, the result is forwarded to the
                    // target and reaches the original caller. The assignment replaces any flags
                    // the builder method set.
                    if (callingActivity != null) {
                        component.flags = Intent.FLAG_ACTIVITY_FORWARD_RESULT
                    }

                    if (builder != null) {
                        builder.startActivities()
                    } else {
                        startActivity(component)
                    }
                    DeepLinkDispatchResult(true, uri.toString(), null)

                } else {
                    // No router matched. The failure still carries the URI so the fallback below
                    // can inspect it.
                    DeepLinkDispatchResult(false, uri.toString(), "No registered entity to handle deep link: " + uri.toString())
                }
            }

        } else {
            // With a null uriString, the fallback shows the error toast and finishes; no analytics
            // event is logged.
            result = DeepLinkDispatchResult(false, null, "No Uri in given activity's intent.")
        }


        // Resolve the result
        val message = result.uriString
        if (message != null) {
            // Logged for every incoming URI, whether or not a route matched.
            trackDeepLinkEvent("received_deeplink")
        }

        if (result.isSuccessful) {
            finish()
        } else {
            try {
                if (message != null) {
                    // For a failed dispatch, uriString holds the raw link, which is both shown to
                    // developers and parsed below.
                    messageView.text = message
                    // try open the link somehow. if it is related to us, or if we can route it to browser
                    // here
                    val parsedDeepLinkUri = Uri.parse(message)
                    if (parsedDeepLinkUri == null) {
                        AppLogger.error("Deeplink uri is null, cannot proceed")
                        AppUtils.showToast(getString(R.string.error_something_went_wrong_try_later))
                        finish()
                        return
                    }

                    val scheme = parsedDeepLinkUri.scheme
                    // Schemes outside this list (for example intent, mailto or tel) skip the path
                    // checks; routeByScheme decides how to open them.
                    if (scheme != "http" && scheme != "https" && scheme != "bravatix" && scheme != "intouch" &&
                        scheme != "dome" && scheme != "spaces") {
                        AppLogger.info("Scheme is not supported, launching deeplink in web. Scheme: ${parsedDeepLinkUri.scheme}")
                        routeByScheme(message)
                        return
                    }
                    if (scheme == "http" || scheme == "https") {
                        // An http or https link on a domain missing from
                        // AppConfig.supportedDomains is treated as external and opened outside the
                        // app.
                        val doesSupport = AppUtils.isSupportedDomain(parsedDeepLinkUri, AppConfig.supportedDomains)
                        if (!doesSupport) {
                            AppLogger.info("Domain is not supported, launching deeplink in web")
                            routeByScheme(message)
                            return
                        }
                    }
                    // These checks are plain substring tests on the whole URI, checked in this
                    // order, so "/l/" anywhere, even in a query, selects share handling first. A
                    // null key falls through to routeByScheme at the end.
                    if (parsedDeepLinkUri.toString().contains("/l/")) {
                        val key = IntouchMediaUtils.extractKeyFromUri(parsedDeepLinkUri, "l")
                        AppLogger.info("handleDeepLink share link, key: " + key)
                        if (key != null) {
                            handleShareLink(this, parsedDeepLinkUri, key)
                            return
                        }
                    } else {
                        // QR login is handled only when the link came from the in-app QR scanner,
                        // which starts this screen for a result (another app can set the source extra).
                        // The same link from anywhere else falls through to the other checks.
                        if (deepLinkSource.contentEquals("qr_code_scanner") && callingActivity?.packageName == packageName && parsedDeepLinkUri.toString().contains("/q/")) {
                            // Extracts the segment that follows "q"; a null result falls through
                            // to routeByScheme at the end.
                            val key = IntouchMediaUtils.extractKeyFromUri(parsedDeepLinkUri, "q")
                            AppLogger.info("handleDeepLink login link, key: " + key)
                            if (key != null) {
                                handleQrLogin(parsedDeepLinkUri, key)
                                return
                            }
                        } else if (parsedDeepLinkUri.toString().contains("/username/")) {
                            val key = IntouchMediaUtils.extractKeyFromUri(parsedDeepLinkUri, "username")
                            AppLogger.info("handleDeepLink username link, key: " + key)
                            if (key != null) {
                                // Username links go to redirectToDome; the invoker carries this
                                // link and key, and is built with mode 1.
                                IntouchMediaUtils.redirectToDome(this, parsedDeepLinkUri, true, DeepLinkInvoker(this, parsedDeepLinkUri, key, 1))
                                return
                            }
                        } else if (parsedDeepLinkUri.toString().contains("/icontact/")) {
                            val key = IntouchMediaUtils.extractKeyFromUri(parsedDeepLinkUri, "icontact")
                            AppLogger.info("handleDeepLink icontact link, key: " + key)
                            if (key != null) {
                                handleIContactLink(parsedDeepLinkUri, key)
                                return
                            }
                        }
                    }
                    // Reached when no pattern matched or a key could not be extracted; the link is
                    // then opened by its scheme.
                    routeByScheme(message)
                    return
                } else {
                    AppLogger.error("Deeplink url string is null, cannot proceed")
                    AppUtils.showToast(getString(R.string.error_something_went_wrong_try_later))
                    finish()
                }
            } catch (e: Exception) {
                // Any exception in the fallback, including a !! failure inside handleQrLogin, ends
                // here with the error toast and finish.
                AppLogger.error("Exception while processing a non-registered deeplink: $e")
                AppUtils.showToast(getString(R.string.error_something_went_wrong_try_later))
                finish()
            }
        }
    }


    // Fetches the contact by its icontact id
    fun handleIContactLink(uri: Uri, key: String) {
        // The lookup runs on the io scheduler, trying local data first and then the remote source,
        // and the result is delivered on the main thread. On success ActionFunction handles the
        // contact. On any error the login dialog offers to open the link elsewhere. This method
        // does not call finish itself.
        val contact = IContact()
        contact.setIcontact_id(key)
        AppGlobals.getContact(contact, LookupMode.LOCAL_OR_REMOTE)
            .subscribeOn(RxSchedulers.io)
            .observeOn(MainThreadScheduler.get())
            .subscribe({ ActionFunction(this, 0).invoke(it) },
                { showDomeLoginDialog(uri, key, "open_icontactlink", DeepLinkInvoker(this, uri, key, 0)) })
    }

    fun lookupContactByIid(key: String, resourceUrl: String) {
        // Looks the contact up by iid instead of by icontact id. subscribeOn applies to the
        // upstream wherever it sits in the chain, so the lookup still runs on io, and
        // IidDeepLinkObserver receives the result on the main thread.
        val localContact = IContact()
        localContact.iid = resourceUrl
        AppGlobals.getContact(localContact, LookupMode.LOCAL_OR_REMOTE)
            .observeOn(MainThreadScheduler.get())
            .subscribeOn(RxSchedulers.io)
            .subscribe(IidDeepLinkObserver(localContact, this, key, resourceUrl))
    }

    fun handleQrLogin(uri: Uri, key: String) {
        val scheme = uri.scheme
        // Credentials are added only for an http or https link on a supported domain; any other
        // link is opened as it is, with no credentials.
        if ((scheme != "http" && scheme != "https") ||
            !AppUtils.isSupportedDomain(uri, AppConfig.supportedDomains)) {
            AppLogger.info("QR login link is not on a supported domain, opening without credentials")
            routeByScheme(uri.toString())
            return
        }
        if (DialogUtils.isLoggedIn(this)) {
            // The sync token and server credential are appended as query names "t" and "c", giving
            // "<uri>?t=<sync>&c=<credential>", which opens in the app.
            val server = "c"
            val token = "t"

            val serverCredential = ApiClientFactory.getServerCredentials().second as String
            // The !! throws when there is no sync token, and the cast throws when the credential
            // is not a String. Both go to the catch in processIntent, which shows a toast and
            // finishes.
            val sync = AccountDataStore.getSyncToken()!!
            val deeplink = String.format("%s?%s=%s&%s=%s", uri, token, sync, server, serverCredential)
            AppUtils.openLinkInApp(this, deeplink, false, true)

        } else {
            // Not logged in
            showDomeLoginDialog(uri, key, "open_actionlink", DeepLinkInvoker(this, uri, key, 2))
        }
    }

    fun handleShareLink(context: Context, parsedDeepLinkUri: Uri, key: String) {
        if (DialogUtils.isLoggedIn(this)) {
            // The call is enqueued asynchronously, so this screen stays open until onResponse or
            // onFailure decides where the link goes.
            ApiClientManager.getInstance().apiClient.getSharedLinkDetails(key)
                    .enqueue(object : Callback<ShareLinkTypeResponse> {
                        // A notice opens its post, a contact, profile or group link opens the
                        // contact; anything else (or no answer) opens the link itself.
                        override fun onResponse(call: Call<ShareLinkTypeResponse>, response: Response<ShareLinkTypeResponse>) {
                            // A missing body or data, and an error response with no body, route
                            // the raw link. finish runs after every branch, including those where
                            // routeByScheme has already called it.
                            val body = response.body()
                            val data = body?.data
                            when {
                                body == null || data == null -> routeByScheme(parsedDeepLinkUri.toString())
                                ShareLinkTypeResponse.TYPE_NOTICE_SHARE_LINK.equals(body.type, true) -> NoticeDeepLinkFunction(body, this@DeepLinkDispatcher, data, 0).invoke()
                                ShareLinkTypeResponse.TYPE_CONTACT_SHARE_LINK.equals(body.type, true) ||
                                    ShareLinkTypeResponse.TYPE_USER_PROFILE_SHARE_LINK.equals(body.type, true) ||
                                    ShareLinkTypeResponse.TYPE_GROUP_SHARE_LINK.equals(body.type, true) -> DeepLinkFunction(0, this@DeepLinkDispatcher, data).invoke()
                                else -> routeByScheme(parsedDeepLinkUri.toString())
                            }
                            finish()
                        }

                        override fun onFailure(call: Call<ShareLinkTypeResponse>, t: Throwable) {
                            // A network failure opens the raw link by scheme, and routeByScheme
                            // then calls finish.
                            routeByScheme(parsedDeepLinkUri.toString())
                        }
                    })
        } else {
            // Without a login the user is offered the dialog; choosing to install runs the invoker
            // for this share link, built with mode 3.
            showDomeLoginDialog(parsedDeepLinkUri, key, "open_sharelink",
                DeepLinkInvoker(this, parsedDeepLinkUri, key, 3))
        }
    }

    fun handleUnopenableLink(message: String) {
        // Shows a toast only when no external app accepts the link. This method never calls
        // finish; its callers do.
        if (!AppUtils.openWithExternalApp(this, message)) {
            AppUtils.showToast(getString(R.string.error_no_application_can_perform_this_action))
        }
    }

    fun trackDeepLinkEvent(key: String) {
        // Reads deepLinkSource at call time, so events after processIntent carry the value taken
        // from the source extra.
        AnalyticsHelper.logEventWithParam("deeplink", key, null, "tag_source", deepLinkSource)
    }

    fun routeByScheme(message: String) {
        val parse = Uri.parse(message)
        val scheme = parse.scheme
        if (scheme == null || scheme.isEmpty()) {
            AppUtils.openInBrowser(this, "https://$message", true)
            finish()
            return
        }
        when (scheme) {
            "intent" ->
                try {
                    // parseUri throws URISyntaxException for malformed intent: URIs; the catch
                    // below sends the raw text to handleUnopenableLink.
                    val intent = Intent.parseUri(message, Intent.URI_INTENT_SCHEME)
                    if (intent == null) {
                        handleUnopenableLink(message)
                        return
                    }
                    // Links from outside may only reach browsable activities, not a chosen component
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    // Clearing the selector matters too, because a selector set on the intent
                    // would be used to resolve the activity.
                    intent.component = null
                    intent.selector = null
                    // Checks that some activity in the default category handles the intent; when
                    // none does, the link goes to handleUnopenableLink instead of making
                    // startActivity throw.
                    val info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
                    if (info == null) {
                        handleUnopenableLink(message)
                        return
                    }
                    startActivity(intent)
                } catch (err: URISyntaxException) {
                    AppLogger.error("IntentUrl: Uri syntax exception")
                    handleUnopenableLink(message)
                } catch (err: Exception) {
                    AppLogger.error("IntentUrl: Some other exception: $err")
                    handleUnopenableLink(message)
                }
            "mailto", "tel" -> handleUnopenableLink(message)
            "http", "https" -> AppUtils.openInBrowser(this, message, true)
            else -> handleUnopenableLink(message)
        }
        // Reached after the mailto, tel, http, https and other branches, and after the intent
        // branch when it starts an activity or catches an exception.
        finish()
    }

    fun showDomeLoginDialog(deepLinkUri: Uri, key: String, eventName: String, successCase: () -> Unit) {
        // Skipped while finishing, when showing a dialog could fail. The install button runs
        // successCase. Cancel dismisses the dialog and finishes. The open button logs eventName
        // and opens the raw link by scheme.
        if (!isFinishing) {
            val spanned = HtmlCompat.fromHtml(getString(R.string.dome_login_to_continue), HtmlCompat.FROM_HTML_MODE_LEGACY)
            AppUtils.showDialog(this, getString(R.string.need_dome_to_access_this_resource),
                    spanned,
                    getString(R.string.need_dome_install),
                    DialogInterface.OnClickListener { _, _ -> successCase() },
                    getString(R.string.action_cancel), DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss(); finish() },
                    getString(R.string.need_dome_open),
                    DialogInterface.OnClickListener { _, _ -> trackDeepLinkEvent(eventName); routeByScheme(deepLinkUri.toString()) },
                    false, null, true, null)
        }
    }
}
