package app.common

import android.text.SpannedString
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity

// Kotlin forms of PermissionUtils' helpers, taking plain lambdas for the dialog buttons.

fun requestMediaPermissions(activity: FragmentActivity, requestCode: Int) =
    PermissionUtils.requestMediaPermissions(activity, requestCode)

fun showPermissionDialog(
    activity: AppCompatActivity,
    title: String?,
    message: SpannedString,
    positiveText: String,
    onPositive: () -> Unit,
    negativeText: String?,
    onNegative: () -> Unit
) = PermissionUtils.showPermissionDialog(
    activity, title, message, positiveText, { _, _ -> onPositive() }, negativeText, { _, _ -> onNegative() }
)
