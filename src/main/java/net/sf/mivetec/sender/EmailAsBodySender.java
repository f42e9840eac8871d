/*
 * Mails a generated document as the message body itself rather than as an attachment, reusing the
 * address setup and MIME typing of EmailAsAttachementSender.
 */
package net.sf.mivetec.sender;

import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.Transport;
import javax.mail.internet.MimeMessage;

import net.sf.mivetec.service.FileData;
import net.sf.mivetec.service.ITransport;
import net.sf.mivetec.service.Job;
import net.sf.mivetec.transport.EmailAsBodyTransport;

/**
 * Delivers an {@link EmailAsBodyTransport}: a mail whose body is the document
 * 
 * 
 */
public class EmailAsBodySender implements ISender
{
    @Override
    public void send(Job _job, ITransport _transport, FileData _file, Properties _settings) throws MessagingException
    {
        EmailAsBodyTransport transport = (EmailAsBodyTransport) _transport;
        MimeMessage message = EmailAsAttachementSender.message(_settings, transport.getFromAddress(),
            transport.getRecipients(), transport.getSubject());
        // The whole mail becomes one part typed by the file's extension, so report.pdf goes as
        // application/pdf and an unknown extension as application/octet-stream.
        message.setDataHandler(EmailAsAttachementSender.document(_file));
        Transport.send(message);
    }
}
