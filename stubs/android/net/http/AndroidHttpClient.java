package android.net.http;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

import java.io.IOException;

/**
 * Stand-in for android.net.http.AndroidHttpClient, which is gone from Android: it hands each
 * request on to Apache HttpClient 4.5, which does the real HTTP work. Plain http only: the host's
 * android-all carries older org.apache.http classes that httpclient's TLS socket factory cannot
 * load beside, so its default (http and https) connection manager is not used.
 */
public final class AndroidHttpClient {

    private final CloseableHttpClient client;

    private AndroidHttpClient(String userAgent) {
        // No timeouts are set and HttpClients' defaults follow redirects, whereas Android's
        // AndroidHttpClient set socket timeouts and handed redirects back to the caller.
        client = HttpClients.custom().setUserAgent(userAgent)
                .setConnectionManager(new PoolingHttpClientConnectionManager(
                        RegistryBuilder.<ConnectionSocketFactory>create()
                                .register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
                .build();
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(userAgent);
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        return client.execute(request);
    }

    public void close() {
        try {
            client.close();
        } catch (IOException e) {
        }
    }
}
