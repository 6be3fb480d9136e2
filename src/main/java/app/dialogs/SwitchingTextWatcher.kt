/*
 * Dispatches text-change events from many screens: the integer kind picks a branch that casts the
 * target to one screen type and updates it. Most branches enable or disable buttons depending on
 * whether the text is blank. Others check an email, debounce searches and id checks by 300 ms, or
 * look up id availability in a cache or on the server and report through handler messages. The
 * kind must match the target's type, or the cast throws ClassCastException. Each kind acts in only
 * one of the three callbacks, and kind 17 acts in none.
 */
package app.dialogs

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.util.Patterns
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.chat.observers.ChatSubscriber
import app.chat.observers.TaskRunnable
import app.errors.ErrorConsumer
import app.group.edit.CreateGroupFragment
import app.idcheck.AvailabilityResultConsumer
import app.listeners.FlashVerificationFragment
import app.login2.RegisterEmailsFragment
import app.network.ApiClientFactory
import app.network.ApiClientManager
import app.pager.NameInputView
import app.registration.IdAvailabilityChecker
import com.google.gson.JsonObject
import com.bravatix.models.IContact
import com.bravatix.searchandexplore.SearchAndExploreActivity
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.views.EditTextWithClearButton
import com.eltavik.registration.RegistrationStep1
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Arrays
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.update
import app.attachments.CardSettingsSheet
import com.bravatix.fragments.ContactSearchFragment2
import documents.ChildFolderFragment

/**
 * TextWatcher shared by several screens; [kind] selects the behaviour applied to [target].
 */
