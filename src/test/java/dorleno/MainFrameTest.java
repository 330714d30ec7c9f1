/*
 * Starts the application as Main does, in daemon mode with a desktop cellar given on the command
 * line. It then acts as a device on port 62000 of this machine: it sends a mobile cellar, reads
 * back the merged one and checks both files and the window's log. A malformed header must be
 * logged as a failure, and the reset-mobile box must clear itself after one sync. Two smaller
 * tests cover the address shown to devices and the cellar file filter.
 */
package dorleno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.net.ConnectException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** Runs under a display (Xvfb): the jobs of the window, as Main starts it. */
class MainFrameTest
{
    @TempDir
    Path dir;

    static Object field(MainFrame frame, String name) throws Exception
    {
        java.lang.reflect.Field field = MainFrame.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(frame);
    }

    static Socket connect() throws Exception
    {
        Socket socket = null;
        // Retries only on a refused connection, up to 101 attempts 100 ms apart, and rethrows the
        // last failure.
        for (int i = 0; socket == null; i++)
        {
            try
            {
                socket = new Socket("127.0.0.1", 62000);
            }
            catch (ConnectException ex)
            {
                if (i == 100)
                    throw ex;
                Thread.sleep(100); // the server starts on its own thread
            }
        }
        return socket;
    }

    /** Sends a cellar as the iPhone app does, the header and the data in one write, and returns the cellar sent back. */
    static byte[] sync(byte[] cellar, String deviceName) throws Exception
    {
        try (Socket device = connect())
        {
            // Each read blocks at most 20 seconds, so a server that never answers fails the test
            // instead of hanging it.
            device.setSoTimeout(20000);
            ByteArrayOutputStream request = new ByteArrayOutputStream();
            // The header is the byte count in decimal, a space, the device name and a newline, all
            // in UTF-8.
            request.write((cellar.length + " " + deviceName + "\n").getBytes(StandardCharsets.UTF_8));
            request.write(cellar);
            device.getOutputStream().write(request.toByteArray());

            DataInputStream in = new DataInputStream(device.getInputStream());
            StringBuilder header = new StringBuilder();
            // The reply header is read byte by byte up to the newline and holds only the decimal
            // length. Exactly that many bytes follow it.
            for (int b = in.readByte(); b != '\n'; b = in.readByte())
                header.append((char) b);
            byte[] back = new byte[Integer.parseInt(header.toString().trim())];
            in.readFully(back);
            return back;
        }
    }

    static String waitForLog(JTextArea log, String line) throws Exception
    {
        // Polls up to 200 times, 100 ms apart, and returns the text even when the line never came,
        // so the assertion can print it.
        for (int i = 0; i < 200 && !log.getText().contains(line); i++)
            Thread.sleep(100);
        return log.getText();
    }

    @Test
    @Timeout(120)
    void syncsTheCellarGivenOnTheCommandLineWithEachDeviceInDaemonMode() throws Exception
    {
        Path desktop = SyncEngineTest.cellar(dir.resolve("desktop.oc"), "INSERT INTO region VALUES(1, 0, 'France');"
                + SyncEngineTest.WINE + "(1, 'Margaux', 2015, 3, 100)");
        Path mobile = SyncEngineTest.cellar(dir.resolve("mobile.db"), "INSERT INTO region VALUES(1, 0, 'Italie');"
                + SyncEngineTest.WINE + "(1, 'Barolo', 2016, 2, 50)");

        Main.main(new String[] { desktop.toString(), "-daemon" });
        SwingUtilities.invokeAndWait(() -> {}); // Main opens the window on the event thread
        MainFrame frame = null;
        for (Frame f : Frame.getFrames())
            if (f instanceof MainFrame)
                frame = (MainFrame) f;
        JTextArea log = (JTextArea) field(frame, "logView");
        JCheckBox showDebugMessage = (JCheckBox) field(frame, "showDebugMessage");
        // With debug messages off, the log must not hold the #Server->accept line checked below.
        SwingUtilities.invokeAndWait(() -> showDebugMessage.setSelected(false));

        Path back = dir.resolve("back.db");
        Files.write(back, sync(Files.readAllBytes(mobile), "iPhone de Zoé"));

        // Each cellar held one region and one wine, and after the merge both hold both.
        List<String> merged = List.of("France", "France|Margaux|2015|3|100", "Italie", "Italie|Barolo|2016|2|50");
        assertEquals(merged, SyncEngineTest.content(desktop));
        assertEquals(merged, SyncEngineTest.content(back));
        String text = waitForLog(log, "Toutes les tâches terminées avec succés");
        assertTrue(text.contains("Toutes les tâches terminées avec succés"), text);
        assertTrue(text.contains("#Connecté à \"iPhone de Zoé\""), text);
        assertTrue(text.contains("Envoi de la cave terminée !"), text);
        assertFalse(text.contains("#Server->accept"), text);

        try (Socket device = connect())
        {
            // abc is not a byte count, so the server must report this job as failed.
            device.getOutputStream().write("abc iPad\n".getBytes(StandardCharsets.UTF_8));
            assertTrue(waitForLog(log, "avec erreur").contains("Toutes les tâches terminées avec erreur."));
        }

        JCheckBox resetMobileDevice = (JCheckBox) field(frame, "resetMobileDevice");
        SwingUtilities.invokeAndWait(() -> resetMobileDevice.setSelected(true)); // for the sync after the next one
        Files.write(back, sync(Files.readAllBytes(mobile), "iPad"));
        // The mobile file sent still holds only Barolo, yet the reset sends back the whole desktop
        // cellar, which equals the merged list.
        assertEquals(merged, SyncEngineTest.content(back));
        for (int i = 0; i < 100 && resetMobileDevice.isSelected(); i++)
            Thread.sleep(100);
        assertFalse(resetMobileDevice.isSelected()); // else each next device's cellar is reset

        // A fresh window shows the path given on the command line, so that path outlives the first
        // window.
        JTextField nextStart = (JTextField) field(new MainFrame(new Server()), "ocPath");
        assertEquals(desktop.toString(), nextStart.getText());
    }

    @Test
    void showsAnAddressTheDeviceCanReach() throws Exception
    {
        boolean networked = false;
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
            for (InetAddress address : Collections.list(ni.getInetAddresses()))
                networked |= address instanceof Inet4Address && !address.isLoopbackAddress();
        String ip = new MainFrame(new Server()).getCurrentEnvironmentNetworkIp();
        assertFalse(networked && InetAddress.getByName(ip).isLoopbackAddress(), ip);
    }

    @Test
    void chooserListsFoldersAndCellarsOnly()
    {
        OpenCellarFileFilter filter = new OpenCellarFileFilter();
        // Folders are accepted so the chooser can move through them, while files pass only when
        // the name ends in .oc.
        assertTrue(filter.accept(dir.toFile()));
        assertTrue(filter.accept(new File("Cave.oc")));
        assertFalse(filter.accept(new File("Cave.oc.txt")));
    }
}
