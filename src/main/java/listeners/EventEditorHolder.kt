package listeners

import android.content.Context
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.Spinner
import com.bravatix.activities.StringSelectionListener

/**
 * Item-selected listener of a contact field's label (or type) spinner: the chosen entry becomes
 * selectedValue and goes to listener. editMode tells whether the field is being edited;
 * dateInputField is an event row's date field.
 */
class EventEditorHolder() : AdapterView.OnItemSelectedListener {
    @JvmField var context: Context? = null
    @JvmField var spinner: Spinner? = null
    @JvmField var editMode = false
    @JvmField var dateInputField: EditText? = null
    @JvmField var listener: StringSelectionListener? = null
    @JvmField var selectedValue: String? = null

    constructor(context: Context?, spinner: Spinner?) : this() {
        this.context = context
        this.spinner = spinner
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val item = parent?.getItemAtPosition(position) as? String ?: return
        selectedValue = item
        listener?.onSelected(item)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
