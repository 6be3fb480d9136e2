/*
 * Stand-in for the Facebook SDK's Graph user object: the profile fields by their Graph names
 * ("first_name", "last_name", "email", ...).
 */
package social;

import java.util.HashMap;
import java.util.Map;

public class GraphUser {
    public final Map<String, Object> properties = new HashMap<>();

    public Object getProperty(String name) {
        return properties.get(name);
    }
}
