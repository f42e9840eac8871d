package net.sf.mivetec.server;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Properties;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.BeforeClass;

import net.sf.mivetec.service.IDocumentService;
import net.sf.mivetec.service.ITemplateService;
import net.sf.mivetec.service.Job;

/**
 * Starts the server once, as the README does, and gives JAX-WS clients of its services
 */
public abstract class AbstractServerTest
{
    /** Folder of the test run */
    protected static final File ROOT = new File("target/test-run").getAbsoluteFile();
    /** SMTP port named by the settings */
    protected static final int SMTP_PORT = freePort();
    /** Template service client */
    protected static ITemplateService s_templates;
    /** Document service client */
    protected static IDocumentService s_documents;

    /**
     * Starts the server with settings of the test run
     * 
     * @throws Exception
     *             if it can't start
     */
    @BeforeClass
    public static void startServer() throws Exception
    {
        // JUnit runs this before every subclass, but the static clients live on for the whole JVM,
        // so later test classes reuse the one server instead of starting another.
        if (s_templates != null)
        {
            return;
        }
        // Starting from an empty ROOT keeps files and templates of an earlier run from satisfying
        // await or the template lists.
        TemplateService.delete(ROOT);
        ROOT.mkdirs();
        Properties settings = new Properties();
        settings.load(Server.class.getResourceAsStream("/mivetec.properties"));
        // The service URL gets its own port, apart from SMTP_PORT, which DeliveryTest reuses for
        // its mail server.
        String url = "http://localhost:" + freePort() + "/mivetec";
        settings.setProperty("server.url", url);
        settings.setProperty("templates.directory", new File(ROOT, "templates").getPath());
        // GreenMail in DeliveryTest listens on SMTP_PORT, so the server's mail settings must name
        // that same port.
        settings.setProperty("mail.smtp.port", String.valueOf(SMTP_PORT));
        File file = new File(ROOT, "mivetec.properties");
        try (OutputStream out = new FileOutputStream(file))
        {
            settings.store(out, null);
        }
        Server.main(new String[] { file.getPath() });
        // The QNames must match the names the services are published under, or getPort fails.
        String ns = "http://server.mivetec.sf.net/";
        s_templates = Service.create(new URL(url + "/TemplateService?wsdl"), new QName(ns, "TemplateService"))
            .getPort(ITemplateService.class);
        s_documents = Service.create(new URL(url + "/DocumentService?wsdl"), new QName(ns, "DocumentService"))
            .getPort(IDocumentService.class);
    }

    /**
     * @return a free loopback port
     */
    protected static int freePort()
    {
        // Port 0 makes the system pick a free port, which is released again on return.
        try (ServerSocket socket = new ServerSocket(0))
        {
            return socket.getLocalPort();
        }
        catch (Exception ex)
        {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Registers the test's invoice XSL template
     * 
     * @param _customer
     *            customer written on the first page
     * @param _pages
     *            page count of the document
     * @return a PDF job of the template
     * @throws Exception
     *             if registration fails
     */
    protected static Job invoiceJob(String _customer, int _pages) throws Exception
    {
        s_templates.register("invoice", "invoice.xsl", Files.readAllBytes(new File("src/test/resources/invoice.xsl")
            .toPath()));
        // The customer is inserted as is, so it must not hold markup characters such as < or &.
        StringBuilder xml = new StringBuilder("<invoice><customer>" + _customer + "</customer>");
        // Page 1 holds the customer, so pages start at 2; _pages 3 adds
        // <page>2</page><page>3</page>, and 1 or less adds none.
        for (int i = 2; i <= _pages; i++)
        {
            xml.append("<page>" + i + "</page>");
        }
        Job job = new Job();
        job.setTemplateName("invoice");
        job.setDestFormat("pdf");
        job.setXmlData(xml.append("</invoice>").toString().getBytes("UTF-8"));
        return job;
    }

    /**
     * @param _pdf
     *            a PDF document
     * @return its text
     * @throws Exception
     *             if it is not a PDF
     */
    protected static String text(byte[] _pdf) throws Exception
    {
        try (PDDocument document = PDDocument.load(_pdf))
        {
            return new PDFTextStripper().getText(document);
        }
    }

    /**
     * Waits for a file that a background job writes
     * 
     * @param _file
     *            the file
     * @return the file
     * @throws InterruptedException
     *             if interrupted
     */
    protected static File await(File _file) throws InterruptedException
    {
        // 600 rounds of 100 ms wait up to 60 seconds.
        for (int i = 0; i < 600 && !_file.exists(); i++)
        {
            Thread.sleep(100);
        }
        assertTrue(_file + " is missing", _file.exists());
        // The file may exist before the job has finished writing it.
        Thread.sleep(500);
        return _file;
    }
}
