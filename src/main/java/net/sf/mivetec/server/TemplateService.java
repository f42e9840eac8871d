package net.sf.mivetec.server;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.jws.WebService;

import net.sf.mivetec.service.FileData;
import net.sf.mivetec.service.ITemplateService;
import net.sf.mivetec.service.exception.ServerException;

/**
 * Template service: each template is kept on disk in a folder of its name, holding the file it was registered with,
 * under the folder of its project (the templates directory itself without project)
 * 
 * 
 */
@WebService(endpointInterface = "net.sf.mivetec.service.ITemplateService", serviceName = "TemplateService")
public class TemplateService implements ITemplateService
{
    /**
     * Templates directory
     */
    private final File m_directory;

    /**
     * @param _directory
     *            the templates directory
     */
    public TemplateService(File _directory)
    {
        m_directory = _directory;
    }

    @Override
    public void register(String _templateName, String _fileName, byte[] _file) throws ServerException
    {
        register(_templateName, _fileName, _file, null);
    }

    @Override
    public void register(String _templateName, String _fileName, byte[] _file, String _projectName)
        throws ServerException
    {
        File folder = folder(_templateName, _projectName);
        try
        {
            // Any earlier file is deleted first, so the folder holds exactly this one file, which
            // getTemplateFile returns.
            delete(folder);
            Files.createDirectories(folder.toPath());
            // The file keeps its name; a .fo ending makes DocumentService render it directly
            // instead of as a stylesheet.
            Files.write(new File(folder, _fileName).toPath(), _file);
        }
        catch (IOException ex)
        {
            throw new ServerException(ex.toString());
        }
    }

    @Override
    public void unregister(String _templateName) throws ServerException
    {
        unregister(_templateName, null);
    }

    @Override
    public void unregister(String _templateName, String _projectName) throws ServerException
    {
        try
        {
            delete(folder(_templateName, _projectName));
        }
        catch (IOException ex)
        {
            throw new ServerException(ex.toString());
        }
    }

    @Override
    public Collection<String> getTemplatesName()
    {
        return getTemplatesName(null);
    }

    @Override
    public Collection<String> getTemplatesName(String _projectName)
    {
        List<String> names = new ArrayList<String>();
        // "." is the project folder itself. Its subfolders are the candidate template names; a
        // missing folder gives an empty list.
        File[] folders = folder(".", _projectName).listFiles();
        for (File folder : folders == null ? new File[0] : folders)
        {
            // A folder without plain files is not listed.
            if (getTemplateFile(folder.getName(), _projectName) != null)
            {
                names.add(folder.getName());
            }
        }
        Collections.sort(names);
        return names;
    }

    @Override
    public FileData getOriginalTemplateData(String _templateName) throws ServerException
    {
        FileData data = new FileData();
        // Only templates registered without a project are read here.
        File file = getTemplateFile(_templateName, null);
        if (file != null)
        {
            data.setName(file.getName());
            try
            {
                data.setBinaryData(Files.readAllBytes(file.toPath()));
            }
            catch (IOException ex)
            {
                throw new ServerException(ex.toString());
            }
        }
        // An unregistered template gives a FileData with no name and no data, not an error.
        return data;
    }

    /**
     * @param _templateName
     *            the template name
     * @param _projectName
     *            its project, or null
     * @return the file of the template, or null when it is not registered
     */
    File getTemplateFile(String _templateName, String _projectName)
    {
        // listFiles gives null for a missing folder. Only plain files count.
        File[] files = folder(_templateName, _projectName).listFiles(File::isFile);
        return files == null || files.length == 0 ? null : files[0];
    }

    /**
     * @param _templateName
     *            the template name
     * @param _projectName
     *            its project, or null
     * @return the folder of the template
     */
    private File folder(String _templateName, String _projectName)
    {
        // For template invoice: templates/invoice without a project, templates/shop/invoice with
        // project shop.
        return new File(_projectName == null ? m_directory : new File(m_directory, _projectName), _templateName);
    }

    /**
     * Deletes a file or a folder with its content
     * 
     * @param _file
     *            the file or folder, which may be missing
     * @throws IOException
     *             if a file can't be deleted
     */
    static void delete(File _file) throws IOException
    {
        // listFiles gives null for a plain file or a missing path. Children go first, because a
        // non-empty folder can't be deleted.
        File[] files = _file.listFiles();
        for (File file : files == null ? new File[0] : files)
        {
            delete(file);
        }
        Files.deleteIfExists(_file.toPath());
    }
}
