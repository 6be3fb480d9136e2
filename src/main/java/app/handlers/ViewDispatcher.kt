package app.handlers

import actions.Action
import analytics.Analytics
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.os.BaseBundle
import android.text.SpannedString
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Spinner
import animation.FadeListener
import annotations.DeserializedAnnotation
import auth.LoginCallback
import auth.LoginResult
import builtins.BuiltInsChecks
import builtins.FqNames
import com.facebook.widget.LoginButton
import com.google.android.datatransport.cct.CctBackendFactory
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.bravatix.activities.DocumentOpener
import com.bravatix.adapters.OptionAdapter
import com.bravatix.models.ApiError
import com.bravatix.models.Document
import com.bravatix.models.EmptyViewModel
import com.bravatix.models.IContact
import com.bravatix.utils.AppUtils
import common.Helpers
import constants.AnnotationValue
import constants.ArrayValue
import constants.ByteValue
import constants.CharValue
import constants.ClassReferenceValue
import constants.ConstantValue
import constants.EnumValue
import constants.ErrorValue
import constants.IntValue
import constants.LongValue
import constants.PrimitiveValue
import constants.ShortValue
import constants.StringValue
import constants.TypedArrayValue
import constants.UnsignedValue
import contacts.ContactSaveRequest
import contacts.ContactSaver
import contacts.SubmitRequest
import descriptors.ClassDescriptor
import descriptors.ModuleDescriptor
import descriptors.NoSource
import deserialization.Flags
import deserialization.NameResolver
import dismiss.DismissClickListener
import documents.DocumentListener
import errors.ErrorTypes
import fields.SpinnerField
import fields.TextInputListener
import functions.ValueMapper
import io.reactivex.A_2
import listeners.ContactSaveListener
import lookup.NotFoundClasses
import media.Checks
import merge.MergeClickListener
import protos.AnnotationProto
import protos.ValueProto
import protos.ValueType
import resolve.DescriptorChecks
import save.SaveCallback
import save.SaveResultHandler
import schedulers.TimedValue
import shared.SharedUtils
import showcase.ShowcaseView
import subtitles.CueTimeline
import targets.Target
import tasks.TaskTracker
import types.KotlinType
import types.TypeAttributes
import viewer.ViewerHost
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.lang.reflect.InvocationTargetException
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.functions.Function1
import kotlin.reflect.KClass

class ViewDispatcher : ContactSaveListener, SaveCallback, LoginCallback, CueTimeline, OnCompleteListener<Any?>, DocumentListener, TextInputListener, ValueMapper {
    @JvmField
    var primary: Any? = null
    @JvmField
    var secondary: Any? = null

    /**
     * Argument order is swapped here: first goes to secondary and second to primary. The
     * three-argument constructor keeps the order and ignores the flag.
     */
    constructor(first: Any?, second: Any?) {
        this.secondary = first
        this.primary = second
    }

    constructor()

    constructor(first: Any?,
                second: Any?,
                flag: Boolean) {
        this.primary = first
        this.secondary = second
    }

    constructor(function: Function1<*, *>) {
        primary = function
        secondary = ConcurrentHashMap<Any, Any>()
    }

    /**
     * Kind 10 sets up the id registry used by getId, with ids starting at 0. Any other kind sets
     * up a 512-byte buffer with a DataOutputStream that writes into it.
     */
    constructor(kind: Int) {
        when (kind) {
            10 -> {
                primary = ConcurrentHashMap<Any, Any>()
                secondary = AtomicInteger(0)
            }
            else -> {
                val stream = ByteArrayOutputStream(512)
                primary = stream
                secondary = DataOutputStream(stream)
            }
        }
    }

    constructor(module: ModuleDescriptor, notFoundClasses: NotFoundClasses) {
        primary = module
        secondary = notFoundClasses
    }

    constructor(activity: Activity) {
        secondary = activity
        val showcaseView = ShowcaseView(activity)
        primary = showcaseView
        showcaseView.setTarget(Target.NONE)
    }

    companion object {
        @JvmStatic
        fun createTypeAttributes(list: List<*>): TypeAttributes {
            // An empty list reuses the shared EMPTY instance.
            return if (list.isEmpty()) TypeAttributes.EMPTY else TypeAttributes(list)
        }
    }

    override fun onSuccess(document: Document) {
        val host: ViewerHost = primary as ViewerHost
        DocumentOpener.open(host.activity, document, null, null, null, document.iuid)
    }

