/*
 * Builds a vertical form section with a header row (a title and a clickable icon) followed by a
 * single full-name text field, and converts between that field and a Name object. setName writes a
 * Name into the field and caches it. getName reads it back, either as five trimmed parts from the
 * structured fields when structured is true, or as one Name built from the full-name text. Both
 * methods share the cached name field, so what getName returns in unstructured mode depends on
 * whether setName or an earlier getName already filled it.
 */
package app.pager;

import android.animation.LayoutTransition;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravatix.R;
import com.bravatix.models.Name;
import com.bravatix.utils.AppLogger;

import app.dialogs.SwitchingTextWatcher;
import app.ui2.ClickHandler;

/**
 * View responsible for taking name of the user.
 */
public final class NameInputView extends LinearLayout {

    public final Context context;
    public final SwitchingTextWatcher textWatcher;
    /**
     * When true, getName reads the five structured part fields by id, so those views must already
     * be in this layout's tree.
     */
    public boolean structured = false;
    /**
     * Cache returned by getName in unstructured mode; null means the next getName call rebuilds it
     * from the full-name text.
     */
    public Name name = null;

    public NameInputView(Context context) {
        super(context, null, 0);
        this.context = context;

        textWatcher = new SwitchingTextWatcher(this, 19);
        setOrientation(VERTICAL);

        // Add name header.
        LayoutInflater infl = LayoutInflater.from(context);
        // Inflated without attaching so the icon and title can be wired before the header is added
        // as the first child.
        View header = infl.inflate(R.layout.generic_header, this, false);
        TextView tvTitle = (TextView) header.findViewById(R.id.iv_generic_header_title);
        ImageView imgIcon = (ImageView) header.findViewById(R.id.iv_generic_header_icon);
        imgIcon.setImageResource(R.drawable.ic_btn_name_bubble);
        imgIcon.setOnClickListener(new ClickHandler(this, 11));

        tvTitle.setText(context.getString(R.string.full_name));
        addView(header);

        // With attachToRoot true, inflate returns this layout itself, so the lookup below searches
        // the whole tree, header included.
        View nameEditor = infl.inflate(R.layout.name_editor, this, true);
        EditText etText = (EditText) nameEditor.findViewById(R.id.et_name_editor_text);
        etText.addTextChangedListener(textWatcher);
        etText.setHint(context.getString(R.string.name_editor_hint));
        // The id is reassigned so getName and setName can find the field by et_full_name, and
        // findViewById returns the first match with that id.
        etText.setId(R.id.et_full_name);

        setLayoutTransition(new LayoutTransition());
        setId(R.id.ll_name_view);
    }

    public Name getName() {
        if(structured) {
            String prefix = "";
            String first = "";
            String middle = "";
            String suffix = "";
            String last = "";
            // Iterate through views and name components.
            for (int i = 0; i < 5; i++) {
                switch (i) {
                    case 0:
                        prefix = ((EditText) findViewById(R.id.et_structured_name_prefix)).getText().toString();
                        break;
                    case 1:
                        first = ((EditText) findViewById(R.id.et_structured_name_first)).getText().toString();
                        break;
                    case 2:
                        middle = ((EditText) findViewById(R.id.et_structured_name_middle)).getText().toString();
                        break;
                    case 3:
                        last = ((EditText) findViewById(R.id.et_structured_name_last)).getText().toString();
                        break;
                    case 4:
                        suffix = ((EditText) findViewById(R.id.et_structured_name_suffix)).getText().toString();
                        break;
                    default:
                        break;
                }
            }
            // Parts are trimmed and passed in the order first, last, prefix, middle, suffix; if
            // all five fields are empty this yields a Name built from five empty strings.
            return new Name(first.trim(), last.trim(), prefix.trim(), middle.trim(), suffix.trim(), null);
        } else {
            // Only the first call reads the text field, so later edits are not picked up until
            // name is reset to null, for example by setName(null). Example: type "Ann", call
            // getName, then change the text to "Bo"; getName still returns the Name built from
            // "Ann".
            if(name == null) {
                String editTextValue = ((EditText) findViewById(R.id.et_full_name)).getText().toString();
                name = new Name(editTextValue);
            }
            return name;
        }
    }

    public void setName(Name name) {
        this.name = name;
        // The name editor is taken to be the last child, after the header; if the layout has no
        // children, getChildAt returns null and nothing is written.
        final View ll_name_editor = getChildAt(getChildCount() - 1);
        if (ll_name_editor != null) {
            final TextView etFullName = (EditText) ll_name_editor.findViewById(R.id.et_full_name);
            if (etFullName != null) {
                etFullName.setHint(context.getString(R.string.hint_person_name));
                // A null name leaves the current text as it is, but the cleared cache makes the
                // next getName rebuild from that text.
                if(this.name != null)
                    etFullName.setText(this.name.getNameForDisplay().trim());
            } else {
                String tag = AppLogger.TAG;
            }
        }
    }

}
