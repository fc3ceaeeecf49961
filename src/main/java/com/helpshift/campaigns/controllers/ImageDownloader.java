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
 * Fetches a campaign's cover image into the app's files, off the calling thread, and records the
 * file as the campaign's cover path. A campaign whose image is already being fetched is skipped.
 */
public final class ImageDownloader {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Set<String> downloading = new HashSet<String>();

    ImageDownloader() {
    }

    public void downloadImage(final String url, final String campaignId) {
        synchronized (downloading) {
            if (!downloading.add(campaignId)) {
                return;
            }
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File dir = new File(ContextHolder.getContext().getFilesDir(), "hs__campaign_images");
                    dir.mkdirs();
                    File part = new File(dir, campaignId + ".part");
                    try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    File file = new File(dir, campaignId);
                    if (part.renameTo(file)) {
                        StorageFactory.getInstance().campaignStorage.setCoverImagePath(campaignId, file.getAbsolutePath());
                    }
                } catch (IOException e) {
                    // The cover stays unset; the next request tries again.
                } finally {
                    synchronized (downloading) {
                        downloading.remove(campaignId);
                    }
                }
            }
        });
    }
}
