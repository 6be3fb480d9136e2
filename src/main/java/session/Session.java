/*
 * Joins DocumentListFragment and BaseSession and adds one getter returning a TypeProjection.
 */
package session;

import base.BaseSession;

import types.DocumentListFragment;
import types.TypeProjection;

public interface Session extends DocumentListFragment, BaseSession {
    TypeProjection getSession();
}
