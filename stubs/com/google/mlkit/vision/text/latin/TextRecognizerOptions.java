// Stand-in for com.google.mlkit.vision.text.latin.TextRecognizerOptions (ML Kit text
// recognition, not on Maven Central): the options of the Latin-script recognizer.
package com.google.mlkit.vision.text.latin;

public final class TextRecognizerOptions {

    public static final TextRecognizerOptions DEFAULT_OPTIONS = new TextRecognizerOptions();

    private TextRecognizerOptions() {
    }
}
