/*
 * Produces today's photo as a PhotoInfo, either by reusing a file for today that already carries
 * topic and author in its name, or by fetching metadata from the photo site, downloading the image
 * and writing its EXIF time. fetchPhoto fixes the order: prepareTargetPaths first sets the time,
 * the plain dated file and the temp file; buildNamedFile replaces that file with one naming topic
 * and author; downloadPhoto writes the temp file and renames it onto the named one. Every failure
 * returns a fresh PhotoInfo, so callers test getFile() for null.
 */
package com.brilatra.onemoment.photo;

import android.annotation.TargetApi;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.brilatra.onemoment.model.PhotoInfo;

public class PhotoDownloader {

    /**
     * A false onlyLocal lets an existing named file for today skip the network, with topic and
     * author read back from its name; a true onlyLocal skips that lookup. With withNetWork false
     * and no local hit the result is empty.
     */
    public static PhotoInfo fetchPhoto(boolean onlyLocal, boolean withNetWork) {
        PhotoInfo photoInfo = new PhotoInfo();

        prepareTargetPaths(photoInfo);

        File file;
        if (!onlyLocal) {
            file = findExistingPhoto(photoInfo.getFile());
            if (file != null) {
                photoInfo.setFile(file);
                applyNameParts(photoInfo, file);
                return photoInfo;
            }
        }

        if (!withNetWork) {
            photoInfo = new PhotoInfo();
        } else if (!loadPhotoData(photoInfo)) {
            photoInfo = new PhotoInfo();
        } else {
            // buildNamedFile returns null when topic, author or the plain file is missing, and
            // downloadPhoto then fails through its caught exception.
            photoInfo.setFile(buildNamedFile(photoInfo));
            if (!downloadPhoto(photoInfo)) {
                photoInfo = new PhotoInfo();
            } else {
                // The EXIF result is ignored; the photo is returned even if the tag could not be
                // written.
                setExifTime(photoInfo);
            }
        }

        return photoInfo;
    }

    private static File findExistingPhoto(File file) {
        File resultFile = null;
        if (file == null) {
            resultFile = null;
        } else if (!file.exists()) {
            // When the plain file is absent, its six digits are reused to search the same folder
            // for named variants.
            Matcher m = Pattern.compile("one_moment_([0-9]{6})\\.jpg").matcher(file.getName());
            if (!m.matches()) {
                resultFile = null;
            } else {
                String reg = String.format("one_moment_%1$s_.+_@.+\\.jpg", m.group(1));
                File[] subs = file.getParentFile().listFiles();
                if (subs == null) {
                    resultFile = null;
                } else {
                    // Keep the matching file with the shortest name
                    for (File sub : subs) {
                        if (!(sub.getName().length() <= 25 || !sub.getName().matches(reg) || resultFile != null && sub.getName().length() >= resultFile.getName().length())) {
                            resultFile = sub;
                        }
                    }
                }
            }
        } else if (!file.getName().matches("one_moment_[0-9]{6}_.+_@.+\\.jpg")) {
            // An existing plain dated name never matches the named pattern, so this branch gives
            // null for it.
            resultFile = null;
        } else {
            resultFile = file;
        }

        return resultFile;
    }

    private static boolean applyNameParts(PhotoInfo photoInfo, File file) {
        boolean ok = false;
        if (file != null) {
            Matcher m = Pattern.compile("one_moment_[0-9]{6}_(.+)_@(.+)\\.jpg").matcher(file.getName());
            if (m.matches()) {
                photoInfo.setTopic(m.group(1));
                photoInfo.setAuthor(m.group(2));
                ok = true;
            }
        }

        return ok;
    }

    private static boolean loadPhotoData(PhotoInfo photoInfo) {
        // The home page is tried only when the schedule request fails or has no usable first
        // photo.
        boolean ok = loadFromSchedule(photoInfo);
        if (!ok) {
            ok = loadFromHomePage(photoInfo);
        }

        return ok;
    }

