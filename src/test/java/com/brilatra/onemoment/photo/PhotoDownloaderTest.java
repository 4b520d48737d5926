package com.brilatra.onemoment.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.brilatra.onemoment.TestSupport;
import com.brilatra.onemoment.model.PhotoInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import photosite.PhotoSite;

@RunWith(RobolectricTestRunner.class)
public class PhotoDownloaderTest {
    private final File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            "OneDayOnePhoto");
    /**
     * Today's stamp in yyMMdd form, the date part of every expected file name.
     */
    private final String today = DateUtils.formatTime(System.currentTimeMillis(), "yyMMdd");

    @Test
    public void reusesTodaysNamedFileWithTheShortestName() throws Exception {
        dir.mkdirs();
        String yesterday = DateUtils.formatDate(DateUtils.daysFromNow(-1), "yyMMdd");
        // Two files from today and one from yesterday; the expected pick is the shorter of today's
        // two names.
        for (String name : new String[]{"one_moment_" + today + "_Long Topic_@Some Author.jpg",
                "one_moment_" + today + "_Sky_@Ann.jpg", "one_moment_" + yesterday + "_Sea_@Bo.jpg"}) {
            new File(dir, name).createNewFile();
        }

        PhotoInfo photo = PhotoDownloader.fetchPhoto(false, false);
        assertEquals("one_moment_" + today + "_Sky_@Ann.jpg", photo.getFile().getName());
        // Topic and author are parsed from the name: the topic sits between the date and the @,
        // and the author comes after the @.
        assertEquals("Sky", photo.getTopic());
        assertEquals("Ann", photo.getAuthor());

        // With the first flag set no saved file is returned, even though today's files exist.
        assertNull(PhotoDownloader.fetchPhoto(true, false).getFile());
    }

    @Test
    public void fallsBackToTheHomePageWhenTheScheduleFails() throws Exception {
        HttpServer server = PhotoSite.start(TestSupport.SAMPLES.toPath(), 0);
        // This more specific context makes /schedule answer 500, while the PhotoSite handler still
        // serves / and /photos.
        server.createContext("/schedule", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        TestSupport.pointProxyAt(server);
        try {
            File file = PhotoDownloader.fetchPhoto(false, true).getFile();
            assertEquals(new File(dir, "one_moment_" + today + "_Evening Glow_@Lin Chen.jpg"), file);
            assertTrue(file.length() > 0);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void namesTheFileWithoutSlashesOrColons() throws Exception {
        File folder = Files.createTempDirectory("photos").toFile();
        Files.copy(new File(TestSupport.SAMPLES, "sea.jpg").toPath(), new File(folder, "sea.jpg").toPath());
        // One listed photo with a slash and a colon in its topic and a colon in its author; the
        // expected name turns "Sky / Sea: Dawn" into "Sky, Sea. Dawn" and "A:B" into "A.B".
        Files.write(new File(folder, "photos.txt").toPath(), "sea.jpg|Sky / Sea: Dawn|A:B\n".getBytes("UTF-8"));
        HttpServer server = TestSupport.pointProxyAt(PhotoSite.start(folder.toPath(), 0));
        try {
            assertEquals("one_moment_" + today + "_Sky, Sea. Dawn_@A.B.jpg",
                    PhotoDownloader.fetchPhoto(false, true).getFile().getName());
        } finally {
            server.stop(0);
        }
    }
}
