package app.dispatch4

import activitylog.LogsListener
import aliases.AliasDeclaration
import analytics.EventsModule
import analytics.ModuleLog
import anim.Animation
import anim.AnimationEndListener
import anim.AnimationOwner
import anim.AnimationSet
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.util.Base64
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import appupdate.UpdateCheckListener
import appupdate.UpdateChecks
import buildinfo.BuildFlags
import builtins.BuiltInChecks
import builtins.BuiltInNames
import callbacks.ApiCallback
import callerid.BadgeSpec
import callerid.CardStatus
import callerid.IconSpec
import colorpicker.OnValueSelectedListener
import com.android.billingclient.api.ProxyBillingActivityV2
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.internal.play_billing.zze
import com.prisavo.views.ContactDocumentView
import com.meltedex.models.CreateGroupBody
import com.bravatix.activities.HomeScreenV2
import com.bravatix.adapters.homescreenv2.adapters.ActivityLogAdapter
import com.bravatix.appupdatecheck.AppUpdateCheckResponse
import com.bravatix.appupdatecheck.AppUpdateRequiredActivity
import com.bravatix.datacache.DataCacheCallback
import com.bravatix.datacache.DataCacheListener
import com.bravatix.models.ApiError
import com.bravatix.models.ConnectionResponse
import com.bravatix.models.ContactDbManager
import com.bravatix.models.Document
import com.bravatix.models.EmptyViewModel
import com.bravatix.models.IContact
import com.bravatix.models.IGroupContact
import com.bravatix.models.IUserRole
import com.bravatix.models.ResponseIContactsListApiV2
import com.bravatix.models.UserContactData
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView
import com.bravatix.restapi2.BravaTixApiClient2
import com.bravatix.services.NotificationProcessorService
import com.bravatix.utils.ActivityStarter
import com.bravatix.utils.AppLogger
import com.bravatix.utils.CommonUtils
import com.eltavik.calllogscanner.IntermediaryService
import com.eltavik.helperclasses.Defaults
import common.Helpers
import connections.ConnectionCallback
import contactdetails.ContactDetailsPresenter
import contactlist.ApiContactListSection
import contactlist.ConnectRequestHandler
import delegate.Delegate
import descriptors.AccessorDeclaration
import descriptors.ClassDeclaration
import descriptors.ConstructorDeclaration
import descriptors.DeclarationVisitor
import descriptors.FunctionDeclaration
import descriptors.ModuleDeclaration
import descriptors.PackageFragmentDeclaration
import descriptors.PackageViewDeclaration
import descriptors.PropertyDeclaration
import descriptors.Shared
import descriptors.TypeParameterDeclaration
import descriptorsimpl.AccessorImpl
import descriptorsimpl.BaseFunctionDescriptor
import descriptorsimpl.GetterImpl
import descriptorsimpl.PackageFragmentImpl
import descriptorsimpl.PackageViewImpl
import descriptorsimpl.ReceiverParameterImpl
import descriptorsimpl.SetterImpl
import descriptorsimpl.ValueParameterImpl
import docactions.DocumentActions
import documents.DocumentOpenRequest
import app.attachment.DocumentViewListener
import docupload.UploadViewHolder
import enumsupport.EnumOrdinals
import events.AppAnalytics
import eventutil.Segmentation
import expand.ExpandingLayout
import expand.ExpansionEndListener
import expand.HeightExpansion
import expand.WidthExpansion
import groups.GroupCreationListener
import http.HttpCall
import httpbody.Body
import httpbody.FormPart
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.Arrays
import java.util.HashSet
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import media.MediaTypes
import mqtt.ClientException
import mqtt.PendingConnect
import mqttinternal.CommsClient
import multipart.Parts
import names.ReservedNames
import net.BravaTix.BravaTix
import qrcards.CardsLoaded
import qrcards.QrCardsPresenter
import qrcards.SimpleStates
import renderer.AccessorPolicy
import renderer.DeclarationPrinter
import renderer.PrinterFunction
import renderer.PrinterModifier
import renderer.PrinterOptions
import renderer.Transforms
import resolve.DescriptorChecks
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import reveal.RevealController
import sectionevents.SectionListener
import sectionmodels.ContactItemModel
import sectionmodels.SectionState
import sections.SectionsAdapter
import storage.StorageFactory
import tracking.Tracker
import types.TypeRef
import uploads.UploadCallback

/**
 * Multi-purpose callback: [kind] selects the behaviour and [target] is the object it works on.
 */
