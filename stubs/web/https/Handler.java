/*
 * STAND-IN setting for the web: with -Djava.protocol.handler.pkgs=web, java.net.URL takes this
 * handler for https, and it sends each https://<host><path> to the local web stand-in (WebServer)
 * as http://<loopback>:<web.port>/<host><path>.
 */
package web.https;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class Handler extends URLStreamHandler {
	@Override
	protected URLConnection openConnection(URL url) throws IOException {
		return new URL("http", InetAddress.getLoopbackAddress().getHostAddress(), Integer.getInteger("web.port"),
				"/" + url.getHost() + url.getFile()).openConnection();
	}
}
