/*
 * Finds and reads text assets stored under a com.vivo.compass/<locale> folder. getAssetPath picks
 * the folder through getLocaleFolder, which uses assetExists to check that the file is present for
 * the device's first locale and otherwise chooses en_US. readAssetText then reads any asset path
 * into one string.
 */
package com.vivo.compass.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class FileUtils {
    /**
     * Returns "" for a null context or an empty name; otherwise a path such as
     * "com.vivo.compass/zh_CN/help.txt".
     */
    public static String getAssetPath(Context context, String fileName) {
        if (context == null || TextUtils.isEmpty(fileName)) {
            return "";
        }

        String assetPath = "com.vivo.compass/" + getLocaleFolder(context, fileName) + "/" + fileName;
        Log.v("FileUtils", "assstPath: " + assetPath);

        return assetPath;
    }
    /**
     * fileName is a full asset path, such as one from getAssetPath. Line breaks are dropped while
     * joining, so "a\nb" reads as "ab"; an unreadable asset yields "".
     */
    public static String readAssetText(Context context, String fileName) {
        AssetManager am = context.getResources().getAssets();
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader reader = null;
        try {
            is = am.open(fileName);
            isr = new InputStreamReader(is, "UTF-8");
            reader = new BufferedReader(isr);
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (isr != null) {
                    isr.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }
    private static String getLocaleFolder(Context context, String fileName) {
        // Language and country in Locale toString form, for example "zh_CN" also for zh-Hans-CN;
        // getLocales needs API 24.
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        String assetFolderName = new Locale(locale.getLanguage(), locale.getCountry()).toString();
        Log.v("FileUtils", "assetFolderName: " + assetFolderName);
        // The en_US fallback is chosen without checking that it holds the file.
        if (assetExists(context, assetFolderName, fileName)) {
            return assetFolderName;
        }
        return "en_US";
    }

    /**
     * Needs an exact file-name match in the listed folder. Empty arguments, a null manager or an
     * IOException from the listing give false.
     */
    public static boolean assetExists(Context context, String assetFolder, String fileName) {
        boolean found = false;
        AssetManager assetManager = context.getAssets();
        if (assetManager == null || TextUtils.isEmpty(assetFolder) || TextUtils.isEmpty(fileName)) {
            return false;
        }
        try {
            String[] files = assetManager.list("com.vivo.compass/" + assetFolder);
            for (String file : files) {
                if (fileName.equals(file)) {
                    found = true;
                    break;
                }
            }
            return found;
        } catch (IOException e) {
        }
        return false;
    }
}
