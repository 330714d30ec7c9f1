/*
 * Merges two SQLite cellars, the desktop file at ocPath and the mobile file at dbPath. open
 * prepares each one with cellar.sql and turns autocommit off. process picks the direction from
 * syncType: a reset empties one side and copies the other into it, and the default copies each
 * side into the other. copy carries regions first, through copyRegions, and uses the map they fill
 * to translate each wine's region id. Both cellars are committed only after all copying, and
 * listener events are queued onto the Swing event thread.
 */
package dorleno;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

/**
 * Syncs the desktop cellar (.oc) with the mobile cellar received by Server.
 * Both are SQLite databases in the format of cellar.sql.
 */
public class SyncEngine
{
    /**
     * Any value other than the two reset types runs the two-way merge in the else branch of
     * process.
     */
    public static final int SYNC_TYPE_DEFAULT = 0;
    public static final int SYNC_TYPE_RESET_MOBILE_DEVICE = 1;
    public static final int SYNC_TYPE_RESET_DEVICE = 2;

    private String ocPath;
    private String dbPath;
    private int syncType = SYNC_TYPE_DEFAULT;
    private SyncEngineListener listener;
    private ProgressListener progressListener;

    public void setOcPath(String path)
    {
        ocPath = path;
    }

    public void setDbPath(String path)
    {
        dbPath = path;
    }

    public void setSyncType(int type)
    {
        syncType = type;
    }

    public void setListener(SyncEngineListener listener)
    {
        this.listener = listener;
    }

    public void setProgressListener(ProgressListener listener)
    {
        progressListener = listener;
    }

    /**
     * Runs the sync chosen by the sync type, in one transaction per cellar.
     * Both files are closed when it returns.
     * @return False if the sync failed and was rolled back. Otherwise, true.
     */
    public boolean process()
    {
        notify(l -> l.onSyncStart(this));
        // Both connections close when the block ends, and the desktop one also closes when opening
        // the mobile one throws. An exception thrown before the commits skips them, so neither
        // cellar's changes are committed.
        try (Connection desktop = open(ocPath); Connection mobile = open(dbPath))
        {
            if (syncType == SYNC_TYPE_RESET_MOBILE_DEVICE)
            {
                empty(mobile);
                copy(desktop, mobile, "cave mobile");
            }
            else if (syncType == SYNC_TYPE_RESET_DEVICE)
            {
                empty(desktop);
                copy(mobile, desktop, "cave PC / Mac");
            }
            else
            {
                // Mobile into desktop runs first, so the second pass sends the desktop cellar,
                // which now also holds the mobile wines, back to the mobile one. Example: desktop
                // Margaux is modified at 5000 and mobile at 2000, so the first pass keeps the
                // desktop row and the second copies its quantity and time to mobile.
                copy(mobile, desktop, "cave PC / Mac");
                copy(desktop, mobile, "cave mobile");
            }
            desktop.commit();
            mobile.commit();
        }
        catch (Exception ex)
        {
            notify(l -> l.onError(this, ex));
            return false;
        }
        notify(l -> l.onSyncEnd(this));
        return true;
    }

    private Connection open(String path) throws Exception
    {
        Connection connection = DriverManager.getConnection("jdbc:sqlite:" + path);
        connection.setAutoCommit(false);
        try (InputStream in = getClass().getResourceAsStream("/dorleno/cellar.sql");
             Statement statement = connection.createStatement())
        {
            // The script is cut at every semicolon and each non-blank piece runs alone, so no
            // statement in it may hold a semicolon of its own. It also runs on files that already
            // hold a cellar, so each statement must succeed there.
            for (String sql : new String(in.readAllBytes(), StandardCharsets.UTF_8).split(";"))
                if (!sql.isBlank())
                    statement.executeUpdate(sql);
        }
        catch (Exception ex)
        {
            // The caller never receives this connection, so it is closed here before rethrowing.
            connection.close();
            throw ex;
        }
        return connection;
    }

    private void empty(Connection cellar) throws SQLException
    {
        try (Statement statement = cellar.createStatement())
        {
            statement.executeUpdate("DELETE FROM wine");
            statement.executeUpdate("DELETE FROM region");
        }
    }

