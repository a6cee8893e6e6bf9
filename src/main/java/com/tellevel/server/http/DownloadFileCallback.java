/*
 * Reports a download's outcome: an untyped result object on success, or the exception and file
 * path on failure.
 */
package com.tellevel.server.http;

public interface DownloadFileCallback {

    void downloadSuccess(Object object);

    void downloadError(Exception e, String filepath);

}
