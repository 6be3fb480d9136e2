package app.documents

/**
 * The outcome of fetching a folder's documents: Loading, Success or Failure.
 */
abstract class FetchResult
