/*
 * Opens a plain TCP connection for the MQTT client. The constructor only records the factory, host
 * and port. start creates an unconnected socket and connects it with the configured timeout, and
 * the stream getters and stop then work on that socket. The socket field is protected so that a
 * subclass, such as the SSL module, can keep working on the connection after start.
 */
package app.network;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.SocketFactory;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.internal.NetworkModule;
import org.eclipse.paho.client.mqttv3.logging.Logger;
import org.eclipse.paho.client.mqttv3.logging.LoggerFactory;

/**
 * Network module that opens a TCP connection using the socket factory supplied by the client.
 */
public class TcpNetworkModule implements NetworkModule {
    static Class ownClass;

    private static final String className;
    private static final Logger logger;
    protected Socket socket;

    private int connectTimeout;
    private SocketFactory socketFactory;
    private String serverHost;
    private int serverPort;

    static {
        // Looks up the class once, keeps it in ownClass, and tags log records with its name; a
        // failed lookup becomes NoClassDefFoundError.
        Class clazz = TcpNetworkModule.ownClass;
        if (clazz == null) {
            try {
                clazz = (TcpNetworkModule.ownClass = Class.forName("app.network.TcpNetworkModule"));
            } catch (ClassNotFoundException ex) {
                throw new NoClassDefFoundError(ex.getMessage());
            }
        }
        className = clazz.getName();
        logger = LoggerFactory.getLogger("org.eclipse.paho.client.mqttv3.internal.nls.logcat", className);
    }

    public TcpNetworkModule(final SocketFactory factory, final String host, final int port, final String resourceContext) {
        // The logger is static, so this resource name is shared by every instance of the class.
        logger.setResourceName(resourceContext);
        this.socketFactory = factory;
        this.serverHost = host;
        this.serverPort = port;
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return this.socket.getOutputStream();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return this.socket.getInputStream();
    }

    /**
     * The timeout is in seconds and start multiplies it by 1000; left at 0, it means the connect
     * has no time limit.
     */
    public void setConnectTimeout(final int timeout) {
        this.connectTimeout = timeout;
    }

    @Override
    public void start() throws IOException, MqttException {
        try {
            logger.fine(TcpNetworkModule.className, "start", "252", new Object[] { this.serverHost, new Integer(this.serverPort), new Long(this.connectTimeout * 1000) });
            final InetSocketAddress endPoint = new InetSocketAddress(this.serverHost, this.serverPort);
            // The socket is created unconnected so that connect can take a timeout; the stream
            // getters read this field, so they work only after start.
            this.socket = this.socketFactory.createSocket();
            this.socket.connect(endPoint, this.connectTimeout * 1000);
        } catch (ConnectException ex) {
            logger.fine(TcpNetworkModule.className, "start", "250", null, ex);
            // Only a ConnectException becomes an MqttException with the server connect error
            // reason; other IOExceptions, such as a connect timeout, pass through unchanged.
            throw new MqttException(MqttException.REASON_CODE_SERVER_CONNECT_ERROR, ex);
        }
    }

    @Override
    public void stop() throws IOException {
        // Before start there is no socket, so stop does nothing.
        if (this.socket != null) {
            this.socket.close();
        }
    }

    @Override
    public String getServerURI() {
        return "tcp://" + this.serverHost + ":" + this.serverPort;
    }
}
