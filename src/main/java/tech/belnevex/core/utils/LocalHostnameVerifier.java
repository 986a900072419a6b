package tech.belnevex.core.utils;

import java.net.HttpURLConnection;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class LocalHostnameVerifier {
    // the local engine's HTTPS on 127.0.0.1: accept only that host name
    public static void acceptOnlyLocalHost(HttpURLConnection connection) {
        if (connection instanceof HttpsURLConnection) {
            ((HttpsURLConnection) connection).setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return "127.0.0.1".equals(hostname);
                }
            });
        }
    }
}
