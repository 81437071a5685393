/*
 * Finds the launcher activity by asking the package manager for MAIN and LAUNCHER within the app's
 * own package, instead of naming a class, and builds it with Robolectric. After the home list
 * fills, every shown text is printed and the first one must be the home title. NATIVE graphics
 * mode is what makes draw give real pixels for the saved PNG.
 */
package com.brivelin.animelek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

/**
 * The README's start command: launches the manifest's launcher activity through the real
 * Application against the stand-in backend, prints the texts on its screen and saves a
 * screenshot to target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends AppTest {

    @Test
    public void appStartsToItsHomeScreen() throws Exception {
        // The manifest's Application class must be the one running.
        assertTrue(RuntimeEnvironment.getApplication() instanceof AnimeCloudApplication);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        // The first match is taken; the test throws if no launcher is declared or if the class
        // found is not an Activity.
        Activity activity = Robolectric.buildActivity(Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class)).setup().get();

        final ListView home = activity.findViewById(R.id.listview);
        waitUntil(() -> home.getAdapter().getCount() > 1);
        View screen = activity.getWindow().getDecorView();
        List<String> texts = shownTexts(screen);
        for (String text : texts) System.out.println(text);
        // The first text found on the screen must be the home title.
        assertEquals("الرئيسية", texts.get(0));
        assertTrue(texts.contains("آخر الانميات المضافة"));

        // The bitmap takes the decor view's laid-out size, and createBitmap throws on a width or
        // height of 0, so setup must have laid the view out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream doesn't create the target directory, so it must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
