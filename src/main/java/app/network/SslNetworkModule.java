/*
 * Opens a TLS connection for the MQTT client. The TCP parent creates and connects a socket from
 * the given SSLSocketFactory, and start then finishes the handshake on that socket. The setters
 * store the cipher suites and the handshake timeout. start applies the ciphers to the new socket,
 * bounds the handshake with a temporary read timeout, checks the peer host with the default HTTPS
 * host name verifier, and then restores the original read timeout.
 */
package app.network;

import java.io.IOException;
import java.net.InetSocketAddress;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.logging.Logger;
import org.eclipse.paho.client.mqttv3.logging.LoggerFactory;

public class SslNetworkModule extends TcpNetworkModule {
    static Class ownClass;

    private static final String className;
    private static final Logger logger;
    private String[] enabledCiphers;
    private int sslHandshakeTimeout;

    static {
        Class clazz = SslNetworkModule.ownClass;
        if (clazz == null) {
            try {
                clazz = (SslNetworkModule.ownClass = Class.forName("app.network.SslNetworkModule"));
            } catch (ClassNotFoundException ex) {
                throw new NoClassDefFoundError(ex.getMessage());
            }
        }
        className = clazz.getName();
        logger = LoggerFactory.getLogger("org.eclipse.paho.client.mqttv3.internal.nls.logcat", className);
    }

    public SslNetworkModule(final SSLSocketFactory factory, final String host, final int port, final String resourceContext) {
        super(factory, host, port, resourceContext);
        logger.setResourceName(resourceContext);
    }

    public void setEnabledCiphers(final String[] enabledCiphers) {
        this.enabledCiphers = enabledCiphers;
        // Before start there is no socket, so the list is only stored; start calls this method
        // again to apply it to the new socket.
        if (this.socket != null && enabledCiphers != null) {
            if (SslNetworkModule.logger.isLoggable(Logger.FINE)) {
                String ciphers = "";
                // Joins the suites with commas for the log, e.g. {"A","B"} gives "A,B"; the string
                // is built only when FINE logging is on.
                for (int i = 0; i < enabledCiphers.length; ++i) {
                    if (i > 0) {
                        ciphers = String.valueOf(new StringBuffer(String.valueOf(ciphers)).append(",").toString());
                    }
                    ciphers = String.valueOf(new StringBuffer(String.valueOf(ciphers)).append(enabledCiphers[i]).toString());
                }
                SslNetworkModule.logger.fine(SslNetworkModule.className, "setEnabledCiphers", "260", new Object[] { ciphers });
            }
            ((SSLSocket) this.socket).setEnabledCipherSuites(enabledCiphers);
        }
    }

    public void setSslHandshakeTimeout(final int timeout) {
        // One value in seconds serves as both the TCP connect timeout and the handshake read
        // timeout, e.g. 30 gives 30000 ms for each.
        super.setConnectTimeout(timeout);
        this.sslHandshakeTimeout = timeout;
    }

    @Override
    public void start() throws IOException, MqttException {
        super.start();
        this.setEnabledCiphers(this.enabledCiphers);
        final int soTimeout = this.socket.getSoTimeout();
        // A read timeout of 0 means reads block forever, so the handshake gets the handshake
        // timeout instead; an existing nonzero timeout is kept.
        if (soTimeout == 0) {
            this.socket.setSoTimeout(this.sslHandshakeTimeout * 1000);
        }
        ((SSLSocket) this.socket).startHandshake();
        final String peerHost = ((InetSocketAddress) this.socket.getRemoteSocketAddress()).getHostString();
        // On a host name mismatch the socket is closed before throwing, so no unverified
        // connection stays open.
        if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(peerHost, ((SSLSocket) this.socket).getSession())) {
            this.socket.close();
            throw new SSLPeerUnverifiedException(peerHost);
        }
        // Puts back the timeout read before the handshake, so later reads are not cut off by the
        // handshake limit.
        this.socket.setSoTimeout(soTimeout);
    }

    @Override
    public String getServerURI() {
        return super.getServerURI().replaceFirst("^tcp:", "ssl:");
    }
}
