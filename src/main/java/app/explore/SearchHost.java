package app.explore;

/**
 * The screen that hosts the search results.
 */
public interface SearchHost {
}
