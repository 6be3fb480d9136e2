package app.support

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Base64
import android.util.DisplayMetrics
import android.view.DisplayCutout
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import android.webkit.URLUtil
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.annotation.Px
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import annotations.RequestSource
import app.attachment.DocumentAttachmentView
import builtins.BuiltIns
import checker.TypeEquivalence
import classids.ClassIdMapper
import com.google.android.gms.internal.mlkit_vision_text_common.zzf
import com.bravatix.R
import com.bravatix.models.Document
import com.bravatix.models.IContact
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.CacheManager
import commons.ClassLoaderObjectInputStream
import commons.IllegalStateError
import app.cards2.TaggedCallback
import cutout.DisplayCutoutListener
import descriptors.ClassDescriptor
import descriptors.TypeAliasDescriptor
import descriptors.TypeDescriptor
import app.dialogs.AddContactDialog
import app.dialogs.ContactCallback
import header.KotlinClassHeader
import headerbuilder.ClassHeaderBuilder
import headerbuilder.KotlinClassKind
import helpers.ReflectHelpers
import app.feed.query.MultiHolder
import http.RequestOptions
import http.RetryPolicy
import kindheader.KindHeaderVisitor
import kinds.DescriptorKind
import load.HeaderAnnotationNames
import app.videocompression.ErrorLogger
import mainthread.MainThreadScheduler
import metadataversion.MetadataVersion
import metadataversion.StringArrays
import app.network.ApiClientManager
import parser.ResponseFilter
import primaryheader.PrimaryHeaderVisitor
import primitives.PrimitiveDescriptor
import primitives.SerializerRegistry
import runtime.ReflectKotlinClass
import schedulers.RxSchedulers
import scopes.SetHolder
import secondaryheader.SecondaryHeaderVisitor
import serial.PrimitiveKind
import serial.SerialDescriptorBuilder
import serial.SerialDescriptorImpl
import serial.StructureKind
import storage.NotNullLazyValue
import types.AnyType
import types.FlexibleType
import types.KotlinType
import types.KotlinTypeFactory
import types.TypeConstructor
import types.TypeFactory
import types.TypeParameterProjection
import types.TypeProjectionImpl
import types.TypeUtils
import types.UnwrappedType
import app.map.fragment.IdentityNavigator
import visitors.AnnotationVisitor
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.ObjectOutputStream
import java.io.Serializable
import java.net.MalformedURLException
import java.net.URL
import kotlin.reflect.KProperty
import kotlinx.serialization.descriptors.SerialDescriptor

/**
 * Returns four corners in order: (zza, zzb); that point moved zzc along the angle zze in degrees;
 * that point moved zzd along the perpendicular; and the corner that closes the parallelogram. With
 * zza=10, zzb=20, zzc=5, zzd=3 and zze=90 the corners are (10,20), (10,25), (7,25), (7,20).
 */
fun computeRotatedCorners(z: zzf): List<Point> {
    val corners = arrayOf(Point(), Point(), Point(), Point())
    val sin = Math.sin(Math.toRadians(z.zze.toDouble()))
    val cos = Math.cos(Math.toRadians(z.zze.toDouble()))
    corners[0] = Point(z.zza, z.zzb)
    corners[1] = Point((z.zza.toDouble() + z.zzc * cos).toInt(), (z.zzb + z.zzc * sin).toInt())
    corners[2] = Point((corners[1].x - z.zzd * sin).toInt(), (corners[1].y + z.zzd * cos).toInt())
    // Built from the already truncated corners, so opposite sides stay equal in whole pixels.
    corners[3] = Point(
        corners[0].x + corners[2].x - corners[1].x,
        corners[0].y + corners[2].y - corners[1].y
    )
    return corners.asList()
}

// null as soon as one holder has no values
val Iterable<SetHolder>.superTypes: HashSet<Any?>?
    get() {
        // An empty iterable gives an empty set, not null; duplicate values collapse.
        val result = HashSet<Any?>()
        for (holder in this) {
            // The elvis return leaves the getter and discards what was already gathered.
            result.addAll(holder.values ?: return null)
        }
        return result
    }

