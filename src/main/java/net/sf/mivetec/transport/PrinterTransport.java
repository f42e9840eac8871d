package net.sf.mivetec.transport;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Printer to printer transport
 * 
 * 
 */
@XmlRootElement
public final class PrinterTransport extends AbstractTransportImpl
{
    /**
     * SUID
     */
    private static final long serialVersionUID = -8051117860793261705L;
    /**
     * Nom de l'imprimante
     */
    @XmlElement
    private String m_printerName;
    /**
     * name of the printing job
     */
    @XmlElement
    private String m_jobName;

    /**
     * Default Constructor
     */
    public PrinterTransport()
    {
        // Starts both names as empty strings rather than null, so a field missing from the XML
        // stays empty.
        this.m_jobName = "";
        this.m_printerName = "";
    }

    /**
     * @param _printerName
     * @param _jobName
     */
    public PrinterTransport(String _printerName, String _jobName)
    {
        // No null check is done here. A null argument is stored and prints as the text null.
        this.m_jobName = _jobName;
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
        resultat.append("** Envoi sur imprimante\n");
        resultat.append("** Imprimante : " + m_printerName + "\n");
        return resultat.toString();
    }

    /**
     * @return the mJobName
     */
    public String getJobName()
    {
        return m_jobName;
    }

    /**
     * @param _jobName
     *            the jobName to set
     */
    public void setJobName(String _jobName)
    {
        this.m_jobName = _jobName;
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
