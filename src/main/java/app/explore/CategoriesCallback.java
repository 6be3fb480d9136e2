package app.explore;

import com.bravatix.models.ApiError;
import com.bravatix.models.MicroAppCategoriesResponse;

/**
 * Receives the explore categories loaded from the server, or the error of that request.
 */
public interface CategoriesCallback {
    void onCategoriesLoaded(MicroAppCategoriesResponse response);

    void onCategoriesError(ApiError error);
}
