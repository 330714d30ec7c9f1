/*
 * Callbacks through which a Server reports errors, connection, disconnect status, message ids and
 * debug text.
 */
package dorleno;

public interface ServerListener
{
	
    void onError(final Server server, final Exception ex);
    void onConnect(final Server server);
    void onDisconnect(final Server server, final int status);
    void onMessage(final Server server, final int messageId);
    void onDebug(final SyncEngine engine, final String message);
}
