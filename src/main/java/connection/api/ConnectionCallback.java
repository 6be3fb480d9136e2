/*
 * Receives the outcome of a connection request, either a parsed response or an error.
 */
package connection.api;

import com.bravatix.models.ApiError;
import com.bravatix.models.ConnectionResponse;

public interface ConnectionCallback {
    void onFailure(ApiError error);

    void onSuccess(ConnectionResponse connectionResponse);
}
