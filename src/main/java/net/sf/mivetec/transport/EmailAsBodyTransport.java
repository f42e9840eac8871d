package net.sf.mivetec.transport;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Email transport with PDF in the body
 * 
 * 
 */
@XmlRootElement
public final class EmailAsBodyTransport extends AbstractTransportImpl
{
    /**
     * SUID
     */
    private static final long serialVersionUID = 5280275689139670575L;
    /**
     * Expéditeur
     */
    @XmlElement
    private String m_fromAddress;
    /**
     * Liste des destinataires
     */
    @XmlElement
    private String m_recipients;
    /**
     * Sujet du mail
     */
    @XmlElement
    private String m_subject;

    /**
     * @return the mFromAddress
     */
    public String getFromAddress()
    {
        return m_fromAddress;
    }

    /**
     * @param _fromAddress
     *            the fromAddress to set
     */
    public void setFromAddress(String _fromAddress)
    {
        this.m_fromAddress = _fromAddress;
    }

    /**
     * @return the mRecipients
     */
    public String getRecipients()
    {
        return m_recipients;
    }

    /**
     * @param _recipients
     *            the recipients to set
     */
    public void setRecipients(String _recipients)
    {
        // Kept as one unparsed string, as in EmailAsAttachementTransport.
        this.m_recipients = _recipients;
    }

    /**
     * @return the mSubject
     */
    public String getSubject()
    {
        return m_subject;
    }

    /**
     * @param _subject
     *            the mSubject to set
     */
    public void setSubject(String _subject)
    {
        this.m_subject = _subject;
    }

    @Override
    public String toString()
    {
        // Unlike the attachment variant, there is no message body field. Only sender, recipients
        // and subject are printed.
        StringBuffer resultat = new StringBuffer();
        resultat.append("** Email as body\n");
        resultat.append("** Sender : " + m_fromAddress + "\n");
        resultat.append("** Recipient(s) : " + m_recipients + "\n");
        // No trailing newline, because Job.toString adds the separator after each transport.
        resultat.append("** Subjet : " + m_subject);
        return resultat.toString();
    }

}
