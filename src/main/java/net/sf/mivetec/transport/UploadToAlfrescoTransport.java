package net.sf.mivetec.transport;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Transport handling upload into an Alfresco document management.
 * 
 * 
 */
@XmlRootElement
public class UploadToAlfrescoTransport extends AbstractTransportImpl
{
    /**
     * SUID
     */
    private static final long serialVersionUID = 5682074318586031339L;
    /**
     * Répertoire de destination
     */
    @XmlElement
    private String m_destinationFolder;
    /**
     * Nom du fichier de destination
     */
    @XmlElement
    private String m_destinationFileName;
    /**
     * Serveur Alfresco
     */
    @XmlElement
    private String m_alfrescoServer;
    /**
     * Alfresco Port
     */
    @XmlElement
    private String m_alfrescoPort;
    /**
     * Alfresco Application name
     */
    @XmlElement
    private String m_alfrescoApplicationName;
    /**
     * Nom d'utilisateur
     */
    @XmlElement
    private String m_username;
    /**
     * Mot de passe
     */
    @XmlElement
    private String m_password;

    /**
     * Get method for the destination folder
     * 
     * @return the destination folder
     */
    public final String getDestinationFolder()
    {
        return m_destinationFolder;
    }

    /**
     * Set method for destination folder
     * 
     * @param _mDestinationFolder
     *            the value to set
     */
    public final void setDestinationFolder(String _mDestinationFolder)
    {
        this.m_destinationFolder = _mDestinationFolder;
    }

    /**
     * Get method for username.
     * 
     * @return username
     */
    public final String getUsername()
    {
        return m_username;
    }

    /**
     * Set method for username
     * 
     * @param _mUsername
     *            the value to set
     */
    public final void setUsername(String _mUsername)
    {
        this.m_username = _mUsername;
    }

    /**
     * Get method for the password
     * 
     * @return the password
     */
    public final String getPassword()
    {
        return m_password;
    }

    /**
     * Set method for password
     * 
     * @param _mPassword
     *            the value to set
     */
    public final void setPassword(String _mPassword)
    {
        this.m_password = _mPassword;
    }

    /**
     * @return the destinationFileName
     */
    public final String getDestinationFileName()
    {
        return m_destinationFileName;
    }

    /**
     * @param _mDestinationFileName
     *            the destinationFileName to set
     */
    public final void setDestinationFileName(String _mDestinationFileName)
    {
        this.m_destinationFileName = _mDestinationFileName;
    }

    /**
     * @return the m_alfrescoServer
     */
    public final String getAlfrescoServer()
    {
        return m_alfrescoServer;
    }

    /**
     * @param _mAlfrescoServer
     *            the alfrescoServer to set
     */
    public final void setAlfrescoServer(String _mAlfrescoServer)
    {
        // Server, port and application name are kept as separate strings. This class does not
        // combine them into an address.
        this.m_alfrescoServer = _mAlfrescoServer;
    }

    /**
     * @return the m_alfrescoPort
     */
    public final String getAlfrescoPort()
    {
        // The port is a string, so nothing here checks that it is numeric. For example, 8080 is
        // held as the text "8080".
        return m_alfrescoPort;
    }

    /**
     * @param _mAlfrescoPort
     *            the alfrescoPort to set
     */
    public final void setAlfrescoPort(String _mAlfrescoPort)
    {
        this.m_alfrescoPort = _mAlfrescoPort;
    }

    /**
     * @return the m_alfrescoApplicationName
     */
    public final String getAlfrescoApplicationName()
    {
        return m_alfrescoApplicationName;
    }

    /**
     * @param _mAlfrescoApplicationName
     *            the alfrescoApplicationName to set
     */
    public final void setAlfrescoApplicationName(String _mAlfrescoApplicationName)
    {
        this.m_alfrescoApplicationName = _mAlfrescoApplicationName;
    }

    @Override
    public String toString()
    {
        StringBuffer resultat = new StringBuffer();
        // Uses the same two-asterisk layout as the other transports so the block nests under
        // Job.toString.
        resultat.append("** Copy to an Alfresco GED\n");
        resultat.append("** Alfresco server : " + m_alfrescoServer + "\n");
        resultat.append("** Alfresco port : " + m_alfrescoPort + "\n");
        resultat.append("** Alfresco application name : " + m_alfrescoApplicationName + "\n");
        // The username and password lines appear only when those fields are set, the password
        // masked. The other fields print as the text null when unset.
        if (m_username != null)
            resultat.append("** Username : " + m_username + "\n");
        if (m_password != null)
            resultat.append("** Password : ********\n");
        resultat.append("** Destination folder : " + m_destinationFolder + "\n");
        // No trailing newline, because Job.toString adds the separator after each transport.
        resultat.append("** Destination file name : " + m_destinationFileName);

        return resultat.toString();

    }
}
