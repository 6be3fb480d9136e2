// Stand-in for androidx.viewbinding.ViewBinding of the view binding runtime, which Maven Central
// does not serve: the interface a binding class implements.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
