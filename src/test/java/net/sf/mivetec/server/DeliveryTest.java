/*
 * Runs each delivery transport end to end through the shared server's document client: a
 * filesystem copy, the background queue with its retry, an FTP upload, two mail transports and a
 * WebDAV upload. Tests that need a receiver start it themselves on a free port (an embedded FTP
 * server, a GreenMail SMTP server, or the WebDAV stub), then build an invoice job, attach
 * transports and check what arrives on the far side. All output goes under the shared test-run
 * folder, so each test writes to its own folder or file name.
 */
package net.sf.mivetec.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import javax.mail.BodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import alfresco.AlfrescoStub;
import net.sf.mivetec.service.ITransport;
import net.sf.mivetec.service.Job;
import net.sf.mivetec.service.exception.RejectedException;
import net.sf.mivetec.service.exception.ServerException;
import net.sf.mivetec.transport.CopyTransport;
import net.sf.mivetec.transport.EmailAsAttachementTransport;
import net.sf.mivetec.transport.EmailAsBodyTransport;
import net.sf.mivetec.transport.UploadToAlfrescoTransport;

/**
 * Delivery through the transports, at once and from the queue
 */
public class DeliveryTest extends AbstractServerTest
{
    /**
     * processJob copies the document into a folder
     * 
     * @throws Exception
     *             on failure
     */
    @Test
    public void copyToFolder() throws Exception
    {
        Job job = invoiceJob("Copied", 1);
        // The copy goes to the copies folder under the fixed name copy.pdf, and finding the
        // customer text in it shows the PDF was rendered from this job's XML.
        job.setTransports(new ITransport[] { copy(new File(ROOT, "copies").getPath(), "copy.pdf") });
        s_documents.process(job);
        assertTrue(text(Files.readAllBytes(new File(ROOT, "copies/copy.pdf").toPath())).contains("Copied"));
    }

    /**
     * A submitted job lands in its folder; one that failed lands after retryFailed
     * 
     * @throws Exception
     *             on failure
     */
    @Test
    public void submitAndRetry() throws Exception
    {
        // An empty regular file sits where the failing job's destination folder should be, so that
        // job's copy fails for as long as the file exists.
        File blocked = new File(ROOT, "queue-blocked");
        Files.write(blocked.toPath(), new byte[0]);
        Job failing = invoiceJob("Retried", 1);
        // With a null file name the document keeps its default name, invoice.pdf, which both
        // awaits below expect.
        failing.setTransports(new ITransport[] { copy(blocked.getPath(), null) });
        Job queued = invoiceJob("Queued", 1);
        queued.setTransports(new ITransport[] { copy(new File(ROOT, "queued").getPath(), null) });
        // Both jobs go in one submit call and run in the background, so the test polls for the
        // output (up to 600 × 100 ms, then 500 ms more) instead of checking on return.
        s_documents.submit(new Job[] { failing, queued });
        await(new File(ROOT, "queued/invoice.pdf"));
        // The delete must succeed; otherwise the retry would hit the same file and fail for the
        // same reason.
        assertTrue(blocked.delete());
        // Only the failed job is run again, and its document must now appear inside the path that
        // used to be a file.
        s_documents.retryFailed();
        await(new File(blocked, "invoice.pdf"));
    }

    /**
     * A stopped queue rejects jobs, with the count queued before
     * 
     * @throws Exception
     *             on failure
     */
    @Test
    public void rejectedWhenStopped() throws Exception
    {
        // A separate in-process service with empty settings over the same templates folder, so
        // stopping it leaves the shared server running for the other tests.
        DocumentService service = new DocumentService(new Properties(), new TemplateService(new File(ROOT,
            "templates")));
        service.stop();
        try
        {
            service.submit(invoiceJob("Rejected", 1));
            fail();
        }
        catch (RejectedException ex)
        {
            // The single job is refused before anything is queued, so the count of jobs already
            // queued is zero.
            assertEquals(0, ex.getSubmittedCount());
        }
    }

    /**
     * The document is copied to an FTP server
     * 
     * @throws Exception
     *             on failure
     */
    @Test
    public void copyByFtp() throws Exception
    {
        File home = new File(ROOT, "ftp");
        // The transport's folder "in" is taken relative to the FTP user's home, as the final read
        // of home/in/ftp.pdf shows, and the folder exists before the upload.
        new File(home, "in").mkdirs();
        int port = freePort();
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        // Bound to loopback on a free port; the transport receives host and port together as one
        // string further down.
        listener.setServerAddress("127.0.0.1");
        listener.setPort(port);
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("scan");
        user.setPassword("secret");
        user.setHomeDirectory(home.getPath());
        // Without WritePermission the embedded FTP server refuses uploads from this user.
        user.setAuthorities(List.of(new WritePermission()));
        factory.getUserManager().save(user);
        FtpServer server = factory.createServer();
        server.start();
        try
        {
            CopyTransport ftp = copy("in", "ftp.pdf");
            ftp.setCopyType(CopyTransport.FTP_COPY);
            ftp.setFtpServer("127.0.0.1:" + port);
            ftp.setUsername("scan");
            ftp.setPassword("secret");
            Job job = invoiceJob("By FTP", 1);
            job.setTransports(new ITransport[] { ftp });
            // The returned bytes are the produced document, so the file on the FTP server must
            // match it byte for byte.
            byte[] pdf = s_documents.process(job).getFiles()[0].getBinaryData();
            assertArrayEquals(pdf, Files.readAllBytes(new File(home, "in/ftp.pdf").toPath()));
        }
        finally
        {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop();
        }
    }

