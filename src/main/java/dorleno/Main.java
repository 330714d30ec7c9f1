/*
 * Starts the sync window on the Swing event thread, giving one Server to a MainFrame; the first
 * argument is a cellar path that starts the server at once, and later arguments can turn on
 * auto-restart and minimize the window.
 */
package dorleno;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class Main {

    public static void main(String[] args)
    {
        // the window is built on the event thread: the server started by setOcPath logs into it at once
        if( !SwingUtilities.isEventDispatchThread() )
        {
            SwingUtilities.invokeLater(() -> main(args));
            return;
        }
        Server server = new Server();
        JFrame.setDefaultLookAndFeelDecorated(true);
        JDialog.setDefaultLookAndFeelDecorated(true);

        MainFrame mf = new MainFrame(server);

        if( args != null )
        {
            if( args.length > 0 )
            {
                mf.setOcPath(args[0]);
                // Flags are positional: "-daemon" counts only as the second argument and
                // "-minimize" only as the third.
                if( args.length > 1 )
                    if (args[1].equalsIgnoreCase("-daemon") )
                        mf.setAutoStart(true);
                if( args.length > 2 )
                    if( args[2].equalsIgnoreCase("-minimize") )
                        mf.setExtendedState(MainFrame.ICONIFIED);
            }
        }

        mf.setLocationRelativeTo(null);
        mf.setVisible(true);
    }
}
