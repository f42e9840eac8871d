package net.sf.mivetec.service;

import java.io.Serializable;

/**
 * Bean contenant le contenu d'un fichier et son nom
 * 
 * 
 */
public class FileData implements Serializable
{
    /**
     * serial version UID
     */
    private static final long serialVersionUID = -872963971505662265L;
    /**
     * Nom du fichier
     */
    String m_name;
    /**
     * Contenu du fichier
     */
    byte[] m_binaryData;
    /**
     * Getter
     * 
     * @return nom du fichier
     */
    public String getName()
    {
        return m_name;
    }

    /**
     * Setter
     * 
     * @param _name
     *            nom du fichier
     */
    public void setName(String _name)
    {
        this.m_name = _name;
    }

    /**
     * getter
     * 
     * @return contenu du fichier
     */
    public byte[] getBinaryData()
    {
        return m_binaryData;
    }

    /**
     * setter
     * 
     * @param _data
     *            contenu du fichier
     */
    public void setBinaryData(byte[] _data)
    {
        // Stores the caller's array itself, not a copy, so later writes to that array change the
        // stored content.
        this.m_binaryData = _data;
    }
}
