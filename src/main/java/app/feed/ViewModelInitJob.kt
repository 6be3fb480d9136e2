package app.feed

/**
 * Calling this again is harmless, because prependItem skips an item already selected.
 */
fun HomeFragment.initViewModel() {
    // Put the default entry at the front of the selected list
    mViewModel.prependItem(AppHelper.defaultItem)
}