    override fun apply(value: Any): Any {
        val timeUnit: TimeUnit = primary as TimeUnit
        // Stamps the value with the current time from secondary, in primary's unit.
        return TimedValue(value, (secondary as A_2).now(timeUnit), timeUnit)
    }

    override fun onDone() {
        // Completing and cancelling both restore the earlier selection.
        SpinnerField.restoreSelection(secondary as SpinnerField, primary as AdapterView<*>)
    }

    /**
     * Returns the index of the first event strictly after timeUs, or -1 if none. The event times
     * must be sorted ascending. For [10, 20, 20, 30] and timeUs 20 it returns 3. For timeUs 15 the
     * insertion point 1 is returned. For timeUs 35 the insertion point 4 equals the size, so it
     * returns -1.
     */
    override fun findIndex(timeUs: Long): Int {
        val eventTimes = secondary as List<Long>
        var index = Collections.binarySearch(eventTimes, timeUs)
        if (index < 0) {
            // On a miss, binarySearch returns -(insertionPoint) - 1, and inv() turns that back
            // into the insertion point.
            index = index.inv()
        } else {
            // Skip past every event at exactly this time.
            val size = eventTimes.size
            while (++index < size && eventTimes[index].compareTo(timeUs) == 0) {
            }
        }
        return if (index >= eventTimes.size) -1 else index
    }

    override fun showEmptyMessage(model: EmptyViewModel?) {
        AppUtils.dismissProgressDialog()
        val handler: SaveResultHandler = secondary as SaveResultHandler
        val context: Context = (handler.saver as ContactSaver).context
        Helpers.showToast(context, 0, context.getString(2131952273))
        val listener = (handler.saver as ContactSaver).listener
        // The listener is optional, and the toast is shown either way.
        if (listener != null) listener.onSaveFinished()
    }

    override fun onFacebookLogin(result: LoginResult) {
        val loginButton: LoginButton = (secondary as LoginButton)
        val currentToken = loginButton.b.e()
        // Identity comparison, not equals. The event is only logged for that exact instance.
        if (primary === currentToken) {
            if (loginButton.h != null) {
                Analytics.logEvent("registration_1a", "tap_btn_reg_with_fb", null, null)
            }
        }
    }

    override fun onFailure2(document: Document?) {
        val host: ViewerHost = primary as ViewerHost
        // Falls back to the stored document when none is passed.
        SharedUtils.openDocuments(host.activity, arrayListOf(document ?: secondary as Document), host.options)
    }

    override fun getItemId(index: Int): Long {
        // index must lie in [0, size).
        Checks.checkArgument(index >= 0)
        val eventTimes = secondary as List<Long>
        Checks.checkArgument(index < eventTimes.size)
        return eventTimes[index]
    }

    fun show(): ShowcaseView {
        val decorView: ViewGroup = (secondary as Activity).window.decorView as ViewGroup
        val showcaseView: ShowcaseView = primary as ShowcaseView
        decorView.addView(showcaseView)
        // The view is attached even when already fired, and then just hidden. The fade-in runs
        // alpha 0 to 1 over fadeDuration.
        if (!showcaseView.prefs.hasFired()) {
            val onFadedIn = Action(showcaseView, 23)
            val animator: ObjectAnimator = ObjectAnimator.ofFloat(showcaseView, "alpha", 0f, 1f)
            animator.setDuration(showcaseView.fadeDuration).addListener(FadeListener(onFadedIn, 1))
            animator.start()
        } else {
            showcaseView.visibility = View.GONE
        }
        return showcaseView
    }

    fun deserializeAnnotation(
        proto: AnnotationProto,
        nameResolver: NameResolver
    ): DeserializedAnnotation {
        val annotationClass: ClassDescriptor = Helpers.findClass(
            primary as ModuleDescriptor,
            SharedUtils.getClassId(nameResolver, proto.id),
            secondary as NotFoundClasses
        )
        var arguments: Map<*, *> = emptyMap<Any, Any>()

        // Arguments are only read when the proto has some, the class resolved to a real descriptor
        // and it passes the kind check. Otherwise the annotation keeps an empty argument map.
        if (proto.argumentList.size != 0 && !ErrorTypes.isError(annotationClass) &&
            DescriptorChecks.isKindOf(annotationClass, 5)
        ) {
            // Argument names are matched against a single constructor. With none, or several, no
            // arguments are kept.
            val constructor = annotationClass.constructors.singleOrNull()
            if (constructor != null) {
                val parameterByName = constructor.valueParameters.associateBy { it.name }
                arguments = proto.argumentList.mapNotNull { argument ->
                    val parameter = parameterByName[SharedUtils.getName(nameResolver, argument.nameId)]
                    // Arguments naming no constructor parameter are dropped silently.
                    if (parameter == null) {
                        null
                    } else {
                        val name = SharedUtils.getName(nameResolver, argument.nameId)
                        val expectedType: KotlinType = parameter.type
                        val value: ValueProto = argument.value
                        val result = resolveValue(expectedType, value, nameResolver)
                        val checked: ConstantValue? =
                            if (conformsToExpectedType(result, expectedType, value)) result else null
                        Pair(
                            name,
                            checked ?: ErrorValue("Unexpected argument value: actual type " + value.type + " != expected type " + expectedType)
                        )
                    }
                }.toMap()
            }
        }
        return DeserializedAnnotation(annotationClass.defaultType, arguments, NoSource.INSTANCE)
    }

