package com.tellevel.server.http;

/**
 * The same download service under a second name, so LoadingActivity can pick one by platform
 * version; both share DownloadFileService.isDownload.
 */
public class DownloadFileService23 extends DownloadFileService {

    public DownloadFileService23() {
        super("DownloadFileService23");
    }
}
