package app.sources;

/**
 * A source that loads its rows page by page.
 */
public interface PagedSource extends LoadMoreItem {
    boolean hasMoreData();

    void onLoadMoreRequested();

    void fetchPage(int sectionIndex, int pageSize, DocumentCallback callback);
}