    /**
     * The document is mailed attached to the message body, and as the body itself
     * 
     * @throws Exception
     *             on failure
     */
    @Test
    public void mails() throws Exception
    {
        // SMTP_PORT is the port written into the server's mail.smtp.port setting, so the server's
        // mail reaches this in-memory server.
        GreenMail mail = new GreenMail(new ServerSetup(SMTP_PORT, "localhost", "smtp"));
        mail.start();
        try
        {
            EmailAsAttachementTransport attached = new EmailAsAttachementTransport();
            attached.setFromAddress("server@mivetec.net");
            // Two recipients in one comma-separated string; GreenMail stores one message per
            // recipient, so with one more from the body transport three messages arrive: indexes 0
            // and 1 for the attachment mail and 2 for the body mail.
            attached.setRecipients("anne@example.com, bob@example.com");
            attached.setSubject("Your invoice");
            attached.setMessageBody("Please find it attached");
            EmailAsBodyTransport body = new EmailAsBodyTransport();
            body.setFromAddress("server@mivetec.net");
            body.setRecipients("carl@example.com");
            body.setSubject("Invoice as body");
            Job job = invoiceJob("Mailed", 1);
            job.setTransports(new ITransport[] { attached, body });
            byte[] pdf = s_documents.process(job).getFiles()[0].getBinaryData();
            MimeMessage[] messages = mail.getReceivedMessages();
            assertEquals(3, messages.length);
            // The message headers list both recipients, even though GreenMail stores one copy per
            // recipient.
            assertEquals(2, messages[0].getAllRecipients().length);
            assertEquals("Your invoice", messages[0].getSubject());
            // Part 0 holds the text body and part 1 the attached document, named after the job's
            // output file.
            MimeMultipart parts = (MimeMultipart) messages[0].getContent();
            assertEquals("Please find it attached", parts.getBodyPart(0).getContent());
            BodyPart document = parts.getBodyPart(1);
            assertEquals("invoice.pdf", document.getFileName());
            assertTrue(document.getContentType().startsWith("application/pdf"));
            assertArrayEquals(pdf, document.getInputStream().readAllBytes());
            assertEquals("carl@example.com", messages[2].getAllRecipients()[0].toString());
            // The body transport sends the PDF as the whole message content rather than as a part.
            assertTrue(messages[2].getContentType().startsWith("application/pdf"));
            assertArrayEquals(pdf, messages[2].getInputStream().readAllBytes());
        }
        finally
        {
            // Stopping in finally frees the SMTP port even when an assertion fails.
            mail.stop();
        }
    }

    /**
     * The document is uploaded to Alfresco's stand-in; a wrong password is a server error
     * 
     * @throws Exception
     *             on failure
     */
    @Test
    public void uploadToAlfresco() throws Exception
    {
        int port = freePort();
        File folder = new File(ROOT, "alfresco");
        // The stub stores each PUT under the folder at the request path and answers 401 when the
        // Basic credentials differ from the user and password given here.
        AlfrescoStub.main(new String[] { String.valueOf(port), folder.getPath(), "admin", "secret" });
        UploadToAlfrescoTransport upload = new UploadToAlfrescoTransport();
        upload.setAlfrescoServer("localhost");
        upload.setAlfrescoPort(String.valueOf(port));
        // Application name, the fixed segment webdav, folder and file name make up the request
        // path, giving the file alfresco/webdav/Sites/accounts/uploaded.pdf read below.
        upload.setAlfrescoApplicationName("alfresco");
        upload.setDestinationFolder("Sites/accounts");
        upload.setDestinationFileName("uploaded.pdf");
        upload.setUsername("admin");
        upload.setPassword("secret");
        Job job = invoiceJob("Uploaded", 1);
        job.setTransports(new ITransport[] { upload });
        s_documents.process(job);
        assertTrue(text(Files.readAllBytes(new File(folder, "alfresco/webdav/Sites/accounts/uploaded.pdf").toPath()))
            .contains("Uploaded"));
        // With the wrong password the stub answers 401, and the client sees a ServerException
        // whose message carries that status code.
        upload.setPassword("wrong");
        try
        {
            s_documents.process(job);
            fail();
        }
        catch (ServerException ex)
        {
            assertTrue(ex.getMessage().contains("401"));
        }
    }

    /**
     * @param _folder
     *            destination folder
     * @param _fileName
     *            destination file name, or null
     * @return a filesystem copy
     */
    private static CopyTransport copy(String _folder, String _fileName)
    {
        // Copy type is left unset here; copyByFtp switches it on the returned transport.
        CopyTransport copy = new CopyTransport();
        copy.setDestinationFolder(_folder);
        copy.setDestinationFileName(_fileName);
        return copy;
    }
}
