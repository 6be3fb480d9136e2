/*
 * Contract returning sources for a scan query by type, by type within a member's scope, by name,
 * or all of them.
 */
package app.scan;

import app.scan.model.ScanQuery;
import app.scan.names.MemberName;

import java.util.Collection;

public interface SourceLister {

    Collection findByType(ScanQuery query);

    Collection findByTypeAndScope(MemberName member, ScanQuery query);

    Collection findByName(ScanQuery query);

    Collection findAll(ScanQuery query);
}
