package net.sf.mivetec.sender;

import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import net.sf.mivetec.server.DocumentService;
import net.sf.mivetec.service.FileData;
import net.sf.mivetec.service.ITransport;
import net.sf.mivetec.service.Job;
import net.sf.mivetec.transport.EmailAsAttachementTransport;

/**
 * Delivers an {@link EmailAsAttachementTransport}: a mail with its message body and the document attached
 * 
 * 
 */
public class EmailAsAttachementSender implements ISender
{
    @Override
    public void send(Job _job, ITransport _transport, FileData _file, Properties _settings) throws MessagingException
    {
        // Any other transport type throws ClassCastException here.
        EmailAsAttachementTransport transport = (EmailAsAttachementTransport) _transport;
        MimeBodyPart text = new MimeBodyPart();
        text.setText(transport.getMessageBody());
        MimeBodyPart document = new MimeBodyPart();
        document.setDataHandler(document(_file));
        document.setFileName(_file.getName());
        MimeMessage message = message(_settings, transport.getFromAddress(), transport.getRecipients(),
            transport.getSubject());
        // The text part comes first and the attachment second.
        message.setContent(new MimeMultipart(text, document));
        // Sends through the message's own session, so the mail.smtp.* settings given to message()
        // apply.
        Transport.send(message);
    }

    /**
     * @param _settings
     *            the server settings, with the mail.smtp.* keys of JavaMail
     * @param _from
     *            the sender address
     * @param _recipients
     *            the comma-separated recipient addresses
     * @param _subject
     *            the subject
     * @return a mail without content
     * @throws MessagingException
     *             if an address is not valid
     */
    static MimeMessage message(Properties _settings, String _from, String _recipients, String _subject)
        throws MessagingException
    {
        // A new session is built for each message from the server settings.
        MimeMessage message = new MimeMessage(Session.getInstance(_settings));
        message.setFrom(new InternetAddress(_from));
        // A malformed address in the comma-separated list throws AddressException.
        message.setRecipients(MimeMessage.RecipientType.TO, InternetAddress.parse(_recipients));
        message.setSubject(_subject);
        return message;
    }

    /**
     * @param _file
     *            the document
     * @return its data, with the MIME type of its extension
     */
    static DataHandler document(FileData _file)
    {
        // The extension is the text after the last dot, so "invoice.pdf" gives "pdf" and
        // application/pdf. A name without a dot is looked up whole. The lookup is case-sensitive,
        // so "PDF" falls back to application/octet-stream.
        String extension = _file.getName().substring(_file.getName().lastIndexOf('.') + 1);
        return new DataHandler(new ByteArrayDataSource(_file.getBinaryData(), DocumentService.FORMATS.getOrDefault(
            extension, "application/octet-stream")));
    }
}
