/*
 * Draws the started activity's decor view into a bitmap sized to the window and writes the result
 * as a PNG.
 */
package com.fenvelor.tesla;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.fenvelor.tesla.navigation.NavigationActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start: runs the app's launcher activity against the replacement servers and saves
 * a picture of its window as target/screen.png. Left out of the test run (see pom.xml).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        View window = startApp().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing produces real pixels only under the native graphics mode set on the class.
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
