/*
 * Checks the static helpers of Utils and MyUtils under Robolectric with native graphics, so that
 * Bitmap pixels and PNG encoding behave as on a device. Media is a fake content provider,
 * registered only in getRealPathFromURI. Every query it answers returns one row with the DATA
 * column, so a content URI resolves through a cursor while a file URI is decoded directly.
 */
package io.dcloud.uniplugin.utils;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.*;
import android.database.*;
import android.graphics.*;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilsTest {
    public static class Media extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Ignores every argument; the single path row is what getRealPathFromURI must read from
         * the cursor.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            c.addRow(new Object[]{"/sdcard/DCIM/a.jpg"});
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void compareVersions() { // same length, first longer, second longer
        // Parts compare as numbers, so 10 beats 9 in the second part even though "10" sorts before
        // "9" as text. Only a strictly newer first version gives true.
        assertTrue(Utils.compareVersions("1.10.0", "1.9.5"));
        assertFalse(Utils.compareVersions("1.2.3", "1.2.3"));
        // An extra trailing part makes the first version newer only when it is not zero: 1.2.1
        // beats 1.2, but 1.2.0 equals 1.2.
        assertTrue(Utils.compareVersions("1.2.1", "1.2"));
        assertTrue(Utils.compareVersions("2.1", "2"));
        assertFalse(Utils.compareVersions("1.2.0", "1.2"));
        assertFalse(Utils.compareVersions("1.2", "1.2.1"));
    }

    @Test
    public void bytesToKB() {
        // 1536 bytes is 1.5 KB and 2560 bytes is 2.5 KB. Both give "2", which fits rounding half
        // to even and not half up.
        assertEquals("2", Utils.bytesToKB(1536));
        assertEquals("2", Utils.bytesToKB(2560));
    }

    @Test
    public void readFile() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).get();
        // The expected text joins the asset's lines with \n and ends with one more, so readFile
        // must return lines in that form. A missing asset gives null.
        String expected = String.join("\n", Files.readAllLines(
                Paths.get("src/main/assets/index.html"), Charset.defaultCharset())) + "\n";
        assertEquals(expected, Utils.readFile(a, "index.html"));
        assertNull(Utils.readFile(a, "missing.json"));
    }

    @Test
    public void getRealPathFromURI() {
        Robolectric.setupContentProvider(Media.class, "media.test");
        Context c = RuntimeEnvironment.getApplication();
        // The %20 in the file URI must come back as a space.
        assertEquals("/sdcard/a b.png", Utils.getRealPathFromURI(c, Uri.parse("file:///sdcard/a%20b.png")));
        assertEquals("/sdcard/DCIM/a.jpg", Utils.getRealPathFromURI(c, Uri.parse("content://media.test/images/1")));
        // A scheme other than file or content gives null.
        assertNull(Utils.getRealPathFromURI(c, Uri.parse("https://host/a.png")));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void myUtils() {
        // xhdpi has density 2, so 3 px is 1.5 dp, which pxToDp rounds to 2. pxToDpfour keeps the
        // fraction: 300 / 2 = 150.
        assertEquals(2, MyUtils.pxToDp(RuntimeEnvironment.getApplication(), 3)); // 1.5 rounds up
        assertEquals(150f, MyUtils.pxToDpfour(RuntimeEnvironment.getApplication(), 300), 0f);
        Bitmap b = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        b.setPixel(1, 0, Color.RED);
        // Decoding the Base64 back into a bitmap and reading pixel (1, 0) checks that the encoding
        // keeps exact colours.
        byte[] png = Base64.decode(MyUtils.bitmap2String(b), Base64.DEFAULT);
        assertEquals(Color.RED, BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(1, 0));
    }
}
