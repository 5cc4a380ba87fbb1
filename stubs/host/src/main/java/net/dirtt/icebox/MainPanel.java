/* Stand-in for the host (ICE/IceBox): not its code, only what this plug-in calls of it. */
package net.dirtt.icebox;

import com.dalmedex.icebox.icecore.events.messages.FileChangedMessage;
import com.dalmedex.icebox.icecore.events.messages.FileSavedAsMessage;
import com.dalmedex.icebox.icecore.events.messages.FileSavedMessage;
import com.dalmedex.icebox.icecore.ui.filechooser.MultiFileSystemFileChooser;
import com.dalmedex.icebox.icecore.ui.filechooser.sources.FileSystemSource;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import net.dirtt.icelib.main.Solution;
import net.dirtt.icelib.main.commandmodules.CommandModule;
import net.dirtt.icelib.main.commandmodules.OpenCommand;

/**
 * The main window's content: the document, a text area, and a status line. Its File menu does
 * what the host does around the plug-in, publishing the host's file events.
 */
public class MainPanel extends JPanel {

    private final JTextArea document = new JTextArea();
    private final JLabel status = new JLabel(" ");
    private final MultiFileSystemFileChooser.FileChooserContext chooserContext = new MultiFileSystemFileChooser.FileChooserContext();
    private JFrame mainFrame;
    private List<FileSystemSource> sources;

    MainPanel() {
        super(new BorderLayout());
        add(new JScrollPane(document), BorderLayout.CENTER);
        add(status, BorderLayout.SOUTH);
    }

    public JFrame getMainFrame() {
        return mainFrame;
    }

    public void setStatus(String text) {
        SwingUtilities.invokeLater(() -> status.setText(text.isEmpty() ? " " : text));
    }

    public String getDocumentText() {
        return document.getText();
    }

    public void showDocument(String text, boolean editable) {
        document.setText(text);
        document.setEditable(editable);
        updateTitle();
    }

    void showWindow(List<FileSystemSource> sources) {
        this.sources = sources;
        mainFrame = new JFrame();
        JMenu menu = new JMenu("File");
        item(menu, "New", this::newFile);
        item(menu, "Open...", this::open);
        item(menu, "Save", this::save);
        item(menu, "Save As...", this::saveAs);
        item(menu, "Log out", () -> OpenCommand.publish("ICE User Logged Out", null));
        item(menu, "Exit", this::exit);
        JMenuBar bar = new JMenuBar();
        bar.add(menu);
        mainFrame.setJMenuBar(bar);
        mainFrame.setContentPane(this);
        mainFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        mainFrame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                exit();
            }
        });
        mainFrame.setSize(800, 600);
        updateTitle();
        mainFrame.setVisible(true);
    }

    private void item(JMenu menu, String text, Runnable action) {
        JMenuItem item = new JMenuItem(text);
        item.addActionListener(e -> action.run());
        menu.add(item);
    }

    private void updateTitle() {
        if (mainFrame != null) {
            File file = IceBoxApp.getCurrentSolution().getFile();
            mainFrame.setTitle("ICE - " + (file == null ? "Untitled" : file.getAbsolutePath()) + (document.isEditable() ? "" : " (read-only)"));
        }
    }

    public void newFile() {
        Solution solution = IceBoxApp.getCurrentSolution();
        File oldFile = solution.getFile();
        OpenCommand.publish("ICE File New", new FileChangedMessage(oldFile, null));
        solution.setFile(null);
        showDocument("", true);
    }

    public void open() {
        MultiFileSystemFileChooser chooser = new MultiFileSystemFileChooser(sources, chooserContext);
        if (chooser.showOpenDialog(mainFrame) == JFileChooser.APPROVE_OPTION) {
            new OpenCommand(this, mainFrame, chooser.getSelectedFile(), false, chooser.processSelectedFile(), true, true, false)
                    .scheduleExecute(CommandModule.getIceConsole());
        }
    }

    public void save() {
        File file = IceBoxApp.getCurrentSolution().getFile();
        if (file != null && !document.isEditable()) {
            JOptionPane.showMessageDialog(mainFrame, file.getName() + " is open read-only. Use Save As.", "Save", JOptionPane.WARNING_MESSAGE);
            return;
        }
        if (file == null) {
            file = chooseSaveTarget();
        }
        if (file != null && write(file)) {
            OpenCommand.publish("ICE File Save Completed", new FileSavedMessage(file));
        }
    }

    public void saveAs() {
        File oldFile = IceBoxApp.getCurrentSolution().getFile();
        File file = chooseSaveTarget();
        if (file != null && write(file)) {
            OpenCommand.publish("ICE File Save As Completed", new FileSavedAsMessage(oldFile, file));
        }
    }

    private File chooseSaveTarget() {
        MultiFileSystemFileChooser chooser = new MultiFileSystemFileChooser(sources, chooserContext);
        if (chooser.showSaveDialog(mainFrame) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        return chooser.processSelectedFile().get();
    }

    private boolean write(File file) {
        try {
            Files.write(file.toPath(), document.getText().getBytes());
        } catch (IOException e) {
            JOptionPane.showMessageDialog(mainFrame, "Cannot save " + file + ": " + e, "Save", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        IceBoxApp.getCurrentSolution().setFile(file);
        updateTitle();
        return true;
    }

    public void exit() {
        OpenCommand.publish("ICE Closing", null);
        System.exit(0);
    }
}
