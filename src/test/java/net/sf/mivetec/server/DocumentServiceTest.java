/*
 * Drives the document service through the SOAP client: rendering an XSL invoice and an FO
 * template, converting an RTF file, processing several jobs singly and as one zip, and turning bad
 * input into faults. One test captures the service's log to show that each kind of transport
 * reaches the server with its fields, and that the passwords set on them never appear in the log.
 * Errors are told apart by exception type: SOAP faults for refused jobs, UnavailableException for
 * an unknown template, and ServerException for failures while processing.
 */
package net.sf.mivetec.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.logging.Handler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;
import java.util.zip.ZipInputStream;

import javax.xml.ws.soap.SOAPFaultException;

import org.junit.Test;

import net.sf.mivetec.service.FileData;
import net.sf.mivetec.service.ITransport;
import net.sf.mivetec.service.Job;
import net.sf.mivetec.service.exception.ServerException;
import net.sf.mivetec.service.exception.UnavailableException;
import net.sf.mivetec.transport.CopyTransport;
import net.sf.mivetec.transport.EmailAsAttachementTransport;
import net.sf.mivetec.transport.EmailAsBodyTransport;
import net.sf.mivetec.transport.PageSortTransport;
import net.sf.mivetec.transport.PrinterTransport;
import net.sf.mivetec.transport.UploadToAlfrescoTransport;

/**
 * Generation and conversion through the SOAP client
 */
public class DocumentServiceTest extends AbstractServerTest
{
    /**
     * An XSL template and XML data give a PDF holding the data
     * 
     * @throws Exception
     *             on failure
     */
    @Test
    public void generatePdf() throws Exception
    {
        // The output name is the template name plus the destination format, so invoice with pdf
        // gives invoice.pdf.
        FileData file = s_documents.process(invoiceJob("Dupont", 1)).getFiles()[0];
        assertEquals("invoice.pdf", file.getName());
        assertTrue(text(file.getBinaryData()).contains("Invoice for Dupont"));
    }

    /**
     * A Job holding one of each transport reaches the server intact, as the job's log shows, with no password
     * 
     * @throws Exception
     *             on failure
     */
    @Test
    public void transportsCrossTheWire() throws Exception
    {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        Handler handler = new StreamHandler(log, new SimpleFormatter());
        // Server.main runs the server in this JVM, so a handler added to the service's logger here
        // receives the server-side log lines.
        Logger.getLogger(DocumentService.class.getName()).addHandler(handler);
        File blocked = new File(ROOT, "blocked");
        // An empty file at the copy's destination makes the first transport fail, so process
        // throws, but only after the job's transports have been logged, as the checks below show.
        new FileOutputStream(blocked).close();
        CopyTransport copy = new CopyTransport();
        copy.setDestinationFolder(blocked.getPath());
        EmailAsAttachementTransport attached = new EmailAsAttachementTransport();
        attached.setMessageBody("See attached");
        EmailAsBodyTransport body = new EmailAsBodyTransport();
        body.setSubject("Your invoice");
        UploadToAlfrescoTransport upload = new UploadToAlfrescoTransport();
        // Each transport gets one distinctive value to look for in the log, and the upload and FTP
        // transports get a password so the final check can show it is left out.
        upload.setAlfrescoPort("8081");
        upload.setPassword("secret");
        CopyTransport ftp = new CopyTransport();
        ftp.setCopyType(CopyTransport.FTP_COPY);
        ftp.setPassword("secret");
        Job job = invoiceJob("Wire", 1);
        job.setTransports(new ITransport[] { copy, attached, body, new PageSortTransport("g", 3, "PDF", null),
            new PrinterTransport("PDF", "job"), upload, ftp });
        try
        {
            s_documents.process(job);
            fail();
        }
        catch (ServerException ex)
        {
            assertTrue(ex.getMessage().contains("blocked"));
        }
        // StreamHandler buffers its output, so it is flushed before the captured bytes are read.
        handler.flush();
        // These strings must match the log text exactly as written, including its spellings, so
        // changing the log wording breaks this test.
        for (String line : new String[] { "Destination folder : " + blocked, "Message body :\nSee attached",
            "Subjet : Your invoice", "Send on printer : PDF", "Imprimante : PDF", "Alfresco port : 8081" })
        {
            assertTrue(line, log.toString().contains(line));
        }
        // Neither password may show up anywhere in the captured log.
        assertFalse(log.toString().contains("secret"));
    }