    fun conformsToExpectedType(result: ConstantValue, expectedType: KotlinType, value: ValueProto): Boolean {
        return when (value.type) {
            ValueType.CLASS -> {
                val classDescriptor = expectedType.constructor.declarationDescriptor as? ClassDescriptor
                // A class literal is accepted for any expected type without a class descriptor,
                // and otherwise only for KClass.
                classDescriptor == null || BuiltInsChecks.isConstructedFrom(classDescriptor, FqNames.KCLASS)
            }
            ValueType.ARRAY -> {
                val module = primary as ModuleDescriptor
                // Throws IllegalStateException when element counts differ. Each element is then
                // checked against the array's element type.
                check(result is ArrayValue && (result.value as List<*>).size == value.arrayElementList.size) {
                    "Deserialized ArrayValue should have the same number of elements as the original array value: $result"
                }
                val elementType = module.builtIns.getArrayElementType(expectedType)
                val elements = result.value as List<*>
                elements.indices.all { i ->
                    conformsToExpectedType(elements[i] as ConstantValue, elementType, value.arrayElementList[i])
                }
            }
            else -> result.getType(primary as ModuleDescriptor) == expectedType
        }
    }

    fun resolveValue(
        expectedType: KotlinType,
        value: ValueProto,
        nameResolver: NameResolver
    ): ConstantValue {
        val isUnsigned: Boolean = Flags.IS_UNSIGNED.get(value.flags)
        val result: ConstantValue = when (value.type) {
            ValueType.BYTE -> {
                // intValue is a Long, and narrowing keeps only the low bits: 300 becomes byte 44.
                // An unsigned 255 is stored as byte -1 with the same bits.
                val byteValue = value.intValue.toInt().toByte()
                if (isUnsigned) UnsignedValue(byteValue) else ByteValue(byteValue)
            }
            ValueType.CHAR -> CharValue(value.intValue.toInt().toChar())
            ValueType.SHORT -> {
                val shortValue = value.intValue.toInt().toShort()
                if (isUnsigned) UnsignedValue(shortValue) else ShortValue(shortValue)
            }
            ValueType.INT -> {
                val intValue = value.intValue.toInt()
                if (isUnsigned) UnsignedValue(intValue) else IntValue(intValue)
            }
            ValueType.LONG -> {
                val longValue = value.intValue
                if (isUnsigned) UnsignedValue(longValue) else LongValue(longValue)
            }
            ValueType.FLOAT -> PrimitiveValue(value.floatValue)
            ValueType.DOUBLE -> PrimitiveValue(value.doubleValue)
            // Any nonzero value reads as true.
            ValueType.BOOLEAN -> PrimitiveValue(value.intValue != 0L)
            ValueType.STRING -> StringValue(nameResolver.getString(value.stringValue))
            ValueType.CLASS -> ClassReferenceValue(
                SharedUtils.getClassId(nameResolver, value.classId),
                value.arrayDimensionCount
            )
            ValueType.ENUM -> EnumValue(
                SharedUtils.getClassId(nameResolver, value.classId),
                SharedUtils.getName(nameResolver, value.enumValueId)
            )
            ValueType.ANNOTATION -> AnnotationValue(deserializeAnnotation(value.annotation, nameResolver) as Any)
            ValueType.ARRAY -> TypedArrayValue(
                value.arrayElementList.map {
                    // Elements are resolved against Any. Their real element types are checked
                    // afterwards in conformsToExpectedType.
                    resolveValue((primary as ModuleDescriptor).builtIns.anyType, it, nameResolver)
                },
                expectedType
            )
            else -> throw IllegalStateException("Unsupported annotation argument type: " + value.type + " (expected " + expectedType + ")")
        }
        return result
    }

