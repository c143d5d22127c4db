/*
 * Robolectric tests that build a small folder tree before each test, start MainActivity on it
 * through Launch.start, and find rows by their shown name. They check the size and count texts,
 * how the icon is chosen from the suffix, the entry type and the icon setting, Glide-loaded and
 * thumbnail images, and which taps open a folder in which mode.
 */
package com.file.compress.extract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File dir;

    @Before
    public void makeFolder() throws Exception {
        // Five files and two folders give the seven rows the first test counts. notes.xyz is 1500
        // bytes, and "full" holds one file and one folder.
        dir = tmp.newFolder("files");
        Files.write(new File(dir, "notes.xyz").toPath(), new byte[1500]);
        // The count of seven needs a case-sensitive file system, where report.pdf and REPORT.PDF
        // are two entries.
        for (String name : new String[] {"report.pdf", "REPORT.PDF", "pack.zip", "song.mp3"}) {
            new File(dir, name).createNewFile();
        }
        new File(dir, "full").mkdir();
        new File(dir, "full/a").createNewFile();
        new File(dir, "full/b").mkdir();
        new File(dir, "empty").mkdir();
    }

    /**
     * Searches only rows currently laid out, and fails the test instead of returning null when no
     * row has that name.
     */
    private static View row(MainActivity activity, String name) {
        RecyclerView list = Launch.list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text(row, R.id.file_item_name).equals(name)) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Drawable icon(View row) {
        return ((ImageView) row.findViewById(R.id.file_item_icon)).getDrawable();
    }

    private static void assertIcon(int drawable, View row) {
        // getDrawable returns a new Drawable each call, so equal constant states, not equal
        // objects, show the same drawable resource is shown.
        assertEquals(row.getContext().getDrawable(drawable).getConstantState(), icon(row).getConstantState());
    }

    /**
     * Writes a solid red image of the given size and format at quality 100 and returns the file.
     */
    private static File image(File folder, String name, int width, int height, Bitmap.CompressFormat format)
            throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        }
        return file;
    }

    /** How many of this process's open descriptors point at the file (Linux /proc). */
    private static long openHandles(File file) throws Exception {
        // toRealPath resolves links in the temporary folder's path so it matches what
        // readSymbolicLink returns for a descriptor.
        Path target = file.toPath().toRealPath();
        // /proc/self/fd exists only on Linux, and elsewhere Files.list throws.
        try (java.util.stream.Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).equals(target);
                } catch (Exception e) {
                    // A descriptor that closes while the list is read, or is not a link, counts as
                    // not pointing at the file.
                    return false;
                }
            }).count();
        }
    }

    @Test
    public void browseShowsNamesSizesAndCounts() {
        MainActivity activity = Launch.start(dir.getPath(), false, 0);
        assertEquals(7, Launch.list(activity).getChildCount());
        // 1500 bytes is shown as 1500 / 1000 = "1.50 kB".
        assertEquals("1.50 kB", text(row(activity, "notes.xyz"), R.id.file_sub_count));
        assertEquals("2 items", text(row(activity, "full"), R.id.file_sub_count));
        assertEquals("0 items", text(row(activity, "empty"), R.id.file_sub_count));

        // A missing folder makes listFiles return null, which leaves the adapter with no items.
        MainActivity missing = Launch.start(new File(dir, "missing").getPath(), false, 0);
        assertEquals(0, Launch.list(missing).getAdapter().getItemCount());
    }

    @Test
    public void iconsFollowSuffixThenType() {
        MainActivity activity = Launch.start(dir.getPath(), false, 0);
        assertIcon(R.drawable.pdf, row(activity, "report.pdf"));
        assertIcon(R.drawable.other, row(activity, "notes.xyz"));
        // The uppercase suffix gets the generic icon while "report.pdf" gets the pdf one, so
        // suffix matching is case-sensitive.
        assertIcon(R.drawable.other, row(activity, "REPORT.PDF"));
        assertIcon(R.drawable.other, row(activity, "song.mp3"));
        // A .zip archive shows the rar drawable.
        assertIcon(R.drawable.rar, row(activity, "pack.zip"));
        assertIcon(R.drawable.icon_folder_full, row(activity, "full"));
        assertIcon(R.drawable.icon_folder_empty, row(activity, "empty"));
    }

    @Test
    public void iconPreferenceSetsFallbackOrGlideImage() throws Exception {
        MainActivity mp4 = Launch.start(dir.getPath(), false, 2);
        // With setting 2 an unknown file falls back to the mp4 drawable, while a known suffix such
        // as .pdf keeps its own icon.
        assertIcon(R.drawable.mp4, row(mp4, "notes.xyz"));
        assertIcon(R.drawable.pdf, row(mp4, "report.pdf"));
        assertIcon(R.drawable.mp3, row(Launch.start(dir.getPath(), false, 3), "notes.xyz"));

        File pics = tmp.newFolder("pics");
        image(pics, "red.png", 8, 8, Bitmap.CompressFormat.PNG);
        MainActivity glide = Launch.start(pics.getPath(), false, 1);
        // With setting 1 the image comes through Glide on a background thread, so the test waits
        // before reading the row.
        Launch.settle();
        Drawable shown = icon(row(glide, "red.png"));
        // A cross-fade wraps the result, and layer 1 holds the loaded image.
        if (shown instanceof TransitionDrawable) {
            shown = ((TransitionDrawable) shown).getDrawable(1);
        }
        Bitmap drawn = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        shown.setBounds(0, 0, 4, 4);
        shown.draw(new Canvas(drawn));
        // A red centre pixel shows the decoded file is drawn rather than a placeholder.
        assertEquals(Color.RED, drawn.getPixel(2, 2));
        // No descriptor on the image may stay open after the load finishes.
        assertEquals(0, openHandles(new File(pics, "red.png")));
    }

    @Test
    public void tappingFolderRowOrMenuOpensIt() {
        MainActivity activity = Launch.start(dir.getPath(), false, 0);
        row(activity, "full").performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(new File(dir, "full").getPath(), opened.getStringExtra(MainActivity.EXTRA_PATH));

        // The row's menu view opens the folder too, and a folder with no children still opens.
        row(activity, "empty").findViewById(R.id.menu).performClick();
        opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(new File(dir, "empty").getPath(), opened.getStringExtra(MainActivity.EXTRA_PATH));

        // A file row starts nothing, so no intent is queued.
        row(activity, "notes.xyz").performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void extractedListAddsMediaAndOpensFolders() {
        MainActivity activity = Launch.start(dir.getPath(), true, 0);
        // In browse mode song.mp3 shows the generic icon, and in the extracted list it gets the
        // mp3 drawable.
        assertIcon(R.drawable.mp3, row(activity, "song.mp3"));
        row(activity, "full").performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(new File(dir, "full").getPath(), opened.getStringExtra(MainActivity.EXTRA_PATH));
        // The extracted mode is passed on to the opened folder.
        assertEquals(true, opened.getBooleanExtra(MainActivity.EXTRA_EXTRACTED, false));
    }

    @Test
    public void thumbnailKeepsAspectRatioAtHeight64() throws Exception {
        File pics = tmp.newFolder("pics");
        // A 256 × 128 image scaled to height 64 keeps its 2:1 ratio, which gives width 128.
        image(pics, "photo.jpeg", 256, 128, Bitmap.CompressFormat.JPEG);
        Files.write(new File(pics, "readme.txt").toPath(), "plain text".getBytes());
        MainActivity activity = Launch.start(pics.getPath(), true, 1);
        // This is read right after start without Launch.settle, so the extracted list's thumbnail
        // is already set as a BitmapDrawable by then.
        Bitmap thumbnail = ((BitmapDrawable) icon(row(activity, "photo.jpeg"))).getBitmap();
        assertEquals(128, thumbnail.getWidth());
        assertEquals(64, thumbnail.getHeight());
        assertEquals(0, openHandles(new File(pics, "photo.jpeg")));
        // A .txt file in the same list keeps its type icon under setting 1.
        assertIcon(R.drawable.txt, row(activity, "readme.txt"));
    }
}
