package net.sf.mivetec.transport;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Email transport with a file attachement
 * 
 * 
 */
@XmlRootElement
public final class EmailAsAttachementTransport extends AbstractTransportImpl
{
    /**
     * SUID
     */
    private static final long serialVersionUID = 4483228462795078518L;
    /**
     * L'expéditeur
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
     * Corps du message
     */
    @XmlElement
    private String m_messageBody;

    /**
     * @return the fromAddress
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
     * @return the recipients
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
        // Recipients are held as one string. Nothing here splits the list or checks the addresses.
        this.m_recipients = _recipients;
    }

    /**
     * @return the subject
     */
    public String getSubject()
    {
        return m_subject;
    }

    /**
     * @param _subject
     *            the subject to set
     */
    public void setSubject(String _subject)
    {
        this.m_subject = _subject;
    }

    /**
     * @return the messageBody
     */
    public String getMessageBody()
    {
        return m_messageBody;
    }

    /**
     * @param _messageBody
     *            the messageBody to set
     */
    public void setMessageBody(String _messageBody)
    {
        this.m_messageBody = _messageBody;
    }

    @Override
    public String toString()
    {
        // Uses the same two-asterisk layout as the other transports so the block nests under
        // Job.toString.
        StringBuffer resultat = new StringBuffer();
        resultat.append("** Email as attachement\n");
        resultat.append("** Sender : " + m_fromAddress + "\n");
        resultat.append("** Recipient(s) : " + m_recipients + "\n");
        resultat.append("** Subjet : " + m_subject + "\n");
        resultat.append("** Message body :\n");
        // The body is appended unchanged after its own heading, so a multi-line body keeps its
        // line breaks. A null body prints as the text null.
        resultat.append(m_messageBody);
        return resultat.toString();
    }

}
