/*
 * Main sync window: the user picks a cellar .oc file and may tick one of two mutually exclusive
 * reset options. Starting builds a SyncEngine from those choices, hands it to the shared Server
 * and runs server.start() on a new thread. The frame listens for server, engine and progress
 * events and turns them into lines in the log area and updates of the progress bar. On disconnect
 * the controls are re-enabled and, in auto-start mode, the server starts again with the same path.
 * The path is saved to prefs.txt on each start and reloaded at construction, and texts are French
 * or English by locale.
 */
package dorleno;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Locale;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import opencellar.framework.CellarApplication;

public class MainFrame extends javax.swing.JFrame implements ServerListener,
        SyncEngineListener, ProgressListener {

    /**
     * Order matters: lcid must be set before the IP label text is chosen, and initComponents must
     * run before anything touches a component, since log, loadPref and translateUI all write into
     * widgets it creates; translateUI then replaces the French texts set there.
     */
    public MainFrame(Server server) {
        determineLcid();
        this.server = server;
        // The frame receives this server's connect, disconnect, message and error events as well
        // as its progress reports.
        this.server.setListener(this);
        this.server.setProgressListener(this);
        initComponents();

        // getCurrentEnvironmentNetworkIp also logs into logView, which exists only after
        // initComponents.
        if (lcid == 1036)
            myIp.setText("Adresse IP à saisir sur l'appareil mobile : "
                    + getCurrentEnvironmentNetworkIp());
        else
            myIp.setText("Server IP address : " + getCurrentEnvironmentNetworkIp());
        // Fills ocPath from the saved path; a path given later through setOcPath replaces it.
        loadPref();
        translateUI();
        // The size is taken from the placed buttons: startServer at x 390 with width 235 gives 390
        // + 235 + 10 = 635, and sendToSupport at y 480 with height 29 gives 480 + 29 + 30 = 539,
        // so the frame becomes 635 by 539.
        final Dimension allDimensions = new Dimension(startServer.getLocation().x
                + startServer.getSize().width + 10, sendToSupport.getLocation().y
                + sendToSupport.getSize().height + 30);
        super.setMinimumSize(allDimensions);
        super.setPreferredSize(allDimensions);
        super.setSize(allDimensions);
    }

    /**
     * Language code used only to choose texts: 1036 selects French and 1033 English, and no other
     * value is ever assigned.
     */
    private int lcid = 1036;

    private void determineLcid() {
        Locale l = Locale.getDefault();
        // Locale.equals compares language, country and variant exactly, so only fr, fr_FR and
        // fr_CA get French; fr_BE or fr_CH fall through to English.
        if (l.equals(Locale.CANADA_FRENCH) || l.equals(Locale.FRANCE) || l.equals(Locale.FRENCH))
            lcid = 1036;
        else
            lcid = 1033;
    }

    /**
     * Runs after initComponents and overwrites its texts, including the "#Options avancées"
     * placeholder; widgets not listed here, such as browseDir and sendToSupport, keep the texts
     * set there.
     */
    private void translateUI() {
        /**
         * UI translation
         */

        if (lcid == 1036) {
            startServer.setText("Démarrer le serveur");

            ocPathLabel.setText("Emplacement de la cave (.oc)");

            showDebugMessage.setText("Afficher des messages de debuggage");
            copyDebug.setText("Copier les informations dans le presse papier");

            closeCellarWarning.setText("Veuillez fermer votre cave avant de démarrer la synchronisation");

            resetPCDevice
                    .setText("Initialiser la cave de l'ordinateur avec les données de la cave iPhone / iPod");
            resetMobileDevice
                    .setText("Initialiser la cave de l'appareil mobile avec les vins de la cave PC / Mac");
            advancedSettingsLabel.setText("Options avancées");
        } else if (lcid == 1033) {
            startServer.setText("Start server");
            ocPathLabel.setText("File location (.oc)");

            showDebugMessage.setText("Show DEBUG message");
            copyDebug.setText("Copy to clipboard");

            closeCellarWarning.setText("Please close your wine cellar (PC / Mac) before starting the server.");

            resetMobileDevice
                    .setText("Reset my mobile wines cellar with my desktop wines cellar (PC / Mac)");
            resetPCDevice.setText("Reset my desktop wines cellar with my mobile wines cellar");
            advancedSettingsLabel.setText("Advanced settings");
        }
    }

    public String getCurrentEnvironmentNetworkIp() {
        String ret = "127.0.0.1";
        try {
            ret = InetAddress.getLocalHost().getHostAddress();
            log(this.getTitle() + ", hostAddress = " + ret);
        } catch (UnknownHostException e) {
            log("getHostAddress : parseError()");
        }

        Enumeration<NetworkInterface> netInterfaces = null;
        try {
            netInterfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            log("Erreur durant la recherche de l'adresse IP.");
        }
        log("*************************************************************");
        while (netInterfaces.hasMoreElements()) {

            NetworkInterface ni = netInterfaces.nextElement();
            Enumeration<InetAddress> address = ni.getInetAddresses();
            while (address.hasMoreElements()) {
                InetAddress addr = address.nextElement();
                if (!addr.isLoopbackAddress()) {
                    // A colon marks an IPv6 textual address, so only IPv4 addresses are logged or
                    // chosen.
                    if (addr.getHostAddress().indexOf(":") <= -1)
                    {
                        log(" getHostAddress(" + addr.getHostAddress() + ")");
                        if (ret.startsWith("127.")) // the host name resolves to loopback
                            ret = addr.getHostAddress();
                    }
                }
            }
        }
        log("*************************************************************");
        return ret;
    }

    /**
     * When true, each disconnect restarts the server with the current path; the reset boxes are
     * cleared first, so restarts use the default sync type.
     */
    boolean autoStart = false;

    public void setAutoStart(boolean v) {
        autoStart = v;
    }

    /**
     * Behaves like pressing the start button: an empty or missing path only shows a warning and
     * starts nothing.
     */
    public void setOcPath(String path) {
        ocPath.setText(path);
        startServerActionPerformed(null);
        this.requestFocusInWindow();
        logView.requestFocusInWindow();
    }

    /**
     * One Server for the frame's lifetime; each start gives it a fresh SyncEngine.
     */
    private Server server = null;
    /**
     * Set in onConnect and read in onDisconnect to report the session duration.
     */
    private long startTimeMillis = 0;

    /**
     * Creates every widget, places it with fixed bounds and wires buttons and checkboxes to their
     * handlers; closing the window ends the JVM.
     */
    private void initComponents() {
        startServer = new javax.swing.JButton();
        logScrollPane = new javax.swing.JScrollPane();
        logView = new javax.swing.JTextArea();
        resetPCDevice = new javax.swing.JCheckBox();
        ocPathLabel = new javax.swing.JLabel();
        jSeparator1 = new javax.swing.JSeparator();
        ocPath = new javax.swing.JTextField();
        browseDir = new javax.swing.JButton();
        showDebugMessage = new javax.swing.JCheckBox();
        myIp = new javax.swing.JLabel();
        closeCellarWarning = new javax.swing.JLabel();
        progressBar = new javax.swing.JProgressBar();
        copyDebug = new javax.swing.JButton();
        jSeparator2 = new javax.swing.JSeparator();
        sendToSupport = new javax.swing.JButton();
        resetMobileDevice = new javax.swing.JCheckBox();
        advancedSettingsLabel = new javax.swing.JLabel();
        jSeparator3 = new javax.swing.JSeparator();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("iOpenCellar Sync Service - version 2.0");
        setMinimumSize(new java.awt.Dimension(652, 488));
        setSize(new java.awt.Dimension(652, 509));
        // With no layout manager each widget needs explicit bounds, and the constructor's sizing
        // reads those bounds.
        getContentPane().setLayout(null);

        startServer.setIcon(new javax.swing.ImageIcon(getClass().getResource(
                "/dorleno/info.png"))); // NOI18N
        startServer.setText("Démarrer le serveur");
        startServer.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                startServerActionPerformed(evt);
            }
        });
        getContentPane().add(startServer);
        startServer.setBounds(390, 110, 235, 28);

        logView.setColumns(20);
        logView.setEditable(false);
        logView.setRows(5);
        logScrollPane.setViewportView(logView);

        getContentPane().add(logScrollPane);
        logScrollPane.setBounds(10, 210, 612, 228);

        resetPCDevice
                .setText("Initialiser la cave de l'ordinateur avec les données de la cave iPhone / iPod");
        resetPCDevice.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                resetPCDeviceActionPerformed(evt);
            }
        });
        getContentPane().add(resetPCDevice);
        resetPCDevice.setBounds(10, 90, 571, 23);

        ocPathLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource(
                "/dorleno/oc-main-icon-16.png"))); // NOI18N
        ocPathLabel.setText("Emplacement de la cave (.oc)");
        getContentPane().add(ocPathLabel);
        ocPathLabel.setBounds(10, 10, 201, 30);
        getContentPane().add(jSeparator1);
        jSeparator1.setBounds(10, 190, 620, 10);
        getContentPane().add(ocPath);
        ocPath.setBounds(220, 10, 317, 28);

        browseDir.setText("...");
        browseDir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseDirActionPerformed(evt);
            }
        });
        getContentPane().add(browseDir);
        browseDir.setBounds(550, 10, 75, 29);

        // Debug lines from the engine are shown unless the user unticks this.
        showDebugMessage.setSelected(true);
        showDebugMessage.setText("Afficher des messages de debuggage");
        getContentPane().add(showDebugMessage);
        showDebugMessage.setBounds(10, 110, 371, 23);

        myIp.setFont(new java.awt.Font("Lucida Grande", 1, 13)); // NOI18N
        myIp.setIcon(new javax.swing.ImageIcon(getClass().getResource(
                "/dorleno/info.png"))); // NOI18N
        // Placeholder that the constructor replaces with the detected IP address.
        myIp.setText("%ip");
        getContentPane().add(myIp);
        myIp.setBounds(10, 150, 612, 16);

        closeCellarWarning.setIcon(new javax.swing.ImageIcon(getClass().getResource(
                "/dorleno/warning.png"))); // NOI18N
        closeCellarWarning.setText("Veuillez fermer votre cave avant de démarrer la synchronisation");
        getContentPane().add(closeCellarWarning);
        closeCellarWarning.setBounds(10, 170, 559, 16);

        // RaiseProgress compares incoming messages with this painted string.
        progressBar.setString("");
        progressBar.setStringPainted(true);
        getContentPane().add(progressBar);
        progressBar.setBounds(10, 450, 612, 25);

        copyDebug.setText("Copier les informations dans le presse papier");
        copyDebug.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                copyDebugActionPerformed(evt);
            }
        });
        getContentPane().add(copyDebug);
        copyDebug.setBounds(10, 480, 350, 29);
        getContentPane().add(jSeparator2);
        jSeparator2.setBounds(0, 40, 630, 10);

        sendToSupport.setText("Envoyer le rapport au support");
        sendToSupport.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                sendToSupportActionPerformed(evt);
            }
        });
        getContentPane().add(sendToSupport);
        sendToSupport.setBounds(360, 480, 260, 29);

        resetMobileDevice
                .setText("Initialiser la cave de l'appareil mobile avec les vins de la cave PC / Mac");
        resetMobileDevice.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                resetMobileDeviceActionPerformed(evt);
            }
        });
        getContentPane().add(resetMobileDevice);
        resetMobileDevice.setBounds(10, 70, 548, 23);

        advancedSettingsLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource(
                "/dorleno/info.png"))); // NOI18N
        advancedSettingsLabel.setText("#Options avancées");
        getContentPane().add(advancedSettingsLabel);
        advancedSettingsLabel.setBounds(10, 50, 612, 16);
        getContentPane().add(jSeparator3);
        jSeparator3.setBounds(10, 140, 620, 10);

        pack();
    }

    /**
     * evt is never read, so setOcPath and onDisconnect call this with null. The path must be
     * non-empty and name an existing file. Progress is then reset, the path saved and a SyncEngine
     * built with a sync type from the checkboxes before the server thread starts. The path and
     * start controls stay disabled until onDisconnect.
     */
    private void startServerActionPerformed(java.awt.event.ActionEvent evt)
    {
        // An empty path gets the warning but no log line.
        if (ocPath.getText().equals(""))
        {
            showWarning("Le fichier cave \"" + ocPath.getText() + "\" est introuvable."
                    + "\nThe specified file was not found \"" + ocPath.getText() + "\".");
            return;
        }

        if (!new File(ocPath.getText()).exists())
        {
            log("Le fichier cave \"" + ocPath.getText() + "\" est introuvable.");
            showWarning("Le fichier cave \"" + ocPath.getText() + "\" est introuvable."
                    + "\nThe specified file was not found \"" + ocPath.getText() + "\".");
            return;
        }

        // Resets the bar to 0 with "..." before the session.
        RaiseProgress(this, "...", 0);
        savePref();

        SyncEngine engine = new SyncEngine();
        engine.setOcPath(ocPath.getText());
        engine.setDbPath("tempDb.db");

        // The mobile reset is checked first; the checkbox handlers keep at most one of the two
        // ticked, and with neither ticked the default sync is used.
        if (resetMobileDevice.isSelected())
        {
            engine.setSyncType(SyncEngine.SYNC_TYPE_RESET_MOBILE_DEVICE);
            log("setSyncType(SYNC_TYPE_RESET_MOBILE_DEVICE)");
        }
        else if (resetPCDevice.isSelected())
        {
            engine.setSyncType(SyncEngine.SYNC_TYPE_RESET_DEVICE);
            log("setSyncType(SYNC_TYPE_RESET_DEVICE)");
        }
        else
        {
            engine.setSyncType(SyncEngine.SYNC_TYPE_DEFAULT);
            log("setSyncType(SYNC_TYPE_DEFAULT)");
        }

        // Engine debug, error and start/end events come back to this frame.
        engine.setListener(this);

        server.setSyncEngine(engine);

        log("Serveur démarré (2.0), en attente de connexion....");

        // server.start() runs on a new thread, not on the event thread that called this handler.
        createThread();

        // These stay disabled until onDisconnect, so the path cannot change during a session.
        startServer.setEnabled(false);
        browseDir.setEnabled(false);
        ocPath.setEnabled(false);
    }

    private void browseDirActionPerformed(java.awt.event.ActionEvent evt) {
        JFileChooser chooser = new JFileChooser();
        // With the catch-all filter off, the chooser lists only folders and .oc files.
        chooser.setAcceptAllFileFilterUsed(false); // disable the "All files" option.
        chooser.setFileFilter(new OpenCellarFileFilter());
        int ret = chooser.showOpenDialog(this);
        if (ret == JFileChooser.APPROVE_OPTION) // open cellar
        {
            String path = chooser.getSelectedFile().getAbsolutePath();
            // The chosen file must also pass CellarApplication.isValidOpenCellarFile; a rejected
            // file clears the field, so starting then only warns.
            if (CellarApplication.isValidOpenCellarFile(path))
                ocPath.setText(path);
            else
            {
                ocPath.setText("");
                JOptionPane.showMessageDialog(this, "Format de fichier non reconnu.",
                        "iOpenCellar", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Selects everything to copy the full log, then clears the selection back to position 0.
     */
    private void copyDebugActionPerformed(java.awt.event.ActionEvent evt) {
        logView.selectAll();
        logView.copy();
        logView.select(0, 0);
    }

    private void sendToSupportActionPerformed(java.awt.event.ActionEvent evt) {
        String email = JOptionPane.showInputDialog(null,
                "Adresse email / Enter your email address :", "dorleNo",
                JOptionPane.QUESTION_MESSAGE);
        // Cancel returns null, and an empty entry also sends nothing.
        if (email == null)
            return;
        if (email.isEmpty())
            return;

        // The whole log text is sent with the address; the dialog shown depends only on the
        // boolean that send returns.
        BugReport bg = new BugReport();
        bg.setContent(logView.getText());
        bg.setEmail(email);
        boolean status = bg.send();
        if (status)
            JOptionPane
                    .showMessageDialog(
                            this,
                            "Message envoyé, merci de nous avoir contacté.\nMessage sent! Thank you for contacting us.",
                            "dorleNo", JOptionPane.INFORMATION_MESSAGE);
        else
            JOptionPane.showMessageDialog(this,
                    "Echec de communication.\nService communication failure.",
                    "dorleNo", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Ticking asks for confirmation: any answer other than Yes unticks the box, and Yes unticks
     * the PC reset, so the two are never both ticked through the UI. Unticking asks nothing.
     */
    private void resetMobileDeviceActionPerformed(java.awt.event.ActionEvent evt) {
        if (resetMobileDevice.isSelected())
        {
            if (JOptionPane
                    .showConfirmDialog(
                            this,
                            "En sélectionnant cette option, la cave iPhone / iPod sera effacée et remplacée par votre cave Mac ou PC.\nEtes vous sur de vouloir continuer ?\n\nNote importante : il est conseillé de faire une sauvegarde de votre cave iPhone via le menu Centre de sauvegarde") != JOptionPane.YES_OPTION)
            {
                resetMobileDevice.setSelected(false);
            }
            else
            {
                if (resetPCDevice.isSelected())
                {
                    resetPCDevice.setSelected(false);
                }
            }
        }
    }

    /**
     * Mirror of resetMobileDeviceActionPerformed for the opposite direction, clearing the mobile
     * reset when confirmed.
     */
    private void resetPCDeviceActionPerformed(java.awt.event.ActionEvent evt) {
        if (resetPCDevice.isSelected())
        {
            if (JOptionPane
                    .showConfirmDialog(
                            this,
                            "En sélectionnant cette option, toutes les données de votre cave Mobile seront injectées dans votre cave Mac / PC.\nEtes vous sur de vouloir continuer ?\n\nNote importante : il est conseillé de faire une sauvegarde de votre cave iPhone via le menu Centre de sauvegarde.") != JOptionPane.YES_OPTION)
            {
                resetPCDevice.setSelected(false);
            }
            else
            {
                if (resetMobileDevice.isSelected())
                {
                    resetMobileDevice.setSelected(false);
                }
            }
        }
    }

    /**
     * A new thread is made for each start.
     */
    final private void createThread() {
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                server.start();
            }
        });
        thread.start();
    }

    private void showWarning(String message) {
        JOptionPane.showMessageDialog(this, message, "iOpen Cellar Sync Service",
                JOptionPane.WARNING_MESSAGE);
    }

    // ServerListener [Server]

    @Override
    public void onError(Server server, Exception ex) {
        log("onError() -> " + ex.toString());
    }

    @Override
    public void onConnect(Server server) {
        // Marks the session start for the duration shown in onDisconnect.
        startTimeMillis = System.currentTimeMillis();
        log("#Connecté à \"" + server.getDeviceName() + "\"");
    }

    @Override
    public void onDisconnect(Server server, int status) {
        // Duration in seconds as a float: 12345 ms gives 12345 / 1000F = 12.345 seconds. Only
        // status 0 counts as success.
        final long elapsedTimeMillis = System.currentTimeMillis() - startTimeMillis;
        final float elapsedTimeSec = elapsedTimeMillis / 1000F;

        if (status == 0)
            log("Toutes les tâches terminées avec succés (" + String.valueOf(elapsedTimeSec)
                    + " secondes)");
        else
            log("Toutes les tâches terminées avec erreur.");

        // Re-enables what startServerActionPerformed disabled and clears both resets, so a reset
        // applies to one session only.
        startServer.setEnabled(true);
        browseDir.setEnabled(true);
        ocPath.setEnabled(true);
        resetPCDevice.setSelected(false);
        resetMobileDevice.setSelected(false);

        // In auto-start mode the server waits for the next device at once, using the same path.
        if (autoStart)
        {
            startServerActionPerformed(null);
            this.requestFocusInWindow();
            logView.requestFocusInWindow();
        }
    }

    /**
     * Overwrites prefs.txt in the working directory with only the path text and no newline;
     * failures are printed and ignored.
     */
    private void savePref() {
        File pref = new File("prefs.txt");
        Writer output = null;
        try
        {
            output = new BufferedWriter(new FileWriter(pref));
            output.write(ocPath.getText());
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (output != null)
            {
                try {
                    output.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads just the first line of prefs.txt into ocPath; a missing or empty file leaves the field
     * as it is.
     */
    private void loadPref() {
        File pref = new File("prefs.txt");
        if (!pref.exists())
            return;
        BufferedReader input = null;
        try
        {
            input = new BufferedReader(new FileReader(pref));
            String line = null;
            if ((line = input.readLine()) != null)
                ocPath.setText(line);

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (input != null)
            {
                try {
                    input.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onMessage(Server server, int messageId) {
        // Any message id other than BEGIN_SEND_CELLAR is logged as the send being finished.
        if (messageId == server.BEGIN_SEND_CELLAR)
            log("Envoi de la cave en cours...");
        else
            log("Envoi de la cave terminée !");
    }

    // UI
    public void log(String message) {
        // Each message becomes its own line in the log area, which copyDebug and sendToSupport
        // read back.
        logView.append(message);
        logView.append("\n");
    }

    // SyncEngineListener
    @Override
    public void onError(SyncEngine engine, Exception ex) {
        log("onError() -> " + ex.toString());
    }

    @Override
    public void onDebug(SyncEngine engine, String message) {
        // The checkbox is read for each message, so toggling it takes effect at once; the "#"
        // prefix marks debug lines.
        if (showDebugMessage.isSelected())
            log("#" + message);
    }

    @Override
    public void onSyncStart(SyncEngine engine) {
        log("onSyncStart()");
    }

    @Override
    public void onSyncEnd(SyncEngine engine) {
        log("onSyncEnd()");
    }

    @Override
    public void RaiseProgress(Object sender, String message, int percent) {

        // The skip only happens for non-empty messages: after ("", 45) the bar shows "45%", which
        // never equals "", so a repeated ("", 45) is applied again.
        if (progressBar.getValue() == percent && message.equals(progressBar.getString()))
            return; // #speedup
        progressBar.setValue(percent);
        // An empty message shows the percentage, so 45 becomes "45%"; otherwise the message
        // replaces it.
        if (message.equalsIgnoreCase(""))
            progressBar.setString(String.valueOf(percent) + "%");
        else
            progressBar.setString(message);
    }

    /**
     * The widgets below are created in initComponents and are null before it runs.
     */
    private javax.swing.JLabel advancedSettingsLabel;
    private javax.swing.JButton browseDir;
    private javax.swing.JButton copyDebug;
    private javax.swing.JLabel ocPathLabel;
    private javax.swing.JLabel closeCellarWarning;
    private javax.swing.JProgressBar progressBar;
    private javax.swing.JScrollPane logScrollPane;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JTextArea logView;
    private javax.swing.JLabel myIp;
    private javax.swing.JTextField ocPath;
    private javax.swing.JCheckBox resetMobileDevice;
    private javax.swing.JCheckBox resetPCDevice;
    private javax.swing.JButton sendToSupport;
    private javax.swing.JCheckBox showDebugMessage;
    private javax.swing.JButton startServer;

}
