// Stand-in for com.google.mlkit.vision.text.TextRecognition (ML Kit text recognition, not on
// Maven Central; its engine is a native library for Android only). It hands on to a served OCR
// engine, Debian's tesseract-ocr (/usr/bin/tesseract, x86 and Arm alike): the image it is given
// (the InputImage's bitmap) is written to a temporary PNG and read with `tesseract <png> stdout`,
// and the text read is the Text, as ML Kit's recognizer gives it, on the task's completion.
package com.google.mlkit.vision.text;

import android.graphics.Bitmap;

import com.google.android.gms.common.Feature;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class TextRecognition {

    /** The recognizer's own thread, as ML Kit runs its engine off the caller's thread. */
    private static final Executor ENGINE = Executors.newSingleThreadExecutor();

    private TextRecognition() {
    }

    public static TextRecognizer getClient(TextRecognizerOptions options) {
        return new TextRecognizer() {
            @Override
            public Task<Text> process(InputImage image) {
                Bitmap bitmap = image.getBitmapInternal();
                if (bitmap == null) {
                    return Tasks.forException(new IllegalArgumentException("only bitmap images are read (format " + image.getFormat() + ")"));
                }
                TaskCompletionSource<Text> recognized = new TaskCompletionSource<>();
                ENGINE.execute(() -> {
                    try {
                        recognized.setResult(new Text(read(bitmap)));
                    } catch (Exception e) {
                        recognized.setException(e);
                    }
                });
                return recognized.getTask();
            }

            @Override
            public void close() {
            }

            @Override
            public Feature[] getOptionalFeatures() {
                return new Feature[0];
            }
        };
    }

    /** The text tesseract reads in the picture (its lines as it prints them, trailing blank lines dropped). */
    private static String read(Bitmap bitmap) throws IOException, InterruptedException {
        File png = File.createTempFile("ocr", ".png");
        try {
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Process tesseract = new ProcessBuilder("tesseract", png.getPath(), "stdout")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String text = new String(tesseract.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (tesseract.waitFor() != 0) {
                throw new IOException("tesseract failed with " + tesseract.exitValue());
            }
            return text.strip();
        } finally {
            png.delete();
        }
    }
}
