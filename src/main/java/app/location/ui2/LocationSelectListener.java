/*
 * Callback interface for handing back a selected location: four strings, an Address and a location
 * Type.
 */
package app.location.ui2;

import com.bravatix.models.Address;
import com.bravatix.models.LocationUi.Companion.Type;

public interface LocationSelectListener {
    void onLocationSelected(String str, String str2, Address address, String str3, String str4, Type type);
}
