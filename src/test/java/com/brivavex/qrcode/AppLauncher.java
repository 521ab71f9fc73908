/*
 * The host's part of the start, not a test: Android would create QRCodeApplication and the
 * launcher activity; here Robolectric does. It launches MainActivity from its launcher intent (with
 * the launch.qrCodeObject property as the QR_CODE_OBJECT extra when given), keeps the main looper
 * running for launch.seconds so that the stand-ins can drive the app, then saves the screen as
 * target/screen.png. stubs/start.sh runs it; the test command leaves it out.
 */
package com.brivavex.qrcode;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        String qrCodeObject = System.getProperty("launch.qrCodeObject", "");
        if (!qrCodeObject.isEmpty()) {
            intent.putExtra("QR_CODE_OBJECT", qrCodeObject);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        long end = System.currentTimeMillis() + 1000L * Long.getLong("launch.seconds", 30);
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as target/screen.png");
    }
}
