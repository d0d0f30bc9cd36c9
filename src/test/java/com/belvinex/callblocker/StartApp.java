/*
 * Starts HomeActivity through Robolectric and lays out its window at 1080 by 1920. It then prints
 * the application class, the activity and every visible non-empty text, and draws the window into
 * a PNG. The native graphics mode makes the drawing produce real pixels, so the saved image shows
 * the actual layout.
 */
package com.belvinex.callblocker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvinex.callblocker.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): Robolectric does Android's part. The manifest's Application is created, the
 * launcher activity is started and resumed, its visible texts are printed and its window is saved
 * as target/start.png. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        for (int pass = 0; pass < 2; pass++) { // pending work first; the pager adds its pages in the first pass
            shadowOf(Looper.getMainLooper()).idle();
            // Exact specs force the root to the full size, whatever its layout params ask for.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
        }
        System.out.println("Application: " + activity.getApplication().getClass().getName());
        System.out.println("Started and resumed: " + activity.getClass().getName());
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, so the target directory must
        // already exist there or the stream fails to open.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Quality 100 has no effect on PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Walks the tree depth-first. A view that is not shown is skipped together with its whole
        // subtree, and only TextViews with text print, indented by two spaces.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
