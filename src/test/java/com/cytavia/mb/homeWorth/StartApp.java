package com.cytavia.mb.homeWorth;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cytavia.mb.homeWorth.home.RedHomeActivity;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The start (not part of the suite): runs the portal replacement on 127.0.0.1, launches the
 * launcher activity against it, waits for the home lists and writes home.png into the build
 * folder (target/).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1000dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        Portal.start();
        RedHomeActivity activity = Robolectric.buildActivity(RedHomeActivity.class).setup().visible().get();
        RecyclerView localities = activity.findViewById(R.id.recycler_view_top_loalities);
        ViewPager projects = activity.findViewById(R.id.high_demand_viewpager);
        Portal.idleUntil(() -> localities.getAdapter() != null && projects.getAdapter() != null);
        // Runs the pending layout frames, which lay out the pager's pages.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View v = activity.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // The build folder (target/ unless -DbuildDir says otherwise) holds test-classes.
        File dir = new File(ClassLoader.getSystemResource("robolectric.properties").toURI()).getParentFile().getParentFile();
        try (OutputStream out = new FileOutputStream(new File(dir, "home.png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
