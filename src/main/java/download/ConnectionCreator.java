/*
 * Makes a DownloadConnection for a URL, possibly failing with IOException.
 */
package download;

import connection.DownloadConnection;

import java.io.IOException;

public interface ConnectionCreator {
    DownloadConnection create(String url) throws IOException;
}
