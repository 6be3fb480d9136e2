package com.bravatix.adapters;

import com.model.GroupPresets;

/**
 * Gets the group preset the user taps in PresetAdapter.
 */
public interface ItemMarker {
    void onPresetSelected(GroupPresets.Category.Preset preset);
}
