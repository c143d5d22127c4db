/*
 * Test helpers that MainActivityTest reuses, plus a manual launch. start stores the icon setting
 * first and then builds the activity, so the adapter finds the setting when rows are bound in
 * onCreate. settle pumps real time and the main looper together so image loads on other threads
 * can deliver results. list reaches the RecyclerView that MainActivity set as its whole content.
 * launch prints the visible rows and renders the window twice into a PNG.
 */
package com.file.compress.extract;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.file.compress.extract.adapter.All_compress_adapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's host here: starts MainActivity under Robolectric on the folder given by -Dpath, with
 * -Dextracted=true for the extracted list and -Did_icon=N stored as the app's settings would,
 * prints each row shown and writes a screenshot to target/screen.png.
 * Run: mvn test -Dtest=Launch -Dpath=/some/folder [-Dextracted=true] [-Did_icon=1]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    static MainActivity start(String path, boolean extracted, int idIcon) {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the value is stored before buildActivity runs onCreate.
        app.getSharedPreferences(All_compress_adapter.MY_PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putInt("id_icon", idIcon).commit();
        Intent intent = new Intent(app, MainActivity.class)
                .putExtra(MainActivity.EXTRA_PATH, path)
                .putExtra(MainActivity.EXTRA_EXTRACTED, extracted);
        // setup() drives create, start, resume and visible, so the RecyclerView is measured and
        // laid out and its child rows exist once this returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Lets Glide's background loads finish and reach the main looper. */
    static void settle() throws InterruptedException {
        // Thirty rounds of 100 ms give about 3 s both of wall time for background threads and of
        // looper time for posted and delayed main-thread tasks.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static RecyclerView list(MainActivity activity) {
        // setContentView(recyclerView) makes the RecyclerView the single child of the content
        // frame, so index 0 is the list.
        return (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void launch() throws Exception {
        // Without -Dpath the extra is null, and MainActivity falls back to its default folder.
        // Boolean.getBoolean is true only for the text "true", ignoring case.
        MainActivity activity = start(System.getProperty("path"), Boolean.getBoolean("extracted"),
                Integer.getInteger("id_icon", 0));
        RecyclerView list = list(activity);
        // getChildCount counts only the rows laid out on screen, not every entry of the folder.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println(((TextView) row.findViewById(R.id.file_item_name)).getText() + "  "
                    + ((TextView) row.findViewById(R.id.file_sub_count)).getText());
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        for (int pass = 0; pass < 2; pass++) {
            // The first pass starts the cross-fades of Glide's loads, the second draws them done.
            settle();
            screen.draw(new Canvas(bitmap));
        }
        // The path is relative to the working directory, and FileOutputStream fails if the target
        // folder does not exist there.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