    override fun getSize(): Int {
        return (secondary as List<*>).size
    }

    /**
     * Returns the values of the last event at or before timeUs. The primary list runs parallel to
     * the sorted event times. For times [10, 20, 30] and timeUs 25, binarySearch gives -3, and
     * -(-3 + 2) = 1 selects the event at 20. For timeUs 5 it gives -1, so the index becomes -1 and
     * the list is empty.
     */
    override fun getValuesForTime(timeUs: Long): List<*> {
        val eventTimes = secondary as List<Long>
        var index = Collections.binarySearch(eventTimes, timeUs)
        // binarySearch may land on any of several equal times, so walk back to the first of them.
        if (index >= 0) {
            // Move back to the first event at exactly this time.
            while (true) {
                val previous = index - 1
                if (previous < 0 || eventTimes[previous].compareTo(timeUs) != 0) {
                    break
                }
                index = previous
            }
        } else {
            // Index of the last event before this time.
            index = -(index + 2)
        }
        if (index == -1) {
            return Collections.emptyList<Any>()
        }
        return (primary as List<*>)[index] as List<*>
    }

    override fun onText(text: String?) {
        // Empty text leaves the spinner untouched.
        if (!AppUtils.isEmpty(text)) {
            val field: SpinnerField = secondary as SpinnerField
            val form = field.form
            val spinnerView: AdapterView<*> = primary as AdapterView<*>
            // The spinner's tag must hold the form view's Int id, or the cast throws.
            val view: View? = form.findViewById(spinnerView.tag as Int)
            if (view != null) {
                val spinner = view.findViewById<Spinner>(2131363723)
                val adapter = spinnerView.adapter
                // The typed text replaces the adapter's last option and becomes the selection and
                // the stored form value.
                if (adapter is OptionAdapter) {
                    val lastIndex = adapter.count - 1
                    adapter.setItem(lastIndex, text)
                    spinner.setSelection(lastIndex)
                    field.form.values.put(view.id, text)
                    field.selectedValue = text
                }
            }
        }
    }

    override fun showDuplicateContacts(status: Int, items: ArrayList<*>?, firstFlag: Boolean, secondFlag: Boolean) {
        AppUtils.dismissProgressDialog()
        val contacts = (primary as ContactSaveRequest).contacts
        // Duplicates are existing contacts whose SMS number exactly equals one of the new
        // contacts' numbers. Contacts with empty numbers never match.
        val duplicates: HashSet<IContact> = HashSet<IContact>()
        val handler: SaveResultHandler = secondary as SaveResultHandler
        if (contacts != null && !contacts.isEmpty()) {
            val existingContacts = (handler.saver as ContactSaver).existingContacts
            if (existingContacts != null && !existingContacts.isEmpty()) {
                val phoneNumbers: HashSet<String> = HashSet<String>()
                for (contact in contacts as ArrayList<IContact>) {
                    val phoneNumber: String? = contact.phoneNumberForSendingSms
                    if (!AppUtils.isEmpty(phoneNumber)) {
                        phoneNumbers.add(phoneNumber!!)
                    }
                }
                for (contact in (handler.saver as ContactSaver).existingContacts as HashSet<IContact>) {
                    val phoneNumber: String? = contact.phoneNumberForSendingSms
                    if (!AppUtils.isEmpty(phoneNumber) && phoneNumbers.contains(phoneNumber)) {
                        duplicates.add(contact)
                    }
                }
            }
        }

        if (!duplicates.isEmpty()) {
            val saver: ContactSaver = handler.saver as ContactSaver
            val context: Context = saver.context
            val label: String = context.getString(2131951667)
            val size = duplicates.size
            val builder: StringBuilder
            val suffixResId: Int
            // The count picks the singular or plural wording. The builder's leading text is
            // inserted into the formatted message together with the count and label.
            if (size == 1) {
                builder = StringBuilder(" ")
                suffixResId = 2131952717
            } else {
                builder = StringBuilder("s ")
                suffixResId = 2131952286
            }
            val suffix: String = builder.append(context.getString(suffixResId)).toString()
            val message: String = context.getString(2131952714, size, suffix, label)
            val positiveListener = MergeClickListener(15, saver, duplicates)
            val negativeListener = DismissClickListener(saver, 2)
            val spannedMessage = SpannedString(message)
            val positiveText: String = context.getString(2131952427)
            val negativeText: String = context.getString(2131952353)
            AppUtils.showAlertDialog(saver.context, "", spannedMessage, positiveText, positiveListener, negativeText, negativeListener)
        } else {
            val context: Context = (handler.saver as ContactSaver).context
            Helpers.showToast(context, 0, context.getString(2131952273))
            val listener = (handler.saver as ContactSaver).listener
            if (listener != null) listener.onSaveFinished()
        }
    }