    /**
     * Copies the regions, then the wines, of one cellar into another: what has
     * no match is added, a matched wine takes a newer quantity. Nothing is deleted.
     */
    private void copy(Connection from, Connection to, String target) throws SQLException
    {
        // Maps each source region id to its id in the target. The entry 0 to 0 covers the parent
        // of top-level regions and wines stored with region 0.
        Map<Integer, Integer> regionIds = new HashMap<Integer, Integer>();
        regionIds.put(0, 0);
        copyRegions(from, to, 0, 0, regionIds);

        // All wines are read before any is written, and the size of the list gives the progress
        // percentage.
        List<Object[]> wines = new ArrayList<Object[]>();
        try (Statement statement = from.createStatement();
             ResultSet rs = statement.executeQuery("SELECT regionId, name, vintage, quantity, modified FROM wine"))
        {
            while (rs.next())
                wines.add(new Object[] { rs.getInt(1), rs.getString(2), rs.getInt(3), rs.getInt(4), rs.getLong(5) });
        }

        int added = 0, updated = 0;
        try (PreparedStatement find = to.prepareStatement(
                "SELECT id, modified FROM wine WHERE name = ? AND vintage = ? AND regionId = ?"))
        {
            for (int i = 0; i < wines.size(); i++)
            {
                Object[] wine = wines.get(i);
                // A region id missing from the map gives null. Because = never matches null, such
                // a wine goes to the insert.
                Integer regionId = regionIds.get(wine[0]);
                find.setObject(1, wine[1]);
                find.setObject(2, wine[2]);
                find.setObject(3, regionId);
                ResultSet match = find.executeQuery();
                // Wines match on name, vintage and target region. A matched wine is overwritten
                // only by a strictly greater modified time, so equal times leave the target
                // unchanged.
                if (!match.next())
                {
                    execute(to, "INSERT INTO wine(regionId, name, vintage, quantity, modified) VALUES(?, ?, ?, ?, ?)",
                            regionId, wine[1], wine[2], wine[3], wine[4]);
                    added++;
                }
                else if ((Long) wine[4] > match.getLong(2))
                {
                    execute(to, "UPDATE wine SET quantity = ?, modified = ? WHERE id = ?",
                            wine[3], wine[4], match.getInt(1));
                    updated++;
                }
                // Integer percentage: with 3 wines it reports 33, 66 and 100. An empty list never
                // enters the loop, so nothing divides by zero.
                if (progressListener != null)
                    progressListener.RaiseProgress(this, "", (i + 1) * 100 / wines.size());
            }
        }
        final String message = "SyncEngine->copy(), " + target + " : " + added + " vin(s) ajouté(s), "
                + updated + " vin(s) mis à jour";
        notify(l -> l.onDebug(this, message));
    }

    /** Copies the children of a region, each before its own children. */
    private void copyRegions(Connection from, Connection to, int fromParentId, int toParentId,
            Map<Integer, Integer> regionIds) throws SQLException
    {
        // All children are read before any target query or recursive call, which makes the walk
        // depth first, parent before children.
        List<TableHelper> regions = new ArrayList<TableHelper>();
        try (PreparedStatement children = from.prepareStatement("SELECT id, parentId, name FROM region WHERE parentId = ?"))
        {
            children.setInt(1, fromParentId);
            ResultSet rs = children.executeQuery();
            while (rs.next())
            {
                TableHelper region = new TableHelper();
                region.id = rs.getInt(1);
                region.parentId = rs.getInt(2);
                region.name = rs.getString(3);
                regions.add(region);
            }
        }

        for (TableHelper region : regions)
        {
            int id;
            // A region matches only by name under its already-mapped target parent, so a Bordeaux
            // under Espagne and one under France stay two regions. With no match, the region is
            // inserted and its generated id is used.
            try (PreparedStatement find = to.prepareStatement("SELECT id FROM region WHERE parentId = ? AND name = ?"))
            {
                find.setInt(1, toParentId);
                find.setString(2, region.name);
                ResultSet match = find.executeQuery();
                id = match.next() ? match.getInt(1)
                        : execute(to, "INSERT INTO region(parentId, name) VALUES(?, ?)", toParentId, region.name);
            }
            // The mapping is stored before recursing, so copy can translate regions at any depth.
            regionIds.put(region.id, id);
            copyRegions(from, to, region.id, id, regionIds);
        }
    }

    /** Runs an insert or update and returns the id of the row it inserted. */
    private int execute(Connection cellar, String sql, Object... values) throws SQLException
    {
        try (PreparedStatement statement = cellar.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS))
        {
            for (int i = 0; i < values.length; i++)
                statement.setObject(i + 1, values[i]);
            statement.executeUpdate();
            ResultSet keys = statement.getGeneratedKeys();
            // An update generates no key and gives 0, which copy ignores; copyRegions uses the
            // result as the new region's id.
            return keys.next() ? keys.getInt(1) : 0;
        }
    }

    private void notify(final Consumer<SyncEngineListener> event)
    {
        if (listener != null)
        {
            // The event runs later on the event thread, so process may return before the listener
            // sees it.
            SwingUtilities.invokeLater(() -> event.accept(listener));
        }
    }
}
