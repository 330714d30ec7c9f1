/*
 * Runs one sync session over TCP. start binds a fixed port, accepts a single client and reads its
 * header line of the form "size name". It then receives that many bytes into a temporary file and
 * runs the SyncEngine. Finally it sends the file back to the client, preceded by its length as a
 * text line. Every listener callback is re-posted to the Swing event thread, and the engine's
 * progress is routed through this object. setSyncEngine and the listeners must be set before start
 * for the engine to run and for events to be seen.
 */
package dorleno;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.SwingUtilities;

/**
 * Implements both listener interfaces so that its own callbacks can forward each event to the
 * listener registered on it.
 */
public class Server implements ServerListener,
		ProgressListener {
	/**
	 * Shared with updateCellar; while it is null, the sync step fails and the session ends with
	 * status 1.
	 */
	private SyncEngine engine = null;

	/**
	 * Registering this object as the engine's progress listener sends engine progress through
	 * RaiseProgress to progressListener. A null argument throws a NullPointerException on the
	 * second line.
	 */
	public void setSyncEngine(SyncEngine se) {
		engine = se;
		engine.setProgressListener(this);
	}

	public final String getLocalAddress()
	{
		// A constant text value, not read from the bound socket.
		return "0.0.0.0";
	}

	/**
	 * Blocks until one client session ends, then closes both sockets and reports status 0 for
	 * success or 1 for any failure. A bind failure returns early with status 1.
	 */
	public void start() {
		printDebug("start()");
		onDebug(engine, "Server->start()");
		boolean error = false;
		try {
			server = new ServerSocket();
			// Must be set before bind so the port can be bound again right after a previous
			// session's socket closes.
			server.setReuseAddress(true);
			server.bind(new InetSocketAddress(port));

			System.out.println(server.getInetAddress().getHostAddress());
		} catch (IOException e) {
			onDebug(engine, "Server->start(), " + e.toString());
			onError(this, e);
			error = true;
			System.out.println(e);
		}

		if (error) {
			onDisconnect(this, 1);
			return;
		}

		// Initiate clientconnection-socket
		try {
			// Blocks until a client connects; only one client is served per call to start.
			socket = server.accept();
			socket.setReceiveBufferSize(8096);
			socket.setSendBufferSize(16192);
			onDebug(
				engine,
				"Server->accept(), rbuffer = "
					+ socket.getReceiveBufferSize()
					+ ", sbuffer = "
					+ String.valueOf(socket.getSendBufferSize()));

			writer =
				new BufferedWriter(
					new OutputStreamWriter(socket.getOutputStream()));
			error = !process();
		} catch (IOException e) {
			onDebug(engine, "Server->accept(), " + e.toString());
			onError(this, e);
			System.out.println(e);
			error = true;
		}

		// Runs on both success and failure; socket is still null if accept threw.
		try {
			if (socket != null)
				socket.close();
			server.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		onDisconnect(this, error ? 1 : 0);
	}

	/**
	 * Ids passed to onMessage; in this class only the two SEND ids are ever sent.
	 */
	public final int BEGIN_RECEIVE_ID = 1;
	public final int END_RECEIVE_ID = 2;
	public final int BEGIN_RECEIVE_CELLAR = 3;
	public final int END_RECEIVE_CELLAR = 4;
	public final int BEGIN_SYNC_CELLAR = 5;
	public final int END_SYNC_CELLAR = 6;
	public final int BEGIN_SEND_CELLAR = 7;
	public final int END_SEND_CELLAR = 8;

	private boolean process() {
		// The steps run in a fixed order and stop at the first failure; onConnect fires only after
		// a valid header has been read.
		if (false == processClient()) {
			return false;
		}

		onConnect(this);
		if (false == receiveCellar()) {
			return false;
		}

		if (false == updateCellar()) {
			return false;
		}

                if (false == sendToDevice()) {
                        return false;
                }
		return true;
	}

	private boolean sendToDevice() {
		onMessage(this, BEGIN_SEND_CELLAR);
		boolean ret = false;
		try {
			// The length goes out as a decimal text line; a 2048-byte file sends "2048\r\n".
			writer.write(String.valueOf((
				new File(tempDbPath)).length()
			+ "\r\n"));
			// The flush makes the header reach the socket before the raw bytes, which go through a
			// separate stream on the same socket.
			writer.flush();
			ret = true;
		} catch (IOException ex) {
			ex.printStackTrace();
			onError(
				this,
				new Exception("Erreur durant l'envoi de l'entête."));
		}

		if (ret == false) {
			return false;
		}

		RaiseProgress(this, "", 0);
		float percent = 0;
		try (DataInputStream in =
				new DataInputStream(new FileInputStream(tempDbPath))) {
			byte[] buffer = new byte[1024];
			int bytes;
			long newCellarSize = (new File(tempDbPath).length());
			DataOutputStream out =
				new DataOutputStream(socket.getOutputStream());
			int counter = 0;
			while (true) {
				bytes = in.read(buffer);
				if (bytes < 0)
					break;
				counter += bytes;
				out.write(buffer, 0, bytes);
				out.flush();
				// For example, after 1024 of 2048 bytes: 1024 / 2048 * 100 = 50.
				percent = (float) counter / (float) newCellarSize * 100;
				RaiseProgress(
					this,
					"Server->sendToDevice("
						+ String.valueOf((int) percent)
						+ "%)",
						(int) percent);
			}
			// Closing a socket's output stream closes the socket, so the client sees end of stream
			// after the last byte.
			out.close();
			ret = true;
		} catch (Exception ex) {
			onError(this, ex);
			ex.printStackTrace();
		}
		// Sent even when sending failed.
		RaiseProgress(this, "Server->sendToDevice(100%)", 100);
		onMessage(this, END_SEND_CELLAR);
		return ret;
	}

	private boolean updateCellar() {
		if (engine != null) {
			if (false == engine.process())
				return false;
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Both fields are filled by processClient and read by later steps of the same session.
	 */
	private long cellarSize = 0;
	private String deviceName = null;
	public String getDeviceName()
	{
		return deviceName;
	}

	/**
	 * Retrieves client information. Returns retrieval status
	 */
	private boolean processClient() {
		onDebug(engine, "Server->processClient()");
		boolean ret = false;
		String line;
		int space;
		try {
			// the header is read byte by byte: the cellar's bytes may follow it at once
			ByteArrayOutputStream header = new ByteArrayOutputStream();
			int b;
			// Stops at '\n' or at end of stream, without keeping the '\n'. A '\r' before it stays
			// in the line.
			while ((b = socket.getInputStream().read()) != -1 && b != '\n')
				header.write(b);
			line = header.toString("UTF-8");
			printDebug(line);
			space = line.indexOf(" ");
			if (space == -1) {
				onError(this, new Exception("Entête non valide."));
				onDebug(engine, "Server->processClient(), entete non valide");
			} else {
				// For "4096 Phone\r", cellarSize is 4096 and trim leaves deviceName "Phone". A
				// non-numeric size raises a NumberFormatException, which is caught below.
				cellarSize = Long.parseLong(line.substring(0, space));
				space++;
				deviceName =
					line.substring(space).trim();
				printDebug(
					"Size = "
						+ String.valueOf(cellarSize)
						+ ", deviceName = "
						+ deviceName);
				ret = true;
			}
		} catch (IOException | NumberFormatException ex) {
			onDebug(engine, "Server->processClient(), " + ex.toString());
			onError(this, ex);
			ex.printStackTrace();

		}
		return ret;
	}

	/**
	 * Receives the cellar sent by the client into the temporary database file,
	 * overwriting the previous one.
	 * @return False if exceptions occured or the cellar came in short. Otherwise, true.
	 */
	private boolean receiveCellar() {
		onDebug(
			engine,
			"Server->receiveCellar(), size = " + String.valueOf(cellarSize));
		boolean ret = false;
		(new File(tempDbPath)).delete();
		// The previous file was deleted just before, so only this session's bytes are kept.
		try (DataOutputStream out =
				new DataOutputStream(new FileOutputStream(tempDbPath))) {
			long counter = 0;
			byte[] buffer = new byte[1024];
			int bytes;
			DataInputStream in = new DataInputStream(socket.getInputStream());
			RaiseProgress(this, "", 0);
			float percent = 0;
			int oldPercent = -1;
			while (true) {
				// Stops at end of stream or once counter reaches cellarSize.
				bytes = in.read(buffer);
				if (bytes < 0)
					break;
				out.write(buffer, 0, bytes);
				counter += bytes;
				out.flush();
				percent = (float) counter / (float) cellarSize * 100;
				// Progress is posted only when the whole percent changes; a 2048-byte transfer
				// posts 50 and then 100.
				if ((int) percent != oldPercent) {
					oldPercent = (int) percent;
					RaiseProgress(
						this,
						"Server->receiveCellar("
							+ String.valueOf(oldPercent)
							+ "%)",
							oldPercent);
				}

				if (counter >= cellarSize)
					break;
				Thread.sleep(5);
			}
			out.close();
			// Is true only if at least cellarSize bytes arrived; an early end of stream gives
			// false.
			ret = counter >= cellarSize;
		} catch (Exception ex) {
			onDebug(engine, "Server->receiveCellar(), " + ex.toString());
			onError(this, ex);
			ex.printStackTrace();
		}
		// Reported whatever the outcome.
		RaiseProgress(this, "", 100);
		return ret;
	}

	private static int port = 62000;
	private static boolean DEBUG = true;
	/**
	 * A relative path, so it resolves against the process's working directory. It is written by
	 * receiveCellar and read by sendToDevice.
	 */
	private static String tempDbPath = "tempDb.db";

	private ServerListener listener;

	public void setListener(ServerListener listener) {
		this.listener = listener;
		printDebug("setListener()");
	}

	private void printDebug(String message) {
		if (DEBUG)
			System.out.println(message);
	}

	/**
	 * Filled in by start for the length of one session.
	 */
	private ServerSocket server = null;
	private Socket socket = null;
	private BufferedWriter writer = null;

	@Override
	public void onError(final Server server, final Exception ex) {
		if (listener != null) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					listener.onError(server, ex);
				}
			});
		}
	}

	@Override
	public void onConnect(final Server server) {
		if (listener != null) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					listener.onConnect(server);
				}
			});
		}
	}

	@Override
	public void onDisconnect(final Server server, final int status) {
		if (listener != null) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					listener.onDisconnect(server, status);
				}
			});
		}
	}

	@Override
	public void onMessage(final Server server, final int messageId) {
		if (listener != null) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					listener.onMessage(server, messageId);
				}
			});
		}
	}
	
	@Override
	public void onDebug(final SyncEngine engine, final String message) {
		if (listener != null) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					listener.onDebug(engine, message);
				}
			});
		}
		System.out.println(message);
	}	
	
	private ProgressListener progressListener;

	public void setProgressListener(ProgressListener listener) {
		progressListener = listener;
	}

	@Override
	public void RaiseProgress(
		final Object sender,
		final String message,
		final int value) {
		if (progressListener != null) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					progressListener.RaiseProgress(sender, message, value);
				}
			});
		}
	}
}