fun getValue(lazyValue: NotNullLazyValue, p: KProperty<*>): Any? {
    return lazyValue.invoke()
}

// Replaces the arguments of every bound whose constructor has parameters by projections of those parameters
fun modifyTypeArguments(type: KotlinType): UnwrappedType {
    val unwrapped = type.unwrap()
    val result: UnwrappedType = if (unwrapped is FlexibleType) {
        var lower = unwrapped.lowerBound
        // Only classifiers with a declaration and at least one parameter are rewritten; the others
        // pass through as they are.
        if (lower.constructor.parameters.isNotEmpty() && lower.constructor.declarationDescriptor != null) {
            lower = TypeUtils.withArguments(lower, lower.constructor.parameters.map { TypeParameterProjection(it) }, null, 2)
        }
        var upper = unwrapped.upperBound
        if (upper.constructor.parameters.isNotEmpty() && upper.constructor.declarationDescriptor != null) {
            upper = TypeUtils.withArguments(upper, upper.constructor.parameters.map { TypeParameterProjection(it) }, null, 2)
        }
        KotlinTypeFactory.flexible(lower, upper)
    } else if (unwrapped is AnyType) {
        if (unwrapped.constructor.parameters.isNotEmpty() && unwrapped.constructor.declarationDescriptor != null) {
            TypeUtils.withArguments(unwrapped, unwrapped.constructor.parameters.map { TypeParameterProjection(it) }, null, 2)
        } else {
            unwrapped
        }
    } else {
        // Any unwrapped type that is neither flexible nor AnyType throws.
        throw IllegalStateError(6, 0.toByte())
    }

    return TypeUtils.withAttributesOf(result, unwrapped)
}

// First bound that is a class of a kind other than 2 and 5, otherwise the first bound
fun selectUpperBound(t: TypeDescriptor): KotlinType {
    var bestBound: KotlinType? = null

    for (upperBound in t.upperBounds) {
        val descriptor = upperBound.constructor.declarationDescriptor
        if (descriptor is ClassDescriptor && descriptor.kind != 2 && descriptor.kind != 5) {
            bestBound = upperBound
            break
        }
    }

    // first() throws NoSuchElementException when there are no bounds.
    return bestBound ?: t.upperBounds.first()
}

fun buildSerialDescriptor(
    serialName: String,
    kind: DescriptorKind,
    vararg typeParameters: SerialDescriptor,
    builder: SerialDescriptorBuilder.() -> Unit
): SerialDescriptorImpl {
    require(!serialName.isBlank()) { "Blank serial names are prohibited" }
    require(kind != StructureKind.CLASS) {
        "For StructureKind.CLASS please use 'buildClassSerialDescriptor' instead"
    }
    val sdBuilder = SerialDescriptorBuilder(serialName)
    // The builder block must run before elementDescriptors.size is read, so the element count
    // includes everything the block adds.
    sdBuilder.builder()
    return SerialDescriptorImpl(serialName, kind, sdBuilder.elementDescriptors.size, typeParameters.asList(), sdBuilder)
}

fun buildClassSerialDescriptor(
    serialName: String,
    vararg typeParameters: SerialDescriptor,
    builder: SerialDescriptorBuilder.() -> Unit
): SerialDescriptorImpl {
    require(!serialName.isBlank()) { "Blank serial names are prohibited" }
    val sdBuilder = SerialDescriptorBuilder(serialName)
    // Same ordering as above: the block runs before the element count is taken.
    sdBuilder.builder()
    return SerialDescriptorImpl(serialName, StructureKind.CLASS, sdBuilder.elementDescriptors.size, typeParameters.asList(), sdBuilder)
}

