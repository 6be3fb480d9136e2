package com.bravatix.fragments.homescreenv2.fragments

/**
 * Told about a tag created from the home screen (HomeScreenFragment.mNewTagCreationListener).
 */
interface NewTagCreationListener
