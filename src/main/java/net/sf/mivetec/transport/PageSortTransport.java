package net.sf.mivetec.transport;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Page sort printer to printer
 * 
 * 
 */
@XmlRootElement
public final class PageSortTransport extends AbstractTransportImpl
{
    /**
     * SUID
     */
    private static final long serialVersionUID = -8051117860793261705L;
    
    /**
     * group name
     */
    @XmlElement
    private String m_groupName;
    /**
     * total count of page to print
     */
    @XmlElement
    private int m_totalCount;
    /**
     * Nom de l'imprimante
     */
    @XmlElement
    private String m_printerName;
    /**
     * Default Constructor
     */
    public PageSortTransport()
    {
    }

    /**
     * Constructor; the job name is not kept
     */
    public PageSortTransport(String _groupName, int _totalCount, String _printerName, String _jobName)
    {
        // The job name argument is accepted but never stored, so it cannot be read back from this
        // object.
        this.m_groupName = _groupName;
        // Stored as given with no range check, so zero or negative counts are accepted.
        this.m_totalCount = _totalCount;
        this.m_printerName = _printerName;
    }


    /**
     * @return the mPrinterName
     */
    public String getPrinterName()
    {
        return m_printerName;
    }

    /**
     * @param _printName
     *            the printerName to set
     */
    public void setPrinterName(String _printName)
    {
        this.m_printerName = _printName;
    }

    @Override
    public String toString()
    {
        StringBuffer resultat = new StringBuffer();
        // Only the printer name is printed. The group name and total count do not appear in this
        // output.
        resultat.append("** Send on printer : " + m_printerName + "\n");
        return resultat.toString();
    }


    public String getGroupName()
    {
        return m_groupName;
    }


    public void setGroupName(String _groupName)
    {
        this.m_groupName = _groupName;
    }


    public int getTotalCount()
    {
        return m_totalCount;
    }


    public void setTotalCount(int _totalCount)
    {
        this.m_totalCount = _totalCount;
    }

    /**
     * @return the name of the sender class handling this transport
     */
    @Override
    public String getSenderClass()
    {
        return "net.sf.mivetec.sender.PageSortPrinterSender";
    }

}
