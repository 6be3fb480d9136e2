/*
 * Receives one search's results on the executor thread; contactDocs is null when the search failed
 * with a parse or IO error.
 */
package app.search;

import java.util.ArrayList;

public interface SearchCallback {
	public void onResults(String query, ArrayList<ContactDocument> contactDocs);
}
