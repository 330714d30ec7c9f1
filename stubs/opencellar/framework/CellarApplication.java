/*
 * Stand-in for the OpenCellar desktop application's framework, which can't be
 * had. It holds only the check that MainFrame calls: an OpenCellar cellar, as
 * this project defines it (see README), is an SQLite database named *.oc.
 */
package opencellar.framework;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class CellarApplication
{
    private static final byte[] SQLITE_HEADER = "SQLite format 3\0".getBytes(StandardCharsets.US_ASCII);

    public static boolean isValidOpenCellarFile(String path)
    {
        File file = new File(path);
        if (!file.isFile() || !file.getName().toLowerCase().endsWith(".oc"))
            return false;
        try (InputStream in = new FileInputStream(file))
        {
            return Arrays.equals(in.readNBytes(SQLITE_HEADER.length), SQLITE_HEADER);
        }
        catch (IOException ex)
        {
            return false;
        }
    }
}