fun createSafeSerialDescriptor(serialName: String): PrimitiveDescriptor {
    require(!serialName.isBlank()) { "Blank serial names are prohibited" }
    for (primitives in SerializerRegistry.serializersByClass.keys) {
        // Throws NullPointerException if a registered primitive has no serial name.
        val primitiveSerialName = primitives.serialName()!!
        val builtinSerializerName = SerializerRegistry.serializerNameOf(primitiveSerialName)

        // A name is rejected if it equals a built-in serializer name, with or without the
        // "kotlin." prefix, ignoring case.
        require(
            !serialName.equals("kotlin.$builtinSerializerName", ignoreCase = true) &&
                    !serialName.equals(builtinSerializerName, ignoreCase = true)
        ) {
            """
                The name of serial descriptor should uniquely identify associated serializer.
                For serial name $serialName there already exist ${SerializerRegistry.serializerNameOf(builtinSerializerName)}Serializer.
                Please refer to SerialDescriptor documentation for additional information.
            """.trimIndent()
        }
    }
    return PrimitiveDescriptor(serialName, PrimitiveKind.STRING)
}

fun getBuiltIns(type: KotlinType): BuiltIns {
    return type.constructor.builtIns
}

fun dependsOnTypeParameter(
    type: KotlinType,
    typeParameter: TypeConstructor?,
    bounds: Set<Any?>?,
): Boolean {
    if (type.constructor == typeParameter)
        return true
    val declaredTypeParameters =
        (type.constructor.declarationDescriptor as? TypeAliasDescriptor)?.declaredTypeParameters
    for ((index, argument) in type.arguments.withIndex()) {
        val parameter = declaredTypeParameters?.getOrNull(index)
        // This reads as (parameter, bounds and containment) or star projection, so a star
        // projection is always skipped. Only type-alias arguments get a parameter, so for other
        // classes star projections are the only arguments skipped.
        val dependsOn = if (parameter != null && bounds != null && bounds.contains(parameter) || argument.isStarProjection) {
            false
        } else {
            dependsOnTypeParameter(argument.type, typeParameter, bounds)
        }
        if (dependsOn) return true
    }
    return false
}

fun collectTypeParameters(type: KotlinType, baseType: AnyType, result: LinkedHashSet<Any?>, visited: Set<Any?>?) {
    val descriptor = type.constructor.declarationDescriptor
    if (descriptor is TypeDescriptor) {
        // baseType's own parameter is never added; its upper bounds are walked instead.
        if (type.constructor != baseType.constructor) {
            result.add(descriptor)
        } else {
            for (upperBound in descriptor.upperBounds) {
                collectTypeParameters(upperBound, baseType, result, visited)
            }
        }
    } else {
        val declaredTypeParameters =
            (type.constructor.declarationDescriptor as? TypeAliasDescriptor)?.declaredTypeParameters
        for ((index, argument) in type.arguments.withIndex()) {
            val parameter = declaredTypeParameters?.getOrNull(index)
            // Arguments whose constructor is baseType's are skipped. This stops a self-referencing
            // bound such as T : Comparable<T> from recursing forever while baseType's own bounds
            // are expanded.
            if ((parameter == null || visited == null || !visited.contains(parameter)) &&
                !argument.isStarProjection &&
                !result.contains(argument.type.constructor.declarationDescriptor) &&
                argument.type.constructor != baseType.constructor
            ) {
                collectTypeParameters(argument.type, baseType, result, visited)
            }
        }
    }
}

fun areEquivalentTypes(transitionState: KotlinType, equalityProbe: KotlinType): Boolean {
    return TypeEquivalence.INSTANCE.areEquivalent(transitionState, equalityProbe)
}

fun toDefinitelyNotNull(c: KotlinType): UnwrappedType {
    return TypeFactory.makeDefinitelyNotNull(c, true)
}

fun asTypeProjection(type: KotlinType): TypeProjectionImpl {
    return TypeProjectionImpl(type)
}

