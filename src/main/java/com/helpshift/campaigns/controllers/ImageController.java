package com.helpshift.campaigns.controllers;

/**
 * Fetches the images of campaigns.
 */
public final class ImageController {
    public final ImageDownloader downloader = new ImageDownloader();

    ImageController() {
    }
}
