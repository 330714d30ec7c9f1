/*
 * Stand-in for the iOpenCellar app on an iPhone, a device this machine lacks.
 * It sends a mobile cellar to the sync service as the app does, and writes the
 * cellar that comes back over the file.
 * Run: java stubs/MobileDevice.java HOST CELLAR.db [NAME]
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class MobileDevice
{
    public static void main(String[] args) throws Exception
    {
        Path cellar = Path.of(args[1]);
        String name = args.length > 2 ? args[2] : "MobileDevice";
        byte[] data = Files.readAllBytes(cellar);
        try (Socket socket = new Socket(args[0], 62000))
        {
            OutputStream out = socket.getOutputStream();
            out.write((data.length + " " + name + "\n").getBytes(StandardCharsets.UTF_8));
            out.write(data);
            out.flush();
            System.out.println("Sent " + data.length + " bytes as \"" + name + "\"");

            DataInputStream in = new DataInputStream(socket.getInputStream());
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1 && b != '\n')
                header.write(b);
            byte[] received = new byte[Integer.parseInt(header.toString("UTF-8").trim())];
            in.readFully(received);
            Files.write(cellar, received);
            System.out.println("Received " + received.length + " bytes into " + cellar);
        }
    }
}
