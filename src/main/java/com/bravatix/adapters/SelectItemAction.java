/*
 * Selects the language row at a fixed position when invoked as a Kotlin no-argument function.
 */
package com.bravatix.adapters;

import com.bravatix.models.LanguageItem;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;
import runtime.UnitValue;

public final class SelectItemAction implements Function0 {
    public final LanguageAdapter adapter;
    public final int position;

    public SelectItemAction(LanguageAdapter languageAdapter, int position) {
        this.adapter = languageAdapter;
        this.position = position;
    }

    @Override
    public final Object invoke() {
        LanguageAdapter languageAdapter = this.adapter;
        ArrayList languages = languageAdapter.languages;
        int position = this.position;
        // Separator rows cannot be selected; invoking on one changes nothing.
        if (!(languages.get(position) instanceof LanguageItem.Separator)) {
            int previous = languageAdapter.selectedPosition;
            languageAdapter.selectedPosition = position;
            // With row 2 selected, invoking for row 5 redraws rows 2 and 5 and passes 5 to
            // onLanguageSelected. Invoking for row 2 again changes nothing and fires no callback.
            if (previous != position) {
                languageAdapter.notifyItemChanged(previous);
                languageAdapter.notifyItemChanged(languageAdapter.selectedPosition);
                Integer selected = languageAdapter.selectedPosition;
                languageAdapter.onLanguageSelected.invoke(selected);
            }
        }
        // Returns the Unit value because Function0 requires a result.
        return UnitValue.INSTANCE;
    }
}
