package searchcontrol;

/**
 * The query of the search screen (SearchAndExploreActivity); clear() forgets it when the user
 * clears the search box.
 */
public final class SearchController {
    public String query;

    public void clear() {
        query = null;
    }
}
