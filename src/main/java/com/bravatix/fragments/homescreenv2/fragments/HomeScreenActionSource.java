/*
 * Declares no methods; HomeScreenResultCallback implements it purely as a type tag.
 */
package com.bravatix.fragments.homescreenv2.fragments;

public interface HomeScreenActionSource {
}