    private static boolean loadFromSchedule(PhotoInfo photoInfo) {
        boolean ok = false;
        Log.d("ONE_MOMENT", "getOnePlusPicData1()");
        // The appended current time in milliseconds makes every query string differ; with userPost
        // false, downloadHtml sends the data as a GET query.
        String response = ImageUtils.downloadHtml("http://photos.oneplus.cn/schedule", "currentPage=1&month=&_=" + System.currentTimeMillis(), false, "UTF-8");
        if (response.length() != 0) {
            try {
                // A missing key makes getJSONObject, getJSONArray or getString throw, leaving ok
                // false; fields set before the throw stay on photoInfo and the home-page pass sees
                // them.
                JSONObject json = new JSONObject(response);
                JSONObject data = json.getJSONObject("data");
                if (data != null) {
                    JSONArray array = data.getJSONArray("photos");
                    if (array != null && !array.isNull(0)) {
                        JSONObject obj = array.getJSONObject(0);
                        photoInfo.setUrl(obj.getString("photoUrl"));
                        photoInfo.setTopic(obj.getString("photoTopic"));
                        photoInfo.setAuthor(obj.getString("author"));
                        ok = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return ok;
    }

    private static boolean loadFromHomePage(PhotoInfo photoInfo) {
        boolean ok = false;
        Log.d("ONE_MOMENT", "getOnePlusPicData2()");
        String response = ImageUtils.downloadHtml("http://photos.oneplus.cn/", null, false, "UTF-8");
        if (response.length() != 0) {
            // Each pattern takes its first match in the page; the second set of patterns below is
            // consulted only for fields still null.
            Matcher m = Pattern.compile(" +data-pic=\"(http[^\"]*)\">").matcher(response);
            if (m.find()) {
                photoInfo.setUrl(m.group(1));
            }

            m = Pattern.compile("<h3 class=\"card-title\">([^<]*)</h3>").matcher(response);
            if (m.find()) {
                photoInfo.setTopic(m.group(1).trim());
            }

            m = Pattern.compile("<div class=\"card-text\">[^\"]*<span>([^\"]*)</span>").matcher(response);
            if (m.find()) {
                photoInfo.setAuthor(m.group(1).trim());
            }

            if (photoInfo.getUrl() == null) {
                m = Pattern.compile("<div class=\"img-box\">[^<]*<img[^>]*data-src=\"(http[^\"]*)\"").matcher(response);
                if (m.find()) {
                    photoInfo.setUrl(m.group(1));
                }
            }

            if (photoInfo.getTopic() == null) {
                m = Pattern.compile("<p class=\"p-title\">([^<]*)</p>").matcher(response);
                if (m.find()) {
                    photoInfo.setTopic(m.group(1).trim());
                }
            }

            if (photoInfo.getAuthor() == null) {
                m = Pattern.compile("<div class=\"card-intro\">[^\"]*<dd>([^\"]*)</dd>").matcher(response);
                if (m.find()) {
                    photoInfo.setAuthor(m.group(1).trim());
                }
            }

            // Success means only that the page was non-empty; url, topic or author can still be
            // null, which makes buildNamedFile return null later.
            ok = true;
        }

        return ok;
    }

    private static void prepareTargetPaths(PhotoInfo photoInfo) {
        // Prefers a folder under the public pictures directory; if it cannot be created or
        // written, the parent of a new temp file is used instead.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "OneDayOnePhoto");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        if (!dir.exists() || !dir.canWrite() || dir.isFile()) {
            try {
                File tmpFile = File.createTempFile("test", null);
                dir = tmpFile.getParentFile();
                tmpFile.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // When no usable folder is found the method returns with file, temp file and time
            // unset, so every later step fails.
            if (!dir.exists() || !dir.canWrite()) {
                return;
            }
        }

        // Time and name both come from the start of the current local day: the plain name is
        // "one_moment_" plus six yyMMdd digits plus ".jpg", and the temp file appends ".tmp".
        Date today = DateUtils.startOfDay(DateUtils.daysFromNow(0));
        photoInfo.setTime(today.getTime());
        String fileName = String.format(Locale.US, "one_moment_%s.jpg",
                DateUtils.formatDate(today, "yyMMdd"));
        photoInfo.setFile(new File(dir, fileName));
        photoInfo.setTempFile(new File(dir, fileName + ".tmp"));
    }

    private static boolean downloadPhoto(PhotoInfo photoInfo) {
        boolean success = false;
        InputStream input = null;
        OutputStream output = null;

        try {
            URL url = new URL(photoInfo.getUrl());
            URLConnection conn = url.openConnection();
            conn.setConnectTimeout(4000);
            conn.setReadTimeout(4000);
            // The whole body is streamed into the temp file in 1024-byte chunks before the final
            // file is touched.
            input = conn.getInputStream();
            output = new FileOutputStream(photoInfo.getTempFile());
            byte[] buffer = new byte[1024];

            int read;
            while((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }

            // The target is replaced only if it is absent or can be deleted; otherwise success
            // stays false and the downloaded data remains in the temp file.
            if (!photoInfo.getFile().exists() || photoInfo.getFile().delete()) {
                success = photoInfo.getTempFile().renameTo(photoInfo.getFile());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return success;
    }

    private static File buildNamedFile(PhotoInfo photoInfo) {
        File namedFile = null;
        if (photoInfo.getFile() != null && photoInfo.getTopic() != null && photoInfo.getAuthor() != null) {
            Matcher m = Pattern.compile("one_moment_([0-9]{6})\\.jpg").matcher(photoInfo.getFile().getName());
            if (!m.matches()) {
                namedFile = null;
            } else {
                // Slashes, with any spaces before them, become commas and colons become dots, so
                // "Sky / Sea: Dawn" becomes "Sky, Sea. Dawn".
                String topic = photoInfo.getTopic().replaceAll(" */", ",").replaceAll(":", ".");
                String author = photoInfo.getAuthor().replaceAll(" */", ",").replaceAll(":", ".");
                // The date digits are kept from the plain name, giving the form that
                // findExistingPhoto and applyNameParts parse back.
                namedFile = new File(photoInfo.getFile().getParent(), String.format(Locale.US, "one_moment_%1$s_%2$s_@%3$s.jpg", m.group(1), topic, author));
            }
        }

        return namedFile;
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static boolean setExifTime(PhotoInfo photoInfo) {
        File file = photoInfo.getFile();
        Log.d("ONE_MOMENT", "fixExifTime() " + file);
        boolean ok = false;
        // Only .jpg or .jpeg names are touched, and the tag written is the day-start time from
        // prepareTargetPaths, not the moment of download.
        if (file != null && (file.getName().endsWith(".jpg") || file.getName().endsWith(".jpeg"))) {
            long time = System.currentTimeMillis();

            try {
                ExifInterface exif = new ExifInterface(file.getPath());
                exif.setAttribute("DateTime", DateUtils.formatTime(photoInfo.getTime(), "yyyy:MM:dd HH:mm:ss"));
                exif.saveAttributes();
                ok = true;
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("ONE_MOMENT", "Cost(fixExifTime): " + (System.currentTimeMillis() - time) + "ms");
            }
        }

        return ok;
    }

}
