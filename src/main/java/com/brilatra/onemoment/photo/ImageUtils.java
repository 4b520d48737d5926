/*
 * Decodes bitmaps, picks one Palette.Swatch result from a bitmap, checks connectivity
 * and fetches text over HTTP for PhotoDownloader. The two swatch methods pass the bitmap to
 * Palette.from and choose among the objects it yields. downloadHtml blocks the caller
 * and never returns null, so callers test the returned length to detect failure.
 */
package com.brilatra.onemoment.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.graphics.Palette;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtils {

    public static Bitmap decodeBitmap(File file) {
        return decodeBitmap(file, Bitmap.Config.ARGB_8888);
    }

    /**
     * Returns null when the file is null or missing, or when BitmapFactory cannot decode it;
     * targetConfig is only handed over as the preferred config in the options.
     */
    public static Bitmap decodeBitmap(File file, Bitmap.Config targetConfig) {
        Bitmap bitmap = null;
        if (file != null && file.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = targetConfig;
            bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        }

        return bitmap;
    }

    // Picks the swatch with the largest population
    public static Palette.Swatch getDominantSwatch(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        } else {
            // The six swatches are tried in order: a non-null vibrant swatch sets the bar to
            // its population, and each later one replaces the pick only when its population is
            // strictly greater, so ties keep the earlier. Example: 50, 80, 80 from vibrant, light
            // vibrant, dark vibrant pick light vibrant. If vibrant is null the bar starts at zero,
            // so the result stays null unless some later population exceeds zero.
            Palette.Swatch dominant = null;
            int maxPopulation = 0;
            Palette palette = Palette.from(bitmap).generate();
            dominant = palette.getVibrantSwatch();
            if (dominant != null) {
                int p = dominant.getPopulation();
                Log.d("ONE_MOMENT", "V C: " + Integer.toHexString(dominant.getTitleTextColor()) + " P: " + p);
                maxPopulation = p;
            }

            Palette.Swatch lightVibrant = palette.getLightVibrantSwatch();
            if (lightVibrant != null && lightVibrant.getPopulation() > maxPopulation) {
                maxPopulation = lightVibrant.getPopulation();
                dominant = lightVibrant;
                Log.d("ONE_MOMENT", "VL C: " + Integer.toHexString(lightVibrant.getTitleTextColor()) + " P: " + maxPopulation);
            }

            Palette.Swatch darkVibrant = palette.getDarkVibrantSwatch();
            if (darkVibrant != null && darkVibrant.getPopulation() > maxPopulation) {
                maxPopulation = darkVibrant.getPopulation();
                dominant = darkVibrant;
                Log.d("ONE_MOMENT", "VD C: " + Integer.toHexString(darkVibrant.getTitleTextColor()) + " P: " + maxPopulation);
            }

            Palette.Swatch muted = palette.getMutedSwatch();
            if (muted != null && muted.getPopulation() > maxPopulation) {
                maxPopulation = muted.getPopulation();
                dominant = muted;
                Log.d("ONE_MOMENT", "M C: " + Integer.toHexString(muted.getTitleTextColor()) + " P: " + maxPopulation);
            }

            Palette.Swatch lightMuted = palette.getLightMutedSwatch();
            if (lightMuted != null && lightMuted.getPopulation() > maxPopulation) {
                maxPopulation = lightMuted.getPopulation();
                dominant = lightMuted;
                Log.d("ONE_MOMENT", "ML C: " + Integer.toHexString(lightMuted.getTitleTextColor()) + " P: " + maxPopulation);
            }

            Palette.Swatch darkMuted = palette.getDarkMutedSwatch();
            if (darkMuted != null && darkMuted.getPopulation() > maxPopulation) {
                maxPopulation = darkMuted.getPopulation();
                dominant = darkMuted;
                Log.d("ONE_MOMENT", "MD C: " + Integer.toHexString(darkMuted.getTitleTextColor()) + " P: " + maxPopulation);
            }

            return dominant;
        }
    }

    public static Palette.Swatch getPaletteSwatch(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        } else {
            // Falls back from vibrant to muted only when vibrant is null; the result can still be null.
            Palette palette = Palette.from(bitmap).generate();
            Palette.Swatch swatch = palette.getVibrantSwatch();
            if (swatch == null) {
                swatch = palette.getMutedSwatch();
            }

            return swatch;
        }
    }

    public static boolean isNetworkAvailable(Context context, boolean wifiOnly) {
        boolean success = false;
        if (context != null) {
            // Any available network counts while wifiOnly is false; with wifiOnly set, the active
            // network must also be Wi-Fi. A null context, manager or active network gives
            // false.
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo ni = cm.getActiveNetworkInfo();
                if (ni != null) {
                    success = ni.isAvailable();
                    if (wifiOnly) {
                        success &= ni.getType() == ConnectivityManager.TYPE_WIFI;
                    }
                }
            }
        }

        return success;
    }

    public static String downloadHtml(String reqUrl, String reqData, boolean userPost, String charset) {
        long timeStart = System.currentTimeMillis();
        System.out.println("downloadHtml: " + reqUrl + ", " + reqData);
        StringBuilder response = new StringBuilder();
        HttpURLConnection conn = null;
        BufferedReader reader = null;

        try {
            // Data goes into the query string only for a GET that has data: userPost false with
            // reqData "a=1" requests reqUrl?a=1, while userPost true with the same data keeps the
            // bare URL and sends it as the POST body. Null reqData always fetches the bare URL
            // with GET.
            if (userPost && reqData != null || reqData == null) {
                URL url = new URL(reqUrl);
                conn = (HttpURLConnection)url.openConnection();
            } else {
                URL url = new URL(reqUrl + "?" + reqData);
                conn = (HttpURLConnection)url.openConnection();
            }

            // Four-second connect and read timeouts bound how long the calling thread can block on
            // each step.
            conn.setConnectTimeout(4000);
            conn.setReadTimeout(4000);
            conn.setUseCaches(false);
            if (!userPost || reqData == null) {
                conn.setRequestMethod("GET");
            } else {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                // The body is encoded with the platform default charset, while the reply is
                // decoded with the charset argument.
                out.write(reqData.getBytes());
                out.flush();
                out.close();
            }

            reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), charset));

            String line;
            while((line = reader.readLine()) != null) {
                response.append(line).append("\n");
            }

            // Lines are rejoined with "\n" and the last newline removed, so a body "a\r\nb\r\n"
            // comes back as "a\nb".
            if (response.length() > 0) {
                response.setLength(response.length() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A page cut off by an error is not returned as if it were whole.
            response.setLength(0);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (conn != null) {
                conn.disconnect();
            }

        }

        long timeEnd = System.currentTimeMillis();
        System.out.println("downloadHtml: " + (timeEnd - timeStart) + "ms");
        return response.toString();
    }

}
