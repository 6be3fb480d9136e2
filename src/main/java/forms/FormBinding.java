/*
 * Holds the views of a form layout with a scroll view at its root: two text inputs, three radio
 * groups, five text views, a linear content area and two frame layouts. The constructor only
 * stores the views it is handed, and getRoot returns the scroll view, so nothing here inflates,
 * finds or checks views.
 */
package forms;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class FormBinding implements ViewBinding {
    public final EditText inputFirst;
    public final EditText inputSecond;
    public final LinearLayout linearContent;
    public final FrameLayout overlay;
    public final FrameLayout frameContainer;
    public final ScrollView scrollRoot;
    public final RadioGroup radioGroupFirst;
    public final RadioGroup radioGroupSecond;
    public final RadioGroup radioGroupThird;
    public final TextView textFirst;
    public final TextView textFifth;
    public final TextView textFourth;
    public final TextView textSecond;

    public final TextView textThird;


    /**
     * Arguments come in a different order from the field declarations, and overlay is last.
     * Callers must follow this parameter list exactly, or a view of the same type lands in the
     * wrong field.
     */
    public FormBinding(ScrollView rootView, FrameLayout frameContainer, EditText inputFirst, EditText inputSecond,
                       LinearLayout linearContent, RadioGroup radioGroupFirst, RadioGroup radioGroupSecond,
                       RadioGroup radioGroupThird, TextView textFirst, TextView textSecond, TextView textThird,
                       TextView textFourth, TextView textFifth, FrameLayout overlay) {
        this.scrollRoot = rootView;
        this.frameContainer = frameContainer;
        this.inputFirst = inputFirst;
        this.inputSecond = inputSecond;
        this.linearContent = linearContent;
        this.radioGroupFirst = radioGroupFirst;
        this.radioGroupSecond = radioGroupSecond;
        this.radioGroupThird = radioGroupThird;
        this.textFirst = textFirst;
        this.textSecond = textSecond;
        this.textThird = textThird;
        this.textFourth = textFourth;
        this.textFifth = textFifth;
        this.overlay = overlay;
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return scrollRoot;
    }

}
