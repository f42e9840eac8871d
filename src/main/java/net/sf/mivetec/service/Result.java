package net.sf.mivetec.service;

import java.io.Serializable;

/**
 * Contains result of a job generation (document binary data)
 * 
 * 
 */
public class Result implements Serializable
{
    /**
     * Serial version UID
     */
    private static final long serialVersionUID = -1339111657272634781L;
    /**
     * List of generated file data
     */
    private FileData[] m_files;

    /**
     * Getter
     * 
     * @return generated files (contents)
     */
    public FileData[] getFiles()
    {
        // Null until setFiles is called, so callers must handle a result that carries no files.
        return m_files;
    }

    /**
     * Setter
     * 
     * @param _files
     *            generated files to set
     */
    public void setFiles(FileData[] _files)
    {
        this.m_files = _files;
    }

}
