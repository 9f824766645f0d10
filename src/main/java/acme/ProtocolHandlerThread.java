package acme;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.swing.SwingUtilities;

/**
 * Handles the client's links (such as a web page's link to an item): listens on this machine at the settings'
 * protocol handler port (xstudio.conf: protocol.handler.port, none when 0) for the ids of the objects to show, one
 * a line (e.g. T_5), and shows each one in the main window (Actions.forceDisplay).
 */
public class ProtocolHandlerThread extends Thread {

	public ProtocolHandlerThread() {
		super("protocol handler");
		setDaemon(true);
	}

	public void run() {
		int port = AppContext.appConfig.getProtocolHandlerPort();
		if (port <= 0) {
			CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[protocol      ]  ", "no protocol handler port set");
			return;
		}
		try (ServerSocket server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress())) {
			CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[protocol      ]  ", "handling the links on port " + port);
			while (!isInterrupted()) {
				try (Socket socket = server.accept(); BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
					String line;
					while ((line = in.readLine()) != null) {
						final String objectId = line.trim();
						if (objectId.length() > 0) {
							CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[protocol      ]  ", "showing " + objectId);
							SwingUtilities.invokeLater(() -> Actions.forceDisplay(objectId));
						}
					}
				} catch (IOException e) {
					CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[protocol      ]  ", "cannot read a link: " + e.getMessage());
				}
			}
		} catch (IOException e) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[protocol      ]  ", "cannot handle the links on port " + port + ": " + e.getMessage());
		}
	}
}
