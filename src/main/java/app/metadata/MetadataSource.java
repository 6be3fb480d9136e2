/*
 * Three accessors return sets, and three finders take a MemberName and return a FunctionEntry, a
 * Collection of properties or a TypeAliasEntry.
 */
package app.metadata;

import java.util.Collection;
import java.util.Set;

import members.FunctionEntry;
import members.TypeAliasEntry;

import names.MemberName;

/**
 * Name-based lookup of declared members.
 */
public interface MetadataSource {

    Set getKeys();
    
    Set getSubtypeNames();
    
    Set getNestedClassNames();

    FunctionEntry findFunctions(MemberName name);

    Collection findProperties(MemberName name);

    TypeAliasEntry findTypeAlias(MemberName name);

}