    /**
     * An FO template is rendered as it is
     * 
     * @throws Exception
     *             on failure
     */
    @Test
    public void renderFoTemplate() throws Exception
    {
        // The four-argument register files the template under project acme, and the job names the
        // same project below so it finds it; the FO needs no XML data, and txt output gives
        // memo.txt.
        s_templates.register("memo", "memo.fo", ("<root xmlns=\"http://www.w3.org/1999/XSL/Format\"><layout-master-set>"
            + "<simple-page-master master-name=\"p\"><region-body/></simple-page-master></layout-master-set>"
            + "<page-sequence master-reference=\"p\"><flow flow-name=\"xsl-region-body\"><block>Memo text</block>"
            + "</flow></page-sequence></root>").getBytes("UTF-8"), "acme");
        Job job = new Job();
        job.setTemplateName("memo");
        job.setProjectName("acme");
        job.setDestFormat("txt");
        FileData file = s_documents.process(job).getFiles()[0];
        assertEquals("memo.txt", file.getName());
        assertTrue(new String(file.getBinaryData(), "UTF-8").contains("Memo text"));
    }

    /**
     * An RTF file is converted to PDF by LibreOffice
     * 
     * @throws Exception
     *             on failure
     */
    @Test
    public void convertWithOffice() throws Exception
    {
        File rtf = new File(ROOT, "letter.rtf");
        Files.write(rtf.toPath(), "{\\rtf1 Converted letter\\par}".getBytes("US-ASCII"));
        Job job = new Job();
        job.setOriginalFileToConvert(rtf);
        try
        {
            // A nonexistent file is refused when it is set, before any server call is made.
            job.setOriginalFileToConvert(new File(ROOT, "missing.rtf"));
            fail();
        }
        catch (IllegalArgumentException ex)
        {
            // the job keeps letter.rtf
        }
        job.setDestFormat("pdf");
        FileData file = s_documents.process(job).getFiles()[0];
        // The output takes the input's base name with the new extension: letter.rtf becomes
        // letter.pdf.
        assertEquals("letter.pdf", file.getName());
        assertTrue(text(file.getBinaryData()).contains("Converted letter"));
    }

    /**
     * processJobs gives every file in order; processAndZip gives them in one zip
     * 
     * @throws Exception
     *             on failure
     */
    @Test
    public void processSeveralJobs() throws Exception
    {
        Job second = invoiceJob("Martin", 1);
        // A final name overrides the default for this job only; the first job keeps invoice.pdf,
        // as the zip entries show.
        second.setFileFinalName("martin.pdf");
        Job[] jobs = { invoiceJob("Durand", 1), second };
        // Files come back in the order of the jobs.
        FileData[] files = s_documents.process(jobs).getFiles();
        assertEquals(2, files.length);
        assertTrue(text(files[0].getBinaryData()).contains("Durand"));
        assertEquals("martin.pdf", files[1].getName());
        // processAndZip returns a single file named by its second argument, with one entry per job
        // in job order.
        FileData zip = s_documents.processAndZip(jobs, "all.zip").getFiles()[0];
        assertEquals("all.zip", zip.getName());
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip.getBinaryData())))
        {
            assertEquals("invoice.pdf", in.getNextEntry().getName());
            // On a ZipInputStream, readAllBytes reads only the current entry, so the next
            // getNextEntry moves on to the second document.
            assertTrue(text(in.readAllBytes()).contains("Durand"));
            assertEquals("martin.pdf", in.getNextEntry().getName());
        }
    }

    /**
     * Bad jobs are refused, an unknown template is unavailable, a failed rendering is a server error
     * 
     * @throws Exception
     *             on failure
     */
    @Test
    public void errors() throws Exception
    {
        Job noXml = invoiceJob("x", 1);
        noXml.setXmlData(null);
        Job badFormat = invoiceJob("x", 1);
        badFormat.setDestFormat("doc");
        Job empty = new Job();
        empty.setDestFormat("pdf");
        // Five refused inputs: an empty array, an array holding null, a job without XML, the
        // unsupported format doc, and a job with neither a template nor a file; each must come
        // back as a SOAP fault whose message mentions job or doc.
        for (Job[] jobs : new Job[][] { {}, { null }, { noXml }, { badFormat }, { empty } })
        {
            try
            {
                s_documents.process(jobs);
                fail();
            }
            catch (SOAPFaultException ex)
            {
                assertTrue(ex.getMessage(), ex.getMessage().contains("job") || ex.getMessage().contains("doc"));
            }
        }
        // An unknown template name gives UnavailableException, and its message names the template.
        Job unknown = invoiceJob("x", 1);
        unknown.setTemplateName("unknown");
        try
        {
            s_documents.process(unknown);
            fail();
        }
        catch (UnavailableException ex)
        {
            assertTrue(ex.getMessage().contains("unknown"));
        }
        Job malformed = invoiceJob("x", 1);
        // An unclosed root element makes rendering fail, which arrives as a ServerException with a
        // non-empty message.
        malformed.setXmlData("<invoice>".getBytes("UTF-8"));
        try
        {
            s_documents.process(malformed);
            fail();
        }
        catch (ServerException ex)
        {
            assertTrue(ex.getMessage(), ex.getMessage().length() > 0);
        }
    }
}
