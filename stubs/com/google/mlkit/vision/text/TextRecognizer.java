// Stand-in for com.google.mlkit.vision.text.TextRecognizer (ML Kit text recognition, not on
// Maven Central). Written from the app's callers: an on-device recognizer of an image's text.
package com.google.mlkit.vision.text;

import com.google.android.gms.common.api.OptionalModuleApi;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;

import java.io.Closeable;

public interface TextRecognizer extends Closeable, OptionalModuleApi {

    Task<Text> process(InputImage image);

    @Override
    void close();
}
