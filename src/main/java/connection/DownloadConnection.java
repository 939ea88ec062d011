package connection;

import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;
import java.util.Map;

/**
 * Declares what a download needs from one HTTP exchange: adding request headers, connecting,
 * reading the status code, headers and body, and closing.
 */
public interface DownloadConnection {
    void addHeader(String name, String value);

    void connect() throws IOException;

    boolean applyRequestMethod() throws ProtocolException;

    String getHeader(String name);

    InputStream getInputStream() throws IOException;

    void close();

    int getResponseCode() throws IOException;

    Map getResponseHeaders();

    Map getRequestHeaders();
}
