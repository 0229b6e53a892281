/*
 * Static helpers that compare dotted version strings, read an asset into text, format a byte count
 * as whole kilobytes and turn a file or content Uri into a filesystem path. Each helper works on
 * its own and keeps no state between calls.
 */
package io.dcloud.uniplugin.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;

public class Utils {
    //version1 比 version2 新时返回 true
    public static boolean compareVersions(String version1, String version2) {
        // Either version being empty returns false; a null argument passes this check and then
        // throws NullPointerException at split.
        if (TextUtils.equals(version1, "") || TextUtils.equals(version2, "")) {
            return false;
        }

        // Every part must parse as an int: a part such as "1a", or the empty part that "1..2"
        // produces, throws NumberFormatException, and this method does not catch it.
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");

        // Equal lengths are compared part by part from the left, stopping at the first difference:
        // "1.10.0" against "1.9.5" returns true because 10 > 9. Versions that match in every part
        // fall through to false.
        if (parts1.length == parts2.length) {
            for (int i = 0; i < parts1.length; i++) {
                if (Integer.parseInt(parts1[i]) > Integer.parseInt(parts2[i])) {
                    return true;
                } else if (Integer.parseInt(parts1[i]) < Integer.parseInt(parts2[i])) {
                    return false;
                }
            }
        } else {
            if (parts1.length > parts2.length) {//第一个版本号比较长时
                // Only the shared parts are compared first: for "1.2.1" against "1.2", 1 and 2
                // match, then the extra 1 makes the result true, while "1.2.0" against "1.2"
                // returns false.
                for (int i = 0; i < parts2.length; i++) {
                    if (Integer.parseInt(parts1[i]) > Integer.parseInt(parts2[i])) {
                        return true;
                    } else if (Integer.parseInt(parts1[i]) < Integer.parseInt(parts2[i])) {
                        return false;
                    } else {
                        if (Integer.parseInt(parts1[i]) == Integer.parseInt(parts2[i])) { //一致的情况下
                            if (i == parts2.length - 1) {
                                // Shared parts all equal: the first is newer when an extra part
                                // is not 0.
                                for (int n = i + 1; n < parts1.length; n++) {
                                    if (Integer.parseInt(parts1[n]) != 0){
                                        return true;
                                    }else {
                                        if (n == parts1.length - 1) {
                                            return false;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {//第二个版本号比较长时
                for (int i = 0; i < parts1.length; i++) {
                    if (Integer.parseInt(parts1[i]) > Integer.parseInt(parts2[i])) {
                        return true;
                    } else if (Integer.parseInt(parts1[i]) < Integer.parseInt(parts2[i])) {
                        return false;
                    } else {//一致的情况下
                        // When the second version is longer and every part of the first matches,
                        // the first is never newer: "1.2" against "1.2.5" returns false at the
                        // last shared part. The length-1 test only skips this early return; "1"
                        // against "1.0" still ends at the final false.
                        if (Integer.parseInt(parts1[i]) == Integer.parseInt(parts2[i])
                                && parts1.length != 1){
                            if (i == parts1.length - 1){
                                return false;
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Reads a whole asset line by line and appends "\n" after every line, including the last, so a
     * file with no trailing newline gains one. Text is decoded with the platform default charset,
     * which is UTF-8 on Android. Returns null if the asset cannot be opened or read.
     */
    public static String readFile(Activity activity, String fileName){
        try {
            StringBuilder sb = new StringBuilder();
            BufferedReader br = new BufferedReader(new InputStreamReader(activity.getAssets().open(fileName)));
            String temp;
            while ((temp = br.readLine())!= null){
                sb.append(temp);
                sb.append("\n");
            }
            br.close();
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    //字节转Kb
    public static String bytesToKB(long byteSize) {
        // Pattern "#" keeps no decimals and rounds half-even by DecimalFormat's default: 1536
        // bytes is 1.5 KB and shows "2", and 2560 bytes is 2.5 KB and also shows "2".
        DecimalFormat decimalFormat = new DecimalFormat("#");
        return decimalFormat.format(byteSize / 1024.0);
    }

    /**
     * A file Uri returns its path directly, and a content Uri is queried for the MediaStore DATA
     * column of its first row. Null input, any other scheme, a null cursor or any exception during
     * the query returns null.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        if (context == null || contentUri == null) {
            return null;
        }

        if ("file".equalsIgnoreCase(contentUri.getScheme())) {
            return contentUri.getPath();
        } else if ("content".equalsIgnoreCase(contentUri.getScheme())) {
            ContentResolver resolver = context.getContentResolver();
            Cursor cursor = null;
            try {
                cursor = resolver.query(contentUri, null, null, null, null);
                if (cursor == null) {
                    return null;
                }
                // Throws IllegalArgumentException if the provider has no DATA column, and the
                // catch below turns that into null.
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                cursor.moveToFirst();
                return cursor.getString(column_index);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                // Closes the cursor on every path after the query returns one, including the
                // normal return and the error return.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return null;
    }
}