class SwitchingTextWatcher(val target: Any, val kind: Int = 0): TextWatcher {
  /**
   * Kind 19 clears the NameInputView's name before each edit, so any typing resets it.
   */
  override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    when (kind) {
      19 -> if (start >= 0 && s != null) {
        (target as NameInputView).name = null
      }
    }
  }

  /**
   * Kinds not listed in this when, such as 5 or 8, fall to the else branch and treat the target as
   * the registration step with a password field.
   */
  override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    when (kind) {
      // Exactly one of the two add buttons is visible: the enabled one for non-blank text, the
      // disabled one for empty or whitespace-only text.
      0 -> {
        val dialog = target as AddContactDialog
        if (s != null && !s.isBlank()) {
          dialog.addContactEnabledBtn.visibility = View.VISIBLE
          dialog.addContactDisabledBtn.visibility = View.GONE
        } else {
          dialog.addContactDisabledBtn.visibility = View.VISIBLE
          dialog.addContactEnabledBtn.visibility = View.GONE
        }
      }
      2 -> (target as TextInputDialog).updatePositiveButton(s)
      3 -> (target as TextInputRadioDialog).updatePositiveButton(s)
      4 -> (target as InputDialogFragment).updateButtonState(s)
      6 ->  {
        (target as ButtonHolder).actionButton?.setEnabled(
          s != null && !s.isBlank())
      }
      9 -> {
        val fragment = target as RegisterEmailsFragment
        if (s != null && s.length > 0) {
          val pattern = Patterns.EMAIL_ADDRESS
          val email = s.toString()
          if (pattern.matcher(email.trim { it <= ' ' }).matches()) {
            fragment.mCustomEmail = email
            fragment.selectAllBox.tag = email
            fragment.selectAllBox.isChecked = true
            fragment.selectAllBox.isEnabled = true
            return
          }
          fragment.resetCustomEmail()
          return
        }
        fragment.resetCustomEmail()
      }
      // Both fields are read from the binding instead of s, so a change in either field
      // re-evaluates both flags before the save button is updated.
      16 -> {
        val fragment = target as CardSettingsSheet
        val binding = fragment.binding
        val firstField = binding.inputFirst
        fragment.nameValid = !firstField.text.toString().isBlank() && firstField.text.toString().length > 0
        val secondField = binding.inputSecond
        fragment.descValid = !secondField.text.toString().isBlank() && secondField.text.toString().length > 0
        fragment.updateSaveButton()
      }
      1, 7, 10, 13, 15, 17, 18, 19 -> {}
      // Reports to the checker's handler as follows. Text containing "@" sends what 5 with an
      // error text. One to five characters send what 0. Six or more send either the cached result
      // or what 2 followed by a server request. Empty text sends nothing.
      20 -> {
        AppLogger.debug("s: $s")
        val checker = target as IdAvailabilityChecker
        val errorView = (checker.activity as Activity).findViewById<TextView>(R.id.reg_login_error)
        if (errorView != null) {
          errorView.text = ""
        }
        // The cache lookup and the request use the field's current text, not s.
        var currentText = ""
        val input = checker.inputField as EditText?
        if (input != null && input.text != null) {
          currentText = (checker.inputField as EditText).text.toString()
        }
        if (s == null) {
          AppLogger.error("Username being entered is null.")
          return
        }
        if (s.toString().contains("@")) {
          val message = Message()
          val bundle = Bundle()
          bundle.putString("message", (checker.activity as android.content.Context).resources.getString(R.string.reg_error_id_email_not_allowed))
          message.what = 5
          message.data = bundle
          (checker.handler as Handler).sendMessage(message)
          return
        }
        if (s.length > 0 && s.length < 6) {
          val message = Message()
          val bundle = Bundle()
          bundle.putString("iid", s.toString())
          message.what = 0
          message.data = bundle
          (checker.handler as Handler).sendMessage(message)
          return
        }
        if (s.length >= 6) {
          // Cached values are strings. "true" in any case gives what 1, and anything else gives
          // what 0. Example: "abcdef" cached as "TRUE" sends what 1 with iid "abcdef".
          if (checker.availabilityCache.containsKey(currentText)) {
            AppLogger.debug("IntouchId found to be available in the cache. CACHE HIT")
            val message = Message()
            val bundle = Bundle()
            bundle.putString("iid", currentText)
            val availability = checker.availabilityCache
            if (availability.containsKey(currentText)) {
              val isAvailable = availability[currentText] as String
              AppLogger.debug("currentText: $currentText isAvailable $isAvailable")
              if (isAvailable.equals("true", ignoreCase = true)) {
                message.what = 1
                message.data = bundle
              } else {
                message.what = 0
                message.data = bundle
              }
            } else {
              message.what = 0
              message.data = bundle
            }
            (checker.handler as Handler).sendMessage(message)
            return
          }
          // On a cache miss, what 2 with a null id is sent first. The request then runs on the io
          // scheduler; its result goes to AvailabilityResultConsumer on the main thread, and
          // errors go to ErrorConsumer.
          Log.i("S", "IntouchId NOT available in the cache. CACHE MISS")
          val message = Message()
          val bundle = Bundle()
          bundle.putString("iid", null)
          message.what = 2
          message.data = bundle
          (checker.handler as Handler).sendMessage(message)
          Log.i("S", "IntouchId: $currentText sent to server to check for avaialability")
          try {
            val request = JsonObject()
            request.addProperty("iid", currentText)
            request.addProperty("consumer_key", ApiClientFactory.getConsumerCredentials().second as String)
            ApiClientManager.getInstance().apiService.checkIdAvailability(request)
              .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
              .subscribe(AvailabilityResultConsumer(checker), ErrorConsumer())
          } catch (e: Exception) {
            // A failure building or sending the request is only logged; no handler message reports
            // it.
            AppLogger.error("checkIntouchIdAvailability : Crash! Reason: " + e.message)
            AppUtils.logException(e, null, "Error while processing notification from MQTT.")
          }
        }
      }
      else -> {
        // Every change removes the password field's compound drawables, and the status is shown
        // again only from six characters. Example: five characters leave the field with no
        // indicator.
        val step = target as RegistrationStep1
        step.passwordField.setCompoundDrawables(null, null, null, null)
        if (step.passwordField.text.toString().length >= 6) {
          RegistrationStep1.showPasswordStatus(step, step.passwordField, true, null)
        }
      }
    }
  }

  override fun afterTextChanged(s: Editable?) {
    when (kind) {
      1 -> {
        val fragment = target as ContactIdDialogFragment
        // Edits arriving while the fragment is not added are ignored.
        if (!fragment.isAdded) {
          return
        }
        // Text equal to the contact's current id, ignoring case, triggers nothing.
        if (!s!!.toString().equals(fragment.contact.iid, ignoreCase = true)) {
          if (IContact.isUserNameValid(s.toString())) {
            // Removing all pending callbacks debounces the check: TaskRunnable kind 15 runs with
            // this watcher and the text only after 300 ms pass without another valid edit.
            fragment.handler.removeCallbacksAndMessages(null)
            if (AppUtils.isEmpty(fragment.query)) {
              fragment.hintText.text = fragment.getString(R.string.default_intouch_id_hint)
            } else {
              fragment.hintText.text = fragment.getString(R.string.default_search_hint)
            }
            fragment.clearButton.isEnabled = false
            fragment.progressView.visibility = View.VISIBLE
            fragment.contentView.visibility = View.VISIBLE
            fragment.statusText.text = fragment.getString(R.string.now_checking)
            fragment.statusText.setTextColor(
              ContextCompat.getColor(fragment.activity, R.color.gray2))
            fragment.handler.postDelayed(TaskRunnable(15, this, s), 300L)
          } else if (fragment.isAdded) {
            ContactIdDialogFragment.refreshStatus(fragment)
          }
        }
      }
      7 -> {
        val query = s.toString()
        val fragment = target as ChildFolderFragment
        // The query is pushed into the view model's state flow before the clear control is
        // refreshed.
        fragment.viewModel.searchQuery.update { query }
        fragment.updateSearchClear()
      }
      // Continue is enabled only for non-blank text.
      10 -> (target as FlashVerificationFragment).btnContinue.setEnabled(
        s != null && !s.isBlank() && s.length > 0)
      // Text equal to one of the search chip labels, case-sensitive, starts no search. A null s
      // throws.
      15 -> if (!Arrays.asList(*ContactSearchFragment2.chipSuggestions).contains(s!!.toString())) {
        val activity = target as SearchAndExploreActivity
        // Clearing the activity's disposables cancels a search still waiting out its 300 ms delay,
        // so only the latest text reaches ChatSubscriber kind 8.
        activity.disposables.clear()
        val disposable = Observable.just(s.toString()).delay(300L, TimeUnit.MILLISECONDS)
          .observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread())
          .subscribeWith(ChatSubscriber(this, 8))
        activity.disposables.add(disposable)
      }
      13 -> {
        // A null s throws here. The done button is enabled only while a name is entered.
        val isEmpty = AppUtils.isEmpty(s!!.toString())
        (target as CreateGroupFragment).doneButton.isEnabled = !isEmpty
      }
      // A null s leaves the clear button unchanged; otherwise the button is shown only while the
      // field has text.
      18 -> if (s != null) {
        val isEmpty = AppUtils.isEmpty(s.toString())
        val editText = target as EditTextWithClearButton
        if (isEmpty) {
          editText.clearButton.visibility = View.GONE
        } else {
          editText.clearButton.visibility = View.VISIBLE
        }
      }
    }
  }
}
