/*
 * Mutable holder for one photo's local file, staging file, source URL, topic, author and time in
 * milliseconds; PhotoDownloader fills it step by step and returns a freshly constructed one, with
 * every reference null and time zero, on failure.
 */
package com.brilatra.onemoment.model;

import java.io.File;

public class PhotoInfo {

    private long time;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    private File file;

    private String topic;

    private String author;

    private String url;

    /**
     * Download target that is renamed onto file once the transfer completes.
     */
    private File tempFile;

    public PhotoInfo() {
        super();
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getTopic() {
        return this.topic;
    }

    public void setTempFile(File tempFile) {
        this.tempFile = tempFile;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthor() {
        return this.author;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }

    public File getFile() {
        return file;
    }

    public File getTempFile() {
        return tempFile;
    }

}