    override fun onCancelled() {
        SpinnerField.restoreSelection(secondary as SpinnerField, primary as AdapterView<*>)
    }

    override fun onComplete(task: Task<Any?>) {
        val tracker: TaskTracker = (primary as TaskTracker)
        val completionSource: TaskCompletionSource<*> = secondary as TaskCompletionSource<*>
        // pendingSources is guarded by tracker.lock, so removal must hold it.
        synchronized(tracker.lock) {
            tracker.pendingSources.remove(completionSource)
        }
    }

    fun getBackendFactory(name: String): CctBackendFactory? {
        // The name-to-class map is built once and cached in secondary. A failed lookup caches an
        // empty map and is not retried.
        if (secondary == null) {
            val context: Context = primary as Context
            var metadata: BaseBundle? = null
            try {
                val packageManager: PackageManager? = context.packageManager
                if (packageManager == null) {
                    Log.w("BackendRegistry", "Context has no PackageManager.")
                } else {
                    val serviceInfo: ServiceInfo? = packageManager.getServiceInfo(
                        ComponentName(context, TransportBackendDiscovery::class.java), 128
                    )
                    if (serviceInfo != null) {
                        metadata = serviceInfo.metaData
                    } else {
                        Log.w("BackendRegistry", "TransportBackendDiscovery has no service info.")
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                Log.w("BackendRegistry", "Application info not found.")
                metadata = null
            }
            val backendNames: Map<String, String>
            if (metadata == null) {
                Log.w("BackendRegistry", "Could not retrieve metadata, returning empty list of transport backends.")
                backendNames = Collections.emptyMap()
            } else {
                val names = HashMap<String, String>()
                for (key in metadata.keySet()) {
                    val entry = metadata.get(key)
                    if (entry is String && key.startsWith("backend:")) {
                        for (part in entry.split(",")) {
                            val trimmed = part.trim { it <= ' ' }
                            if (!trimmed.isEmpty()) {
                                // substring(8) drops the "backend:" prefix. Metadata "backend:a.B"
                                // = "x, y" maps both x and y to class a.B. A later key with the
                                // same name overwrites an earlier one.
                                names.put(trimmed, key.substring(8))
                            }
                        }
                    }
                }
                backendNames = names
            }
            secondary = backendNames
        }
        val className: String = (secondary as Map<*, *>)[name] as String? ?: return null
        try {
            // The class needs a no-argument constructor. Reflection failures below are logged and
            // yield null.
            return Class.forName(className).asSubclass(CctBackendFactory::class.java)
                .getDeclaredConstructor().newInstance()
        } catch (e: ClassNotFoundException) {
            Log.w("BackendRegistry", "Class $className is not found.", e)
        } catch (e: IllegalAccessException) {
            Log.w("BackendRegistry", "Could not instantiate $className.", e)
        } catch (e: InstantiationException) {
            Log.w("BackendRegistry", "Could not instantiate $className.", e)
        } catch (e: NoSuchMethodException) {
            Log.w("BackendRegistry", "Could not instantiate $className", e)
        } catch (e: InvocationTargetException) {
            Log.w("BackendRegistry", "Could not instantiate $className", e)
        }
        return null
    }

    fun getId(kClass: KClass<*>): Int {
        val idPerType = primary as ConcurrentHashMap<String, Int>
        // KClass.qualifiedName is null for local and anonymous classes, so those throw here.
        val qualifiedName: String = kClass.qualifiedName!!
        val compute: (String) -> Int = { (secondary as AtomicInteger).getAndIncrement() }
        // The unlocked read serves known names. The locked re-read makes two threads racing on a
        // new name share one id. The counter only advances under the lock, so ids are handed out
        // without gaps.
        return idPerType[qualifiedName] ?: synchronized(idPerType) {
            idPerType[qualifiedName] ?: compute(qualifiedName).also { idPerType.putIfAbsent(qualifiedName, it) }
        }
    }

    fun onApiError(error: ApiError) {
        val request = secondary as SubmitRequest
        if (request.callback != null) {
            request.response.setDataFailure(error.message)
            request.callback.onResult(request.requestCode, request.response)
        }
        (primary as View).isEnabled = true
    }
}