class TypedDispatcher(
    var target: Any?,
    val kind: Int
) : OnValueSelectedListener, DocumentViewListener, DeclarationVisitor<Unit, StringBuilder>,
    ActivityResultCallback<ActivityResult>, ActivityStarter, DataCacheListener, SectionListener,
    AnimationOwner, AnimationEndListener, DataCacheCallback, LogsListener, ConnectionCallback,
    UpdateCheckListener, Callback<Any>, UploadCallback {
    /**
     * Kind 13 wraps an Activity; every other kind assumes a Fragment, whose activity is null when
     * detached.
     */
    override fun getHostActivity(): Activity? = when (kind) {
        13 -> target as Activity
        else -> (target as Fragment).activity
    }

    override fun visitTypeParameter(descriptor: TypeParameterDeclaration, builder: StringBuilder) {
        (target as DeclarationPrinter).renderTypeParameter(descriptor, builder, true)
    }


    override fun visitTypeAlias(descriptor: AliasDeclaration, builder: StringBuilder) {
        (target as DeclarationPrinter).run {
            renderAnnotations(builder, descriptor, null)
            renderVisibility(descriptor.declaredVisibility, builder)
            renderMemberModifiers(descriptor, builder)
            builder.append(renderKeyword("typealias")).append(" ")
            renderName(descriptor, builder, true)
            renderTypeParameters(descriptor.declaredTypeParameters(), builder, false)
            renderCapturedTypeParameters(descriptor, builder)
            builder.append(" = ").append(renderType(descriptor.expandedType()))
        }
    }


    override fun onEmptyView(model: EmptyViewModel) {
        SectionsAdapter.showEmptyView(target as SectionsAdapter, model)
    }

    override fun onDocumentSelected() {
        (target as ContactDocumentView).apply {
            // Does nothing when no document is attached.
            mDocument?.let { document ->
                DocumentActions.handle(
                    0,
                    DocumentOpenRequest(true, this, 0),
                    document
                )
            }
        }
    }

    override fun visitPackageView(descriptor: PackageViewDeclaration, builder: StringBuilder) {
        (target as DeclarationPrinter)
            .run {
                appendDeclarationSignature((descriptor as PackageViewImpl).fqName, "package", builder)
                // Debug mode adds the owning module after the package name.
                if (options.debugMode()) builder.append(" in context of ").apply { renderName((descriptor as PackageViewImpl).module, this, false) }
            }
    }


    override fun visitPackageFragment(descriptor: PackageFragmentDeclaration, builder: StringBuilder) {
        (target as DeclarationPrinter)
            .run {
                appendDeclarationSignature((descriptor as PackageFragmentImpl).fqName, "package-fragment", builder)
                // Debug mode adds the containing declaration after the fragment name.
                if (options.debugMode()) builder.append(" in ").apply { renderName((descriptor as PackageFragmentImpl).containingDeclaration(), this, false) }
            }
    }

    override fun visitGetter(descriptor: GetterImpl, builder: StringBuilder) {
        renderAccessor(descriptor, builder, "getter")
    }

    override fun onLogsUpdated() {
        (target as ActivityLogAdapter).run {
            ActivityLogAdapter.reloadLogs(this)
            // HomeScreenV2 is notified only when it is the adapter's host.
            if (ActivityLogAdapter.hostContext(this) is HomeScreenV2) {
                (ActivityLogAdapter.hostContext(this) as HomeScreenV2).updatedLogs()
            }
        }
    }

    override fun visitProperty(descriptor: PropertyDeclaration, builder: StringBuilder) {
        DeclarationPrinter.renderProperty(target as DeclarationPrinter, descriptor, builder)
    }


    override fun visitValueParameter(descriptor: ValueParameterImpl, builder: StringBuilder) {
        (target as DeclarationPrinter).renderValueParameter(descriptor, true, builder, true)
    }


    override fun visitModule(descriptor: ModuleDeclaration, builder: StringBuilder) {
        (target as DeclarationPrinter).renderName(descriptor, builder, true)
    }


    override fun visitSetter(descriptor: SetterImpl, builder: StringBuilder) {
        renderAccessor(descriptor, builder, "setter")
    }

    override fun visitFunction(descriptor: FunctionDeclaration, builder: StringBuilder) {
        renderFunction(descriptor, builder)
    }

    override fun visitReceiverParameter(descriptor: ReceiverParameterImpl, builder: StringBuilder) {
        builder.append(descriptor.name)
    }

    override fun visitConstructor(constructor: ConstructorDeclaration, builder: StringBuilder) {
        (target as DeclarationPrinter).run {
            renderAnnotations(builder, constructor, null)
            // Visibility is printed when the option asks for default visibility or the class
            // modality is not 2. Otherwise nothing is printed, and visibilityRendered is false.
            val visibilityRendered =
                if ((options.renderDefaultVisibility.getValue(options, PrinterOptions.PROPERTIES[13]) as Boolean) ||
                    constructor.constructedClass().modality() != 2
                ) {
                    renderVisibility((constructor as BaseFunctionDescriptor).visibility, builder)
                } else {
                    false
                }
            renderMemberKind(constructor, builder)
            // A printed visibility forces the keyword, since a primary constructor with a modifier
            // needs "constructor" to be valid syntax.
            val showKeyword =
                (options.renderConstructorKeyword.getValue(options, PrinterOptions.PROPERTIES[39]) as Boolean) ||
                    !constructor.isPrimary() || visibilityRendered
            if (showKeyword) {
                builder.append(renderKeyword("constructor"))
            }
            val container = constructor.containingDeclaration()
            if (options.withConstructorOwnerName.getValue(options, PrinterOptions.PROPERTIES[24]) as Boolean) {
                if (showKeyword) {
                    builder.append(" ")
                }
                renderName(container, builder, true)
                renderTypeParameters((constructor as BaseFunctionDescriptor).typeParameters, builder, false)
            }
            val function = constructor as BaseFunctionDescriptor
            renderValueParameters(function.valueParameters(), constructor.hasSynthesizedParameterNames(), builder)
            // A secondary constructor shows a ": this(...)" call built from the primary parameters
            // that have no default and are not vararg. For example, (a: Int, b: Int = 0, vararg c:
            // Int) passes only a. If every parameter has a default, nothing is appended.
            if ((options.renderConstructorDelegation.getValue(options, PrinterOptions.PROPERTIES[15]) as Boolean) &&
                !constructor.isPrimary() && container is ClassDeclaration
            ) {
                val primary = container.primaryConstructor()
                if (primary != null) {
                    val parameters = (primary as BaseFunctionDescriptor).valueParameters()
                    val withoutDefaults = ArrayList<Any?>()
                    for (parameter in parameters) {
                        val valueParameter = parameter as ValueParameterImpl
                        if (!valueParameter.declaresDefaultValue() && valueParameter.varargElementType == null) {
                            withoutDefaults.add(parameter)
                        }
                    }
                    if (!withoutDefaults.isEmpty()) {
                        builder.append(" : ")
                        builder.append(renderKeyword("this"))
                        builder.append(
                            withoutDefaults.joinToString(", ", "(", ")", transform = Transforms.DELEGATION_ARGUMENT)
                        )
                    }
                }
            }
            // The where-clause is printed only together with the owner name, since type parameters
            // appear only in that case.
            if (options.withConstructorOwnerName.getValue(options, PrinterOptions.PROPERTIES[24]) as Boolean) {
                renderWhereSuffix(builder, function.typeParameters)
            }
        }
    }

    override fun visitClass(klass: ClassDeclaration, builder: StringBuilder) {
        (target as DeclarationPrinter).run {
            // Enum entries (kind 4) skip visibility, type parameters, primary constructor and
            // supertypes.
            val isEnumEntry = klass.kind() == 4
            if (!startFromName()) {
                renderAnnotations(builder, klass, null)
                renderContextReceivers(builder, klass.contextReceivers())
                if (!isEnumEntry) {
                    renderVisibility(klass.visibility, builder)
                }
                if ((klass.kind() != 2 || klass.modality() != 4) &&
                    (!Shared.isSingleton(klass.kind()) || klass.modality() != 1)
                ) {
                    val modality = klass.modality()
                    renderModality(modality, DeclarationPrinter.defaultModality(klass), builder)
                }
                renderMemberModifiers(klass, builder)
                renderModifier("inner", builder, modifiers().contains(PrinterModifier.INNER) && klass.isInner())
                renderModifier("data", builder, modifiers().contains(PrinterModifier.DATA) && klass.isData())
                renderModifier("inline", builder, modifiers().contains(PrinterModifier.INLINE) && klass.isInline)
                renderModifier("value", builder, modifiers().contains(PrinterModifier.VALUE) && klass.isValue())
                renderModifier("fun", builder, modifiers().contains(PrinterModifier.FUN) && klass.isFun())
                val keyword = if ((klass as Any) is AliasDeclaration) {
                    "typealias"
                } else if (klass.isCompanionObject()) {
                    "companion object"
                } else {
                    // Any ordinal outside 0..5 throws NoWhenBranchMatchedException.
                    when (EnumOrdinals.ordinal(klass.kind())) {
                        0 -> "class"
                        1 -> "interface"
                        2 -> "enum class"
                        3 -> "enum entry"
                        4 -> "annotation class"
                        5 -> "object"
                        else -> throw NoWhenBranchMatchedException()
                    }
                }
                builder.append(renderKeyword(keyword))
            }
            val isCompanion = DescriptorChecks.isCompanion(klass)
            if (!isCompanion) {
                if (!startFromName()) {
                    DeclarationPrinter.appendSpaceIfNeeded(builder)
                }
                renderName(klass, builder, true)
            } else {
                if (options.renderCompanionObjectName.getValue(options, PrinterOptions.PROPERTIES[30]) as Boolean) {
                    if (startFromName()) {
                        builder.append("companion object")
                    }
                    DeclarationPrinter.appendSpaceIfNeeded(builder)
                    val container = klass.containingDeclaration()
                    if (container != null) {
                        builder.append("of ")
                        val name = container.name
                        builder.append(renderSimpleName(name, false))
                    }
                }
                // A companion's name is printed only in verbose mode or when it differs from the
                // default companion name.
                if (verbose() || klass.name != ReservedNames.DEFAULT_COMPANION_NAME) {
                    if (!startFromName()) {
                        DeclarationPrinter.appendSpaceIfNeeded(builder)
                    }
                    val name = klass.name
                    builder.append(renderSimpleName(name, true))
                }
            }
            if (!isEnumEntry) {
                val typeParameters = klass.declaredTypeParameters()
                renderTypeParameters(typeParameters, builder, false)
                renderCapturedTypeParameters(klass, builder)
                // Singletons never print a primary constructor.
                if (!Shared.isSingleton(klass.kind()) &&
                    (options.renderPrimaryConstructor.getValue(options, PrinterOptions.PROPERTIES[7]) as Boolean)
                ) {
                    val primary = klass.primaryConstructor()
                    if (primary != null) {
                        builder.append(" ")
                        renderAnnotations(builder, primary, null)
                        val function = primary as BaseFunctionDescriptor
                        renderVisibility(function.visibility, builder)
                        builder.append(renderKeyword("constructor"))
                        renderValueParameters(function.valueParameters(), primary.hasSynthesizedParameterNames(), builder)
                    }
                }
                if (!(options.withoutSuperTypes.getValue(options, PrinterOptions.PROPERTIES[21]) as Boolean) &&
                    !BuiltInChecks.isNothing(klass.defaultType())
                ) {
                    val supertypes = klass.typeConstructor().supertypes()
                    // Supertypes are omitted when the only supertype is Any or Any?. They are also
                    // omitted for Nothing.
                    if (!supertypes.isEmpty() &&
                        (supertypes.size != 1 || !BuiltInChecks.isAnyOrNullableAny(supertypes.iterator().next() as TypeRef))
                    ) {
                        DeclarationPrinter.appendSpaceIfNeeded(builder)
                        builder.append(": ")
                        supertypes.joinTo(builder, ", ", transform = PrinterFunction(this, 2))
                    }
                }
                renderWhereSuffix(builder, typeParameters)
            }
        }
    }


    override fun onSectionLoaded(position: Int, items: ArrayList<*>?, isLastPage: Boolean, isNewCategory: Boolean) {
        (target as SectionsAdapter).run {
            val adVM = sections[position] as SectionState
            adVM.isLastPage = isLastPage
            if (isNewCategory) {
                adVM.cursor = null
            }
            // A section is shown only if it has items and a non-blank header.
            if (!CommonUtils.isEmpty(items) && !CommonUtils.isBlank(adVM.header.headerText)) {
                adVM.visible = true
            } else {
                adVM.visible = false
            }
            adVM.setItems(items, position)
            // Guarded because popping an empty stack throws.
            if (loadingStack.size > 0) {
                loadingStack.pop()
            }
            refresh()
            loadedSections.add(position)
            // onAllSectionsLoaded runs when the number of reported positions reaches the section
            // count. refresh() has already run for this section.
            if (loadedSections.size == sections.size) {
                onAllSectionsLoaded()
            }
        }
    }


    override fun onSectionError(position: Int) {
        (target as SectionsAdapter).run {
            if (loadingStack.size != 0) loadingStack.pop()
            val adVM = sections[position] as SectionState
            // Visible only when the header text is not blank; true xor isBlank is the same as
            // !isBlank.
            adVM.visible =
                true xor CommonUtils.isBlank(adVM.header.headerText)
            adVM.setItems(null, position)
            refresh()
            loadedSections.add(position)
            if (loadedSections.size == sections.size) {
                onAllSectionsLoaded()
            }
        }
    }


    override fun onActivityResult(result: ActivityResult) {
        val activityResult = result
        (target as ProxyBillingActivityV2).apply {
            val data = activityResult.data
            val zze = com.google.android.gms.internal.play_billing.zze.zzf(data, "ProxyBillingActivityV2")
            var i: Int = zze.a

            if (this.d != null) {
                // The billing response code and extras are sent to the result receiver before the
                // activity finishes.
                this.d!!.send(i, data?.extras)
            }

            // Logged when the dialog did not return RESULT_OK or the response code is non-zero.
            // The activity finishes in every case.
            if (activityResult.resultCode != Activity.RESULT_OK || i != 0) {
                com.google.android.gms.internal.play_billing.zze.zzl(
                    "ProxyBillingActivityV2",
                    String.format(
                        "External offer dialog finished with resultCode: %s and billing's responseCode: %s",
                        activityResult.resultCode,
                        i
                    )
                )
            }
            finish()
        }
    }

    override fun onDataReceivedProgress(progress: Int) {}

    override fun onError() {}

    override fun onSuccess(response: ConnectionResponse) {
        (target as ConnectRequestHandler).section.reload()
    }

    override fun onUploadSuccess(doc: Document) {
        (target as UploadViewHolder).statusView.visibility = View.VISIBLE
    }

    override fun onUploadFailed(doc: Document, inc: Int) {
        (target as UploadViewHolder).statusView.visibility = View.VISIBLE
    }

    override fun onHide() {
        (target as ContactDocumentView).hide()
    }

    override fun onUpdate() {
        (target as ContactDocumentView).update()
    }

    override fun onApiCallCompleted() {
        when (kind) {
            9 -> {
                val model = target as ContactDetailsPresenter
                // The loading indicator is stopped unless the presenter asked to skip view
                // updates.
                if (!model.skipViewUpdate) {
                    (model.mView as NextGenContactDetailsView).stopLoading()
                }
                model.pendingRefresh?.apply {
                    view.isRefreshing = false
                    NextGenContactDetailsView.statusText(view).visibility = View.GONE
                    NextGenContactDetailsView.statusText(view).setText("")
                    view.reloadViews()
                    // Clearing pendingRefresh lets later cached data reach the view again.
                    view.presenter.pendingRefresh = null
                }
            }
        }
    }

    override fun onDataReceived(`object`: Any?, isCache: Boolean) {
        when (kind) {
            9 -> {
                `object` as UserContactData?
                val nextGenPresenter = target as ContactDetailsPresenter
                if (`object` != null) {
                    nextGenPresenter.updateContact(`object`.iContact)
                    try {
                        // Database writes happen only for network data, so cached data is never
                        // written back. A failed write is logged and does not stop the data being
                        // shown.
                        if (`object`.iContact != null && !isCache) {
                            ContactDbManager.saveConnectionStatus(`object`.iContact, `object`.iContact?.connectionStatus)
                            ContactDbManager.saveCoverPhotoUrls(`object`.iContact, `object`.iContact?.cover)

                            if(`object`.iContact?.iid != null){
                                ContactDbManager.saveUsername(`object`.iContact, `object`.iContact?.iid!!)
                            }
                            try {
                                if (`object`.iContact!!.isGroup) {
                                    ContactDbManager.saveGroupCoverPhotoUrls(`object`.iContact!!.mci, `object`.iContact?.cover)
                                } else {
                                    ContactDbManager.saveCoverPhotoUrls(`object`.iContact, `object`.iContact?.cover)
                                }
                            } catch (e: Exception) {
                                AppLogger.error("NextGenContactDetailsViewPresenter : onDataReceived - 1 : Error : " + e.message)
                                e.printStackTrace()
                            }
                        }
                    } catch (e: Exception) {
                        val em = "NextGenContactDetailsViewPresenter : onDataReceived - 2  : Error : "
                        Shared.logError(e, em, e.message)
                    }
                    // Cached data reaches the view only while no pull-to-refresh is pending.
                    // Network data always does. onApiCallCompleted clears pendingRefresh.
                    if (nextGenPresenter.pendingRefresh == null || !isCache) {
                        nextGenPresenter.mView.showData(`object`)
                    }
                } else {
                    nextGenPresenter.mView.showError(
                        ApiError.noDataError()
                    )
                }
            }
            15 -> {
                `object` as UserContactData?
                val getQrPresenter = target as QrCardsPresenter
                if (!getQrPresenter.isCleared) {
                    // Results for a different contact, or arriving after the presenter was
                    // cleared, are dropped.
                    if (QrCardsPresenter.matchesContact(getQrPresenter, `object`?.iContact)) {
                        val cards = getQrPresenter.cards
                        val data = getQrPresenter.uiState
                        if (`object` != null) {
                            getQrPresenter.contact = `object`.iContact
                            cards.clear()
                            cards.addAll(
                                getQrPresenter.filterCards(
                                    `object`.cards
                                )
                            )
                            // The state becomes CardsLoaded only when handleCards returns false.
                            if (!QrCardsPresenter.handleCards(getQrPresenter, cards, getQrPresenter.contact)) {
                                // compareAndSet retries until the swap succeeds, so a concurrent
                                // state change is never lost.
                                do {
                                    val value = data.value
                                } while (!data.compareAndSet(value, CardsLoaded(getQrPresenter.contact, cards)))
                            }
                        } else if (cards.isEmpty()) {
                            getQrPresenter.logInfo("apiCallback: data null, no cards found")
                            do {
                                val value = data.value
                            } while (!data.compareAndSet(value, SimpleStates.NO_CARDS))
                        }
                    }
                }
            }

            16 -> {
                `object` as ResponseIContactsListApiV2?
                val presenter = target as ApiContactListSection
                presenter.dataState.setDataSuccess()
                if (`object` != null) {
                    `object`.count
                    val lastIndex = presenter.lastIndex
                    presenter.lastIndex = `object`.lastIndex
                    if (`object`.totalCount != null) {
                        presenter.totalCount = `object`.totalCount
                    }
                    val results: ArrayList<IGroupContact>? = `object`.results
                    val mGroupContacts = presenter.contacts
                    if (results != null) {
                        if (BuildFlags.isDebug()) {
                            AppLogger.debug(
                                "ApiContactListSection : API Contact List Section \n" +
                                        "API Success : mApiEndpoint : " + presenter.mApiEndpoint + "\n" +
                                        "Total count : " + presenter.totalCount
                            )
                            // Logs only the list before this page is merged in; the new results
                            // are not included.
                            AppLogger.debug(
                                "ApiContactListSection : received contacts : " + (mGroupContacts?.toString() ?: "null")
                            )
                        }
                        presenter.isLastPage = `object`.isLastPage

                        var notifyDataSetChanged = false
                        // offset > 0 means a later page. It is appended only when the server's
                        // lastIndex moved forward, so a repeated or stale page is dropped. Offset
                        // 0 replaces the whole list.
                        if (presenter.offset > 0) {
                            val previousSize: Int = results.size
                            if (lastIndex < presenter.lastIndex) {
                                mGroupContacts.addAll(results)
                                notifyDataSetChanged = true
                            }
                        } else {
                            mGroupContacts.clear()
                            mGroupContacts.addAll(results)
                            notifyDataSetChanged = true
                        }
                        val adViewModelList = ArrayList<ContactItemModel>()
                        // Builds view models from offset to the end of the list, so after an
                        // append only the new rows are handed to the adapter.
                        for (i in presenter.offset until mGroupContacts.size) {
                            presenter.prepareItem(i)
                            val viewModel = ContactItemModel(i, presenter.itemType, presenter.sectionPosition, presenter)
                            adViewModelList.add(viewModel)
                        }
                        if (CommonUtils.isEmpty(mGroupContacts)) {
                            // If the list is empty and a state exists, the empty view replaces the
                            // section and onSectionLoaded is not called.
                            val state = ApiContactListSection.emptyViewFor(presenter, 200)
                            if (state != null) {
                                presenter.listener.onEmptyView(state)
                                return
                            }
                        }
                        if (notifyDataSetChanged) {
                            val adapter = presenter.listener
                            val i = presenter.sectionPosition
                            val lastPage = presenter.isLastPage
                            // The last argument is true only when offset is 0. onSectionLoaded
                            // then clears the section cursor as a new category.
                            val isFirstPage = presenter.offset > 0
                            adapter.onSectionLoaded(i, adViewModelList, lastPage, !isFirstPage)
                        } else {
                            val adapter = presenter.listener
                            val i = presenter.sectionPosition
                            val lastPage = presenter.isLastPage
                            // No new rows: the adapter still gets the last-page flag, so its
                            // loading state and loaded count advance.
                            adapter.onSectionLoaded(i, null, lastPage, false)
                        }
                    } else if (CommonUtils.isEmpty(mGroupContacts)) {
                        val state = EmptyViewModel(
                            BravaTix.appContext.getString(2131952883),
                            2131232001
                        )
                        presenter.listener.onEmptyView(state)
                    }
                }
            }
            else -> {
                `object` as IContact
                (target as IntermediaryService).apply {
                    AppLogger.info(logTag, "searchUserByPhone success")
                    val state = callState
                    val lookup = lookupResult
                    val tag = logTag
                    // Even without a call state, the lookup result is stored and reported below.
                    if (state == null) {
                        AppLogger.warn(tag, "Call state is null.")
                    } else {
                        if (`object`.isBravaTixUser) {
                            callState!!.setIntouchContact(true)
                        }
                        lookup.contact = `object`
                        lookup.status = 1
                        callState!!.setIContact(`object`)
                        // The call already ended and nothing was shown for it, so the caller info
                        // is shown now.
                        if (!callState!!.isDisplayedOnScreen() && callState!!.isCallCompleted()) {
                            showCallerInfo(callState)
                        }
                        AppAnalytics.logEvent("android_app", "calllog_inpb_onl_connect", null, null)
                        AppLogger.info(tag, "Sending intent to load user from Intermediate Service")
                        sendLoadUserIntent()
                    }
                    lookup.contact = `object`
                    lookup.status = 1
                    onLookupResult(lookup)
                }
            }
        }
    }

    override fun onNoDataChanged() {
        when (kind) {
            // Kind 9 ignores "no data changed"; every other kind treats target as a
            // QrCardsPresenter.
            9 -> {
            }

            else -> {
                val fragment = target as QrCardsPresenter
                if (!fragment.isCleared) {
                    // NO_CARDS is set only if nothing is shown yet.
                    if (fragment.cards.isEmpty()) {
                        fragment.logInfo("apiCallback: this dome/contact has no cards")
                        do {
                            val value = fragment.uiState.value
                        } while (!fragment.uiState.compareAndSet(value, SimpleStates.NO_CARDS))
                    }
                }
            }
        }
    }

    override fun onError(t: Throwable) {
    }

    override fun onError(errorCode: String?, errorMsg: String?, detailedErrorMsg: String?) {
        when (kind) {
            9 -> {
                AppLogger.error("contactDataCacheCallback: onError, message: " + errorMsg + ", code: " + errorCode)
                (target as ContactDetailsPresenter).mView.showError(
                    ApiError(null, errorMsg, errorCode)
                )
            }

            15 -> {
                val getQrPresenter = target as QrCardsPresenter
                if (!getQrPresenter.isCleared) {
                    // ERROR is set only while no cards are shown, so existing cards stay visible
                    // after a failed refresh.
                    if (getQrPresenter.cards.isEmpty()) {
                        getQrPresenter.logError("apiCallback: onError: $errorMsg, code: $errorCode")
                        do {
                            val value = getQrPresenter.uiState.value
                        } while (!getQrPresenter.uiState.compareAndSet(value, SimpleStates.ERROR))
                    }
                }
            }

            16 -> {
                val presenter = target as ApiContactListSection
                // An error is ignored while contacts are already shown, so a failed later page
                // keeps the existing list.
                if (CommonUtils.isEmpty(presenter.contacts)) {
                    try {
                        // parseInt throws for a null or non-numeric code. The catch then marks the
                        // data as failed and reports a section error instead of an empty view.
                        presenter.listener.onEmptyView(ApiContactListSection.emptyViewFor(presenter, Integer.parseInt(errorCode)))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        presenter.dataState.setDataFailure(
                            errorMsg,
                            BravaTix.appContext.getString(2131953289)
                        )
                        presenter.listener.onSectionError(presenter.sectionPosition)
                    }
                }
            }
            else -> {
                val intermediaryService = target as IntermediaryService
                intermediaryService.lookupFailed = true
                // Code "999" counts as an unregistered number. It skips the analytics event and
                // the load intent, and shows its own icon.
                val isUserNotRegistered = "999" == errorCode
                AppLogger.warn(
                    intermediaryService.logTag,
                    "Could not identify the user, message: $errorMsg, code: $errorCode"
                )

                if (!isUserNotRegistered) {
                    AppAnalytics.logEvent("android_app", "calllog_inpb_onl_noop", null, null)
                    intermediaryService.sendLoadUserIntent()
                }
                val message = intermediaryService.getString(2131952431)
                val number = intermediaryService.callState?.number
                val card = intermediaryService.callerCard
                // A card that already reached SUCCESS is never overwritten by a later error.
                if (card.status != CardStatus.SUCCESS) {
                    card.status = CardStatus.ERROR
                    card.reset()
                    card.setIcon(IconSpec(if (isUserNotRegistered) 2131232304 else 2131231679))
                    card.setBadge(BadgeSpec(2131231823))
                    CommonUtils.setText(card.titleView, number)
                    CommonUtils.setText(card.subtitleView, "")
                    CommonUtils.setText(card.messageView, message)
                }
            }
        }
    }

    override fun onFailure(error: ApiError?) {
        AppLogger.error("failure")
        if (error != null) {
            Helpers.showMessage((target as ConnectRequestHandler).context, 1, error.message)
        }
    }

    @Throws(Throwable::class)
    fun finalize() {
        // Releases the shared companion tracker, not one owned by this instance.
        if (kind == 10) {
            tracker?.release()
        }
    }

    override fun onResponse(
        call: Call<Any>,
        response: Response<Any>
    ) {
        // The service stops after the call whether it succeeded or failed.
        if (!response.isSuccessful) {
            AppLogger.error("DeclineShared: Response unsuccessful. Code: " + response.code())
        }
        (target as NotificationProcessorService).stopSelf()
    }

    override fun onFailure(
        call: Call<Any>,
        t: Throwable
    ) {
        AppLogger.error("DeclineShared: onFailure: $t")
        (target as NotificationProcessorService).stopSelf()
    }

    override fun onValueSelected(paramInt: Int) {
        (target as ColorPickerPanel).apply {
            val view = recyclerView
            // The task is posted, so it runs after the selection fields below are set.
            view.post(PanelTask(view, this, 1))
            this.selectedColor = paramInt
            preview.setBackgroundColor(paramInt)
            listener?.onValueSelected(paramInt)
        }
    }

    override fun onUpdateCheckResult(appUpdateCheckResponse: AppUpdateCheckResponse) {
        val activity = target as AppUpdateRequiredActivity
        try {
            // Navigation happens only when no update is required; otherwise the screen stays.
            if (!UpdateChecks.isUpdateRequired()) {
                val i = Intent(
                    AppUpdateRequiredActivity.contextOf(activity), HomeScreenV2::class.java
                )
                // CLEAR_TASK with NEW_TASK makes the home screen the task root, so back does not
                // return to this screen.
                i.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                            or Intent.FLAG_ACTIVITY_CLEAR_TASK
                )
                activity.startActivity(i)
                activity.finish()
            }
        } catch (ignored: Exception) {
        }
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        // The result goes back to the same Activity or Fragment that getHostActivity uses.
        when (kind) {
            13 -> (target as Activity).startActivityForResult(intent, requestCode)
            else -> (target as Fragment).startActivityForResult(intent, requestCode)
        }
    }

    fun recordEventSync(eventName: String, attributes: Map<String, Any>?) {
        synchronized((target as EventsModule).core) {
            // Monitors are reentrant, so recordEvent taking the same lock again while it is held
            // does not deadlock.
            recordEvent(eventName, attributes)
        }
    }

    fun recordEvent(eventName: String, attributes: Map<String, Any>?) {
        synchronized((target as EventsModule).core) {
            val analyticsImpl = target as EventsModule
            ModuleLog.debug(
                "[Events] Calling recordEvent: [$eventName]"
            )
            if (attributes != null) {
                // Segmentation limits are applied before the event is recorded.
                Segmentation.enforceLimits(
                    attributes,
                    analyticsImpl.core.config.limits.maxSegmentationValues as Int?,
                    "[Events] recordEvent,",
                    analyticsImpl.log
                )
            }
            (analyticsImpl.events as EventsModule).recordEventInternal(
                eventName,
                attributes,
                0.0,
                null
            )
        }
    }

    @Synchronized
    fun enqueueCall(call: HttpCall) {
        (target as ArrayDeque<Any>).add(call)
    }

    @Synchronized
    fun dequeueCall(call: HttpCall) {
        // A call removed twice, or never added, throws AssertionError. Both methods lock this
        // dispatcher, not the deque.
        if (!(target as ArrayDeque<Any>).remove(call)) {
            throw AssertionError("Call wasn't in-flight!")
        }
    }

    fun buildAnimationSet() {
        (target as ExpandingLayout).apply {
            val height = expandSize
            val heightExpansion = HeightExpansion(this, height)
            val widthExpansion = WidthExpansion(this, height)
            val set = AnimationSet()
            set.animations.add(heightExpansion.animation as Animation)
            set.animations.add(widthExpansion.animation as Animation)
            val endListener = ExpansionEndListener(this@TypedDispatcher, heightExpansion, widthExpansion)
            val listeners = set.listeners
            // contains() uses equals, so the end listener is added at most once per set.
            if (!listeners.contains(endListener)) {
                listeners.add(endListener)
            }
            Animation.play(set)
        }
    }

    fun restartReveal() {
        val controller = target as RevealController
        // Hide is cancelled first so it cannot finish after the reveal starts.
        controller.hideAnimator.cancel()
        val view = controller.view
        // The reveal restarts only from INVISIBLE. GONE and VISIBLE views are left unchanged.
        if (view.visibility == View.INVISIBLE) {
            view.visibility = View.VISIBLE
            controller.prepareReveal()
            controller.showAnimator.start()
        }
    }

    @Throws(ClientException::class)
    fun waitForConnection(trigger: PendingConnect) {
        (target as CommsClient).run {
            // Throws before registering the token, so a disconnected client never records the
            // pending message.
            if (!isConnected()) {
                logger.fine(className, "notifyConnect", "208")
                throw Helpers.createException(32104)
            }
            while (true) {
                val clientState = state
                // Sends only while at least four slots are free, keeping three in reserve. For
                // example, with maxInFlight 10 a message goes out once inFlight is 6 or less.
                // Until then the thread yields and retries without a timeout.
                if (clientState.inFlight < clientState.maxInFlight - 3) {
                    logger.fine(className, "notifyConnect", "510", arrayOf<Any?>(trigger.message.getKey()))
                    val message = trigger.message
                    // The token is registered before the send, so a completion arriving
                    // immediately can find it.
                    registerToken(trigger.token, message)
                    state.send(message)
                    return
                }
                Thread.yield()
            }
        }
    }

    fun renderFunction(descriptor: FunctionDeclaration, builder: StringBuilder) {
        (target as DeclarationPrinter).run {
            if (!startFromName()) {
                if (!(options.skipFunctionModifiers.getValue(options, PrinterOptions.PROPERTIES[5]) as Boolean)) {
                    renderAnnotations(builder, descriptor, null)
                    renderContextReceivers(builder, descriptor.contextReceiverParameters())
                    renderVisibility(descriptor.visibility, builder)
                    renderModalityForCallable(descriptor, builder)
                    if (options.renderAllModifiers.getValue(options, PrinterOptions.PROPERTIES[42]) as Boolean) {
                        renderMemberModifiers(descriptor, builder)
                    }
                    renderOverride(descriptor, builder)
                    // Modifiers other than suspend are printed only with renderAllModifiers;
                    // suspend is printed either way.
                    if (options.renderAllModifiers.getValue(options, PrinterOptions.PROPERTIES[42]) as Boolean) {
                        // A modifier inherited from an overridden declaration is shown only when always rendering modifiers.
                        val isOperator: Boolean =
                            descriptor.isOperator && (descriptor.overriddenDescriptors().none { overridden -> (overridden as FunctionDeclaration).isOperator } ||
                                    options.alwaysRenderModifiers.getValue(options, PrinterOptions.PROPERTIES[38]) as Boolean)
                        val isInfix: Boolean =
                            descriptor.isInfix && (descriptor.overriddenDescriptors().none { overridden -> (overridden as FunctionDeclaration).isInfix } ||
                                    options.alwaysRenderModifiers.getValue(options, PrinterOptions.PROPERTIES[38]) as Boolean)
                        renderModifier("tailrec", builder, descriptor.isTailrec())
                        renderModifier("suspend", builder, descriptor.isSuspend)
                        renderModifier("inline", builder, descriptor.isInline)
                        renderModifier("infix", builder, isInfix)
                        renderModifier("operator", builder, isOperator)
                    } else {
                        renderModifier("suspend", builder, descriptor.isSuspend)
                    }
                    renderMemberKind(descriptor, builder)
                    if (verbose()) {
                        if (descriptor.isHiddenToOvercomeSignatureClash()) builder.append("/*isHiddenToOvercomeSignatureClash*/ ")
                        if (descriptor.isHiddenForResolutionEverywhereBesideSupercalls()) builder.append("/*isHiddenForResolutionEverywhereBesideSupercalls*/ ")
                    }
                }
                builder.append(renderKeyword("fun"))
                builder.append(" ")
                renderTypeParameters(descriptor.typeParameters, builder, true)
                renderReceiver(descriptor, builder)
            }
            renderName(descriptor, builder, true)
            renderValueParameters(
                descriptor.valueParameters(),
                descriptor.hasSynthesizedParameterNames(),
                builder
            )
            renderReceiverAfterName(descriptor, builder)

            val returnType = descriptor.returnType
            if (!(options.withoutReturnType.getValue(options, PrinterOptions.PROPERTIES[10]) as Boolean)) {
                // With renderUnitReturnType off, a Unit return type is omitted. For example, fun
                // f(): Unit prints as fun f().
                if (!(options.renderUnitReturnType.getValue(options, PrinterOptions.PROPERTIES[9]) as Boolean) && returnType != null) {
                    if (!BuiltInChecks.isConstructedFrom(returnType, BuiltInNames.UNIT)) {
                        builder.append(": ")
                        builder.append(if (returnType == null) "[NULL]" else renderType(returnType))
                    }
                } else {
                    builder.append(": ")
                    builder.append(if (returnType == null) "[NULL]" else renderType(returnType))
                }
            }

            renderWhereSuffix(builder, descriptor.typeParameters)
        }
    }

    fun renderAccessor(l: AccessorDeclaration, o: StringBuilder, name: String) {
        (target as DeclarationPrinter).run {
            // Ordinal 0 prints "getter for" or "setter for" followed by the property. Ordinal 1
            // prints the accessor like a function. Any other ordinal prints nothing.
            when ((options.accessorRenderingPolicy.getValue(options, PrinterOptions.PROPERTIES[31]) as AccessorPolicy).ordinal) {
                0 -> {
                    renderMemberModifiers(l, o)
                    o.append(name + " for ")
                    val property = (l as AccessorImpl).correspondingProperty()
                    DeclarationPrinter.renderProperty(this, property, o)
                }
                1 -> {
                    renderFunction(l, o)
                }
            }
        }
    }

    fun createGroup2(
        groupName: String?,
        groupImagePath: String?,
        groupMembersSelected: HashSet<String>,
        feed: GroupCreationListener,
        adminName: String?
    ) {
        // A blank name or one longer than 50 characters returns without a request, and feed is
        // never called.
        if (CommonUtils.isBlank(groupName) || groupName!!.length > 50) return
        val body =
            CreateGroupBody(groupName, groupMembersSelected, adminName)
        var coverImage: FormPart? = null
        if (groupImagePath != null) {
            try {
                val fileCoverPhoto =
                    File(groupImagePath)
                val coverPhotoName = fileCoverPhoto.name
                val reqFile =
                    Body.create(MediaTypes.parse("image/*"), fileCoverPhoto)
                coverImage = Parts.formData("photo", coverPhotoName, reqFile)
            } catch (e: Exception) {
                e.printStackTrace()
                coverImage = null
            }
        }

        (target as BravaTixApiClient2).createGroup(body, coverImage).enqueue(
            ApiCallback(25, this, feed)
        )
    }

    @Synchronized
    fun clearAll() {
        (target as SharedPreferences).edit().clear().commit()
    }

    private fun onCompletionIgnored() {}

    private fun onDetailsProgress(progress: Int) {}

    private fun onCardsProgress(progress: Int) {}

    private fun onListProgress(progress: Int) {}

    private fun onLookupProgress(progress: Int) {}

    /**
     * Kind 22. checkNotNull throws NullPointerException for a null delegate, so target is never
     * null for this kind.
     */
    constructor(delegate: Delegate?) : this(Preconditions.checkNotNull(delegate), 22)

    /**
     * Kind 25. The marker file lives in the no-backup directory, which a backup restore does not
     * bring back. So if the marker is missing but the preferences already hold data, that data
     * came from a restore and is cleared.
     */
    constructor(context: Context) : this(context.getSharedPreferences("com.google.android.gms.appid", 0), 25) {
        val sharedPreferences = target as SharedPreferences
        val noBackupFilesDir = ContextCompat.getNoBackupFilesDir(context)
        val file = File(noBackupFilesDir, "com.google.android.gms.appid-no-backup")
        if (!file.exists()) {
            try {
                // createNewFile returns false if the file appeared in the meantime. In that case
                // nothing is cleared.
                if (file.createNewFile()) {
                    val empty = synchronized(this) {
                        sharedPreferences.all.isEmpty()
                    }
                    if (!empty) {
                        Log.i("FirebaseMessaging", "App restored, clearing state")
                        clearAll()
                    }
                }
            } catch (e: IOException) {
                // Level 3 is Log.DEBUG. A failure to create the marker is logged only at that
                // level, and the preferences are left as they are.
                if (Log.isLoggable("FirebaseMessaging", 3)) {
                    Log.d("FirebaseMessaging", "Error creating file in no backup dir: " + e.message)
                }
            }
        }
    }

    /**
     * Only kinds 8, 10 and 21 get a target here; every other kind leaves target null. Kind 21's
     * deque backs enqueueCall and dequeueCall.
     */
    constructor(kind: Int) : this(null, kind) {
        when (kind) {
            8 -> target = SecureRandom()
            10 -> {
                target = StorageFactory.open(BravaTix.appContext, Defaults.storageName(), false, false)
                // tracker lives in the companion object, so each kind-10 instance replaces it for
                // every instance.
                tracker = Tracker()
            }
            21 -> {
                ArrayDeque<Any>()
                ArrayDeque<Any>()
                target = ArrayDeque<Any>()
            }
        }
    }

    companion object {
        @JvmField
        var tracker: Tracker? = null

        @JvmStatic
        @Throws(NoSuchAlgorithmException::class)
        fun sha256Key(key: String, appId: String): ByteArray {
            val digest = MessageDigest.getInstance("SHA-256")
            return digest.digest((key + appId).toByteArray(StandardCharsets.UTF_8))
        }

        @JvmStatic
        fun roleLabel(it: IUserRole, adminName: String?): String? {
            // Unknown role keys return null. Only "member" also passes the role's own name to the
            // string.
            return when (it.key) {
                "admin" -> {
                    BravaTix.appContext.getString(
                        2131953548,
                        adminName
                    )
                }

                "owner" -> {
                    BravaTix.appContext.getString(
                        2131953550,
                        adminName
                    )
                }
                "member" -> {
                    BravaTix.appContext.getString(
                        2131953549,
                        adminName, it.name
                    )
                }
                else -> null
            }
        }

        @JvmStatic
        fun roleDisplayName(roleKey: String): String? {
            // All three roles share one format string; only the label argument differs.
            return when (roleKey) {
                "admin" -> BravaTix.appContext.getString(2131954155, "Admin")
                "owner" -> BravaTix.appContext.getString(2131954155, "Owner")
                "member" -> BravaTix.appContext.getString(2131954155, "Member")
                else -> null
            }
        }

        @JvmStatic
        @Throws(
            InvalidAlgorithmParameterException::class,
            InvalidKeyException::class,
            NoSuchAlgorithmException::class,
            BadPaddingException::class,
            IllegalBlockSizeException::class,
            NoSuchPaddingException::class
        )
        /**
         * Input layout is a 12-byte IV followed by the ciphertext with its 16-byte GCM tag, all
         * Base64 without line breaks. For example, 40 decoded bytes give a 12-byte IV, 12
         * plaintext bytes and a 16-byte tag. The size check only rejects input with nothing after
         * the IV. A shorter remainder still fails in doFinal because the tag is incomplete.
         */
        fun decryptAesGcm(base64IvAndCipher: String, key: String, appId: String): String {
            val data: ByteArray = Base64.decode(base64IvAndCipher, Base64.NO_WRAP)
            require(data.size > 12) { "Invalid input: too short" }

            val iv = data.copyOfRange(0, 12)
            val cipherText = data.copyOfRange(12, data.size)
            // The AES key is the SHA-256 of key and appId, so it is always 32 bytes (AES-256).
            // Decryption only works if encryptAesGcm was called with the same pair.
            val aesKey: ByteArray = sha256Key(key, appId)
            val secretKey: SecretKey = SecretKeySpec(aesKey, "AES")
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            val spec = GCMParameterSpec(128, iv)
            cipher.init(Cipher.DECRYPT_MODE, secretKey, spec)
            // doFinal checks the tag before returning anything. A wrong key, wrong appId or
            // altered byte throws here instead of returning garbage.
            val plainText = cipher.doFinal(cipherText)
            val result = String(plainText, StandardCharsets.UTF_8)
            // Only the byte arrays are zeroed. The returned String still holds the plaintext.
            Arrays.fill(plainText, 0.toByte())
            Arrays.fill(aesKey, 0.toByte())
            return result
        }

    }

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    /**
     * Needs a dispatcher built with kind 8, where target is a SecureRandom; any other kind throws
     * ClassCastException here. Output is Base64 of IV + ciphertext + tag. For example, a 5-byte
     * UTF-8 token becomes 12 + 5 + 16 = 33 bytes, which is 44 Base64 characters.
     */
    fun encryptAesGcm(token: String, key: String, appId: String): String {
        val aesKey = sha256Key(key, appId)
        val secretKey: SecretKey = SecretKeySpec(aesKey, "AES")
        // A fresh random IV is needed on every call. Reusing an IV with the same GCM key exposes
        // the plaintext and the authentication key.
        val iv = ByteArray(12).also { (target as SecureRandom).nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        val spec = GCMParameterSpec(128, iv)
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, spec)

        val plainBytes: ByteArray = token.toByteArray(StandardCharsets.UTF_8)
        val cipherText = cipher.doFinal(plainBytes)
        val combined: ByteArray = ByteBuffer.allocate(iv.size + cipherText.size)
            .put(iv)
            .put(cipherText)
            .array()
        Arrays.fill(plainBytes, 0.toByte())
        Arrays.fill(aesKey, 0.toByte())
        return Base64.encodeToString(combined, Base64.NO_WRAP)
    }
}
