/*
 * Stand-in for the image editor activity of the "Ananas" photo editor library
 * (iamutkarshtiwari.github.io.ananas.editimage), which is not served on Maven Central. It edits
 * nothing: it copies "source_path" to "output_path" and answers RESULT_OK with both paths and
 * is_image_edited = false, as the editor does when the user saves without a change.
 */
package iamutkarshtiwari.github.io.ananas.editimage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EditImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String source = getIntent().getStringExtra("source_path");
        String output = getIntent().getStringExtra("output_path");
        try (InputStream in = new FileInputStream(new File(source));
             OutputStream out = new FileOutputStream(new File(output))) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | NullPointerException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent result = new Intent();
        result.putExtra("source_path", source);
        result.putExtra("output_path", output);
        result.putExtra("is_image_edited", false);
        setResult(RESULT_OK, result);
        finish();
    }
}
