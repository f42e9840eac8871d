package net.sf.mivetec.transport;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Transport handling copy on filesystem or on a FTP server
 * 
 * 
 */
@XmlRootElement
public class CopyTransport extends AbstractTransportImpl
{
    /**
     * SUID
     */
    private static final long serialVersionUID = 1760066118829196684L;
    /**
     * Constant for filesystem copy
     */
    @XmlElement
    public static final int FILESYSTEM_COPY = 0;
    /**
     * Constant for FTP copy
     */
    @XmlElement
    public static final int FTP_COPY = 1;
    /**
     * Type de copie à effectuer (FTP ou Filesystem)
     */
    @XmlElement
    private int m_copyType;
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
     * Serveur FTP (uniquement si copyType à 1)
     */
    @XmlElement
    private String m_ftpServer;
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
     * Get method for copy type
     * 
     * @return the copy type
     */
    public final int getCopyType()
    {
        return m_copyType;
    }

    /**
     * Set method for copy type
     * 
     * @param _mCopyType
     *            the copy type to set
     */
    public final void setCopyType(int _mCopyType)
    {
        // No range check is done here. Values other than FILESYSTEM_COPY and FTP_COPY are stored
        // as given, and toString treats them as FTP.
        this.m_copyType = _mCopyType;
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
     * @return the ftpServer
     */
    public final String getFtpServer()
    {
        return m_ftpServer;
    }

    /**
     * @param _mFtpServer
     *            the ftpServer to set
     */
    public final void setFtpServer(String _mFtpServer)
    {
        // Used by toString only when the copy type is not FILESYSTEM_COPY, so for filesystem
        // copies it can stay null.
        this.m_ftpServer = _mFtpServer;
    }

    @Override
    public String toString()
    {
        // Lines start with two asterisks so this block nests under the single-asterisk headings of
        // Job.toString.
        StringBuffer resultat = new StringBuffer();
        resultat.append("** Copy to destination\n");
        // Only the value 0 prints as filesystem. FTP_COPY and any other value, such as 2, take the
        // FTP branch.
        if (m_copyType == FILESYSTEM_COPY)
        {
            resultat.append("** Copy type : filesytem\n");
        }
        else
        {
            // Only this branch adds the server, username and password lines. The filesystem branch
            // prints none of them. The password itself is masked.
            resultat.append("** Copy type : FTP\n");
            resultat.append("** FTP server : " + m_ftpServer + "\n");
            resultat.append("** Username : " + m_username + "\n");
            resultat.append("** Password : " + (m_password == null ? null : "********") + "\n");
        }
        resultat.append("** Destination folder : " + m_destinationFolder + "\n");
        // This last line has no trailing newline because Job.toString appends the separator after
        // each transport.
        resultat.append("** Destination file name : " + m_destinationFileName);

        return resultat.toString();

    }
}
