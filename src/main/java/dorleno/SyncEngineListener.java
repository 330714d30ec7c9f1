/*
 * Callbacks that report a SyncEngine's errors, debug text, and the start and end of a sync.
 */
package dorleno;

public interface SyncEngineListener
{
    void onError(final SyncEngine engine, final Exception ex);
    void onDebug(final SyncEngine engine, final String message);
    void onSyncStart(final SyncEngine engine);
    void onSyncEnd(final SyncEngine engine);
}
