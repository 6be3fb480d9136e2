package tools;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start command (see README): runs the app under Robolectric as the system would. The
 * Application comes from the manifest; the activity is the manifest's MAIN/LAUNCHER one, or
 * {@code -Dactivity=<class>}. Prints the texts on screen and writes a PNG of it
 * ({@code -Dshot=<file>}, default target/screenshots/<Activity>.png). Not a test: Surefire runs it
 * only when named with {@code -Dtest=AppStart}. The backend stand-in (stubs/server) runs on a free
 * port of 127.0.0.1 and the app's base URL is pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        server.BackendStandIn backend = new server.BackendStandIn();
        backend.start(0);
        System.setProperty("bravatix.api.base", backend.baseUrl());
        System.out.println("APPSTART backend=" + backend.baseUrl());
        try {
            run();
        } finally {
            backend.stop();
        }
    }

    private void run() throws Exception {
        android.app.Application app = ApplicationProvider.getApplicationContext();
        System.out.println("APPSTART application=" + app.getClass().getName());
        Intent intent;
        String name = System.getProperty("activity");
        if (name == null || name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
            if (found.isEmpty()) throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
            name = found.get(0).activityInfo.name;
            intent = main.setClassName(app, name);
        } else {
            intent = new Intent().setClassName(app, name);
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        System.out.println("APPSTART activity=" + name);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        print(root, 0);
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("shot", "target/screenshots/" + cls.getSimpleName() + ".png"));
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("APPSTART screenshot=" + out.getPath() + " " + w + "x" + h);
    }

    private static void print(View view, int depth) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("APPSTART text " + "  ".repeat(depth) + view.getClass().getSimpleName() + ": " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), depth + 1);
        }
    }
}
