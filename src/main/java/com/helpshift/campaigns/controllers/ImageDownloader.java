package com.helpshift.campaigns.controllers;

import com.helpshift.campaigns.storage.StorageFactory;
import com.helpshift.util.ContextHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches a campaign's cover image or icon into the app's files, off the calling thread. A cover's
 * file is recorded as the campaign's cover path; an icon's, beside it, is told to the storage's
 * observers as an update of the campaign. An image that is already being fetched is skipped.
 */
public final class ImageDownloader {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Set<String> downloading = new HashSet<String>();

    ImageDownloader() {
    }

    public void downloadImage(String url, String campaignId) {
        download(url, campaignId, campaignId, true);
    }

    public void downloadIcon(String url, String campaignId) {
        download(url, campaignId, iconFile(campaignId).getName(), false);
    }

    /**
     * @return the file of the campaign's fetched icon, which may not exist yet.
     */
    public static File iconFile(String campaignId) {
        return new File(imageDir(), campaignId + ".icon");
    }

    private static File imageDir() {
        return new File(ContextHolder.getContext().getFilesDir(), "hs__campaign_images");
    }

    private void download(final String url, final String campaignId, final String name, final boolean cover) {
        synchronized (downloading) {
            if (!downloading.add(name)) {
                return;
            }
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File dir = imageDir();
                    dir.mkdirs();
                    File part = new File(dir, name + ".part");
                    try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    File file = new File(dir, name);
                    if (!part.renameTo(file)) {
                        return;
                    }
                    if (cover) {
                        StorageFactory.getInstance().campaignStorage.setCoverImagePath(campaignId, file.getAbsolutePath());
                    } else {
                        StorageFactory.getInstance().campaignStorage.iconFetched(campaignId);
                    }
                } catch (IOException e) {
                    // The cover or icon stays unset; the next request tries again.
                } finally {
                    synchronized (downloading) {
                        downloading.remove(name);
                    }
                }
            }
        });
    }
}
