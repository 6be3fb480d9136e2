/*
 * Handles focus changes for several screens, choosing the action by an integer kind and casting
 * the untyped owner to the screen that kind expects. Depending on kind, it shows the soft keyboard
 * in a colour picker or closes an open swipe row when one of its text fields changes focus. Other
 * kinds check the password length when the password field loses focus, or scroll a registration
 * form to a field that gains focus. Kinds 1 and 2 run the same logic on a PlankContainerLayout or
 * its AddressElementsView subclass.
 */
package app.ui.listeners;

import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;

import app.pager.AddressElementsView;
import app.pager.PlankContainerLayout;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.malinskiy.superrecyclerview.swipe.SwipeLayout;
import com.eltavik.registration.RegistrationStep1;
import com.eltavik.registration.RegistrationStep2;
import net.BravaTix.R;

// Focus listener shared by several screens; kind selects the behaviour for the owner.
public final class FocusDispatcher  implements View.OnFocusChangeListener {
    public final int kind;
    public final Object owner;

    public FocusDispatcher(Object owner_, int kind)
    { this.kind = kind;
      owner = owner_;
    }
    
    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        switch(kind) {
        case 0:
          if (hasFocus) {
            ColorPickerDialog dialog = (ColorPickerDialog) owner;
            ((InputMethodManager) dialog.getActivity().getSystemService("input_method")).showSoftInput(v, 1);
          }
          return;
        case 1:
          if (v instanceof EditText) {
            // Each EditText in a swipe row must carry its SwipeLayout as its view tag, and the
            // row's id is the key in selectedTags.
            SwipeLayout swipeLayout = (SwipeLayout) v.getTag();
            PlankContainerLayout layout = (PlankContainerLayout) owner;
            // Close the swipe row that owns the focused field if it is open
            if (layout.selectedTags.contains(swipeLayout.getId())) {
              layout.selectedTags.remove(swipeLayout.getId());
              swipeLayout.close(true, false);
            }
          }
          return;
        case 2:
          if (v instanceof EditText) {
            SwipeLayout swipeLayout = (SwipeLayout) v.getTag();
            PlankContainerLayout layout = (AddressElementsView) owner;
            if (layout.selectedTags.contains(swipeLayout.getId())) {
              layout.selectedTags.remove(swipeLayout.getId());
              swipeLayout.close(true, false);
            }
          }
          return;
        case 3:
          // Validate the password length once the field loses focus
          if (!hasFocus) {
            RegistrationStep1 step = (RegistrationStep1) owner;
            EditText passwordField = step.passwordField;
            if (v == passwordField) {
              // Six characters is the minimum: a five-character password shows the short-password
              // hint, while six or more reports success with a null message.
              if (passwordField.getText().toString().length() >= 6) {
                RegistrationStep1.showPasswordStatus(step, step.passwordField, true, null);
              } else {
                RegistrationStep1.showPasswordStatus(step, step.passwordField, false, step.getString(R.string.reg_password_short_hint));
              }
            }
          }
          return;
        default:
          // On gaining focus, the owner's ScrollView scrolls vertically by the field's Y
          // coordinate, truncated to int.
          if (hasFocus) {
            Log.i("greenDAO", "top:" + v.getTop() + " X:" + v.getX() + " Y:" + v.getY());
            // A field at Y 123.7 scrolls the form to 123; getY is measured relative to the field's
            // parent, not necessarily to the scroll content.
            int x = (int) v.getY();
            ((ScrollView) ((RegistrationStep2) owner).findViewById(R.id.registration_step_2_scroll)).scrollTo(0, x);
          }
          return;
        }
    }
}
