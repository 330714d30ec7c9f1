/*
 * Chooser filter that shows folders, so users can navigate, and files ending in .oc in any letter
 * case.
 */
package dorleno;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class OpenCellarFileFilter extends FileFilter
{
    @Override
    public boolean accept(File file)
    {
        return file.isDirectory() || file.getName().toLowerCase().endsWith(".oc");
    }

    @Override
    public String getDescription()
    {
        return "OpenCellar (*.oc)";
    }
}
