/*
 * Contract deciding whether a scan query matches under given scan options.
 */
package app.scan;

import app.scan.model.ScanOptions;
import app.scan.model.ScanQuery;

public interface ClassFilter {

    boolean matches(ScanQuery query, ScanOptions options);
}