fun createProjection(type: KotlinType, projectionKind: Int, typeParameter: TypeDescriptor?): TypeProjectionImpl {
    // a kind equal to the parameter's own variance is replaced by kind 1
    return TypeProjectionImpl(if (typeParameter != null && typeParameter.variance == projectionKind) 1 else projectionKind, type)
}

fun upperBoundMatches(typeParameter: TypeDescriptor, n: TypeConstructor?, set: Set<Any?>?): Boolean {
    val upperBounds = typeParameter.upperBounds
    // True when some bound depends on the parameter itself and, if n is given, has constructor n.
    // No bounds gives false.
    if (!upperBounds.isEmpty()) {
        for (upperBound in upperBounds) {
            if (dependsOnTypeParameter(upperBound, typeParameter.defaultType.constructor, set)
                && (n == null || upperBound.constructor == n)
            ) {
                return true
            }
        }
        return false
    }
    return false
}

fun withAnnotations(receiver: KotlinType, prepared: RequestSource): KotlinType {
    // The receiver itself is returned when both are empty.
    if (receiver.annotations.isEmpty() && prepared.isEmpty()) {
        return receiver
    }
    return receiver.unwrap().replaceAttributes(TypeUtils.createSubstitution(receiver.attributes, prepared))
}

fun createReflectKotlinClass(klass: Class<*>): ReflectKotlinClass? {
    val builder = ClassHeaderBuilder()
    builder.metadataVersionArray = null
    builder.extraString = null
    builder.extraInt = 0
    builder.data = null
    builder.strings = null
    builder.incompatibleData = null
    builder.headerKind = null
    builder.serializedIr = null
    for (annotation in klass.declaredAnnotations) {
        val annotationClass = annotation.annotationClass.java
        val classId = ClassIdMapper.classIdOf(annotationClass)
        val qualifiedName = classId.toQualifiedName()
        val visitor: AnnotationVisitor? = if (qualifiedName == HeaderAnnotationNames.PRIMARY_ANNOTATION) {
            PrimaryHeaderVisitor(builder, 23)
        } else if (qualifiedName == HeaderAnnotationNames.SECONDARY_ANNOTATION) {
            SecondaryHeaderVisitor(builder, 25)
        } else if (!ClassHeaderBuilder.IGNORE_OLD_METADATA && builder.headerKind == null) {
            val kind = ClassHeaderBuilder.HEADER_KIND[classId] as KotlinClassKind?
            if (kind != null) {
                builder.headerKind = kind
                KindHeaderVisitor(builder, 27)
            } else {
                null
            }
        } else {
            null
        }
        if (visitor != null) {
            ReflectHelpers.processAnnotation(visitor, annotation, annotationClass)
        }
    }
    val currentVersion = MetadataVersion.DEFAULT
    val header: KotlinClassHeader? = run {
        val versionArray = builder.metadataVersionArray
        if (builder.headerKind != null && versionArray != null) {
            val version = MetadataVersion(versionArray, (builder.extraInt and 8) != 0)
            // An incompatible version still yields a header, with the data moved to
            // incompatibleData.
            if (!version.isCompatibleWith(currentVersion)) {
                builder.incompatibleData = builder.data
                builder.data = null
            } else {
                val kind = builder.headerKind
                // A compatible class, file facade or multifile part without data yields no header,
                // so the function returns null.
                if ((kind == KotlinClassKind.CLASS || kind == KotlinClassKind.FILE_FACADE || kind == KotlinClassKind.MULTIFILE_CLASS_PART)
                    && builder.data == null
                ) {
                    return@run null
                }
            }
            val serializedIr = builder.serializedIr
            if (serializedIr != null) {
                StringArrays.decode(serializedIr)
            }
            KotlinClassHeader(
                builder.headerKind,
                version,
                builder.data,
                builder.incompatibleData,
                builder.strings,
                builder.extraString,
                builder.extraInt
            )
        } else {
            null
        }
    }
    if (header == null) {
        return null
    }
    return ReflectKotlinClass(klass, header)
}
