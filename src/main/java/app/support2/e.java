package app.support2;

import kotlin.reflect.KFunction;

/**
 * Adds no members to KFunction.
 */
public interface e extends KFunction {
}
