/*
 * Stand-in for the Facebook SDK's batch of Graph API requests.
 */
package social;

import java.util.ArrayList;
import java.util.List;

public class FacebookRequestBatch {
    public final List<FacebookRequest> requests = new ArrayList<>();

    public FacebookRequestBatch(List<FacebookRequest> requests) {
        this.requests.addAll(requests);
    }
}
