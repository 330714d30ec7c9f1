/*
 * Tests SyncEngine on SQLite files built in a temporary folder from cellar.sql plus inserts.
 * Cellars are compared through content, which lists regions by path and wines by region path, so
 * cellars with different ids still compare equal. MainFrameTest reuses WINE, cellar and content.
 */
package dorleno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class SyncEngineTest
{
    /**
     * The values follow in the order regionId, name, vintage, quantity, modified.
     */
    static final String WINE = "INSERT INTO wine(regionId, name, vintage, quantity, modified) VALUES";

    @TempDir
    Path dir;

    /** Makes a cellar from cellar.sql and the given statements. */
    static Path cellar(Path file, String statements) throws Exception
    {
        String schema = new String(SyncEngine.class.getResourceAsStream("/dorleno/cellar.sql").readAllBytes(), "UTF-8");
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + file); Statement s = c.createStatement())
        {
            // Schema and inserts run as one script cut at each semicolon, as SyncEngine.open does.
            // Autocommit is on, so each statement is saved as it runs.
            for (String sql : (schema + statements).split(";"))
                if (!sql.isBlank())
                    s.executeUpdate(sql);
        }
        return file;
    }

    /** The regions of a cellar by their path, and its wines as "path|name|vintage|quantity|modified", sorted. */
    static List<String> content(Path file) throws Exception
    {
        List<String> rows = new ArrayList<String>();
        // The recursive query starts from regions with parent 0 and appends each child to its
        // parent's path, as in France then France/Bordeaux. Wines join on their region's path,
        // which is empty when the region is not in the tree. ORDER BY 1 sorts region rows and wine
        // rows together as text.
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + file); Statement s = c.createStatement();
             ResultSet rs = s.executeQuery("WITH RECURSIVE path(id, name) AS (SELECT id, name FROM region WHERE parentId = 0"
                     + " UNION ALL SELECT region.id, path.name || '/' || region.name FROM region JOIN path ON region.parentId = path.id)"
                     + " SELECT name FROM path UNION ALL SELECT coalesce(path.name, '') || '|' || wine.name || '|' || vintage"
                     + " || '|' || quantity || '|' || modified FROM wine LEFT JOIN path ON path.id = wine.regionId ORDER BY 1"))
        {
            while (rs.next())
                rows.add(rs.getString(1));
        }
        return rows;
    }

    static boolean process(Path desktop, Path mobile, int type, SyncEngineListener listener) throws Exception
    {
        SyncEngine engine = new SyncEngine();
        engine.setOcPath(desktop.toString());
        engine.setDbPath(mobile.toString());
        engine.setSyncType(type);
        engine.setListener(listener);
        boolean done = engine.process();
        SwingUtilities.invokeAndWait(() -> { }); // the listener is called on the event thread
        return done;
    }

    @Test
    void mergeKeepsTheNewerWineOnBothSidesAndMatchesRegionsUnderTheirParents() throws Exception
    {
        // Mobile has a Bordeaux under Espagne and a France/Bordeaux/Pauillac chain with other ids.
        // Regions match by parent and name, so Espagne/Bordeaux stays apart from France/Bordeaux.
        Path desktop = cellar(dir.resolve("desktop.oc"),
                "INSERT INTO region VALUES(1, 0, 'France'), (2, 1, 'Bordeaux'), (3, 2, 'Pauillac'), (4, 0, 'Italie');"
                + WINE + "(2, 'Margaux', 2015, 3, 5000), (3, 'Latour', 2010, 6, 1000), (4, 'Barolo', 2016, 2, 100)");
        Path mobile = cellar(dir.resolve("mobile.db"),
                "INSERT INTO region VALUES(7, 0, 'Espagne'), (8, 7, 'Bordeaux'), (9, 0, 'France'), (10, 9, 'Bordeaux'), (11, 10, 'Pauillac');"
                + WINE + "(10, 'Margaux', 2015, 1, 2000), (11, 'Latour', 2010, 4, 9000), (8, 'Rioja', 2018, 12, 300)");

        process(desktop, mobile, SyncEngine.SYNC_TYPE_DEFAULT, null);

        // For Margaux, desktop's time 5000 beats mobile's 2000, so both keep quantity 3. For
        // Latour, mobile's 9000 beats 1000, so both get 4. Rioja and Barolo, each on one side
        // only, are added to the other.
        List<String> merged = List.of("Espagne", "Espagne/Bordeaux", "Espagne/Bordeaux|Rioja|2018|12|300",
                "France", "France/Bordeaux", "France/Bordeaux/Pauillac", "France/Bordeaux/Pauillac|Latour|2010|4|9000",
                "France/Bordeaux|Margaux|2015|3|5000", "Italie", "Italie|Barolo|2016|2|100");
        assertEquals(merged, content(desktop));
        assertEquals(merged, content(mobile));
    }

    @ParameterizedTest
    @ValueSource(ints = { SyncEngine.SYNC_TYPE_RESET_MOBILE_DEVICE, SyncEngine.SYNC_TYPE_RESET_DEVICE })
    void resetMakesOneCellarEqualToTheOther(int type) throws Exception
    {
        Path desktop = cellar(dir.resolve("desktop.oc"), "INSERT INTO region VALUES(1, 0, 'France');"
                + WINE + "(1, 'Margaux', 2015, 3, 100), (1, 'Latour', 2010, 6, 100)");
        Path mobile = cellar(dir.resolve("mobile.db"), "INSERT INTO region VALUES(5, 0, 'France'), (6, 0, 'Italie');"
                + WINE + "(5, 'Margaux', 2015, 1, 50), (6, 'Barolo', 2016, 2, 50)");
        // The kept cellar is copied from and the reset one is emptied. Afterwards both must list
        // exactly what the kept one held, including its Margaux quantity.
        Path kept = type == SyncEngine.SYNC_TYPE_RESET_MOBILE_DEVICE ? desktop : mobile;
        Path reset = kept == desktop ? mobile : desktop;
        List<String> before = content(kept);

        process(desktop, mobile, type, null);

        assertEquals(before, content(kept));
        assertEquals(before, content(reset));
    }

    @Test
    void failureReportsAnErrorAndLeavesNoCellarHalfWritten() throws Exception
    {
        Path desktop = cellar(dir.resolve("desktop.oc"), WINE + "(0, 'Margaux', 2015, 3, 100)");
        // the wine's region is missing, so the copy fails after its regions are written
        Path mobile = cellar(dir.resolve("mobile.db"), "INSERT INTO region VALUES(1, 0, 'Italie');" + WINE + "(9, 'Barolo', 2016, 2, 50)");
        // The default sync copies mobile into desktop first and fails during that pass, before any
        // commit, so desktop must read as it did before.
        List<String> before = content(desktop);
        List<String> events = new ArrayList<String>();

        boolean done = process(desktop, mobile, SyncEngine.SYNC_TYPE_DEFAULT, new SyncEngineListener() {
            public void onError(SyncEngine engine, Exception ex) { events.add("error"); }
            public void onDebug(SyncEngine engine, String message) { }
            public void onSyncStart(SyncEngine engine) { events.add("start"); }
            public void onSyncEnd(SyncEngine engine) { events.add("end"); }
        });

        assertFalse(done); // the server then sends nothing back and reports the error
        // Start and error are reported, and end never is.
        assertEquals(List.of("start", "error"), events);
        assertEquals(before, content(desktop));
    }
}
