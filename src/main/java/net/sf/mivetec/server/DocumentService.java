package net.sf.mivetec.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.jws.WebService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.apache.fop.apps.MimeConstants;

import net.sf.mivetec.sender.ISender;
import net.sf.mivetec.service.FileData;
import net.sf.mivetec.service.IDocumentService;
import net.sf.mivetec.service.ITransport;
import net.sf.mivetec.service.Job;
import net.sf.mivetec.service.Result;
import net.sf.mivetec.service.exception.RejectedException;
import net.sf.mivetec.service.exception.ServerException;
import net.sf.mivetec.service.exception.UnavailableException;
import net.sf.mivetec.transport.AbstractTransportImpl;
import net.sf.mivetec.transport.PrinterTransport;

/**
 * Document service: generates documents with FOP or converts them with LibreOffice, then delivers them through
 * their transports, at once or from a queue
 * 
 * 
 */
@WebService(endpointInterface = "net.sf.mivetec.service.IDocumentService", serviceName = "DocumentService")
public class DocumentService implements IDocumentService
{
    /**
     * MIME types of the formats rendered by FOP, by extension
     */
    public static final Map<String, String> FORMATS = Map.of("pdf", MimeConstants.MIME_PDF, "ps",
        MimeConstants.MIME_POSTSCRIPT, "rtf", MimeConstants.MIME_RTF, "txt", MimeConstants.MIME_PLAIN_TEXT, "png",
        MimeConstants.MIME_PNG);
    /**
     * Logger
     */
    private static final Logger LOGGER = Logger.getLogger(DocumentService.class.getName());
    /**
     * FOP factory
     */
    private final FopFactory m_fopFactory = FopFactory.newInstance(new File(".").toURI());
    /**
     * Server settings
     */
    private final Properties m_settings;
    /**
     * Template service holding the templates
     */
    private final TemplateService m_templates;
    /**
     * Senders by class name
     */
    private final Map<String, ISender> m_senders = new HashMap<String, ISender>();
    /**
     * Background worker of the queued jobs
     */
    private final ExecutorService m_worker = Executors.newSingleThreadExecutor();
    /**
     * Queued jobs that failed
     */
    private final List<Job> m_failed = new ArrayList<Job>();

    /**
     * @param _settings
     *            the server settings
     * @param _templates
     *            the template service
     */
    public DocumentService(Properties _settings, TemplateService _templates)
    {
        m_settings = _settings;
        m_templates = _templates;
    }

    @Override
    public Result process(Job _job) throws UnavailableException, ServerException
    {
        return process(new Job[] { _job });
    }

    @Override
    public Result process(Job[] _jobs) throws UnavailableException, ServerException
    {
        // All jobs are checked before any is processed, so a missing template fails the call with
        // nothing delivered.
        check(_jobs);
        FileData[] files = new FileData[_jobs.length];
        for (int i = 0; i < _jobs.length; i++)
        {
            // Runs in the caller's thread in order; a failure stops the remaining jobs, while
            // earlier ones are already delivered.
            files[i] = processAndDeliver(_jobs[i]);
        }
        Result result = new Result();
        result.setFiles(files);
        return result;
    }

    @Override
    public Result processAndZip(Job[] _jobs, String _outputZipName) throws UnavailableException, ServerException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes))
        {
            // Documents are generated and delivered before zipping. Two documents with the same
            // name make ZipOutputStream throw a duplicate-entry ZipException.
            for (FileData file : process(_jobs).getFiles())
            {
                zip.putNextEntry(new ZipEntry(file.getName()));
                zip.write(file.getBinaryData());
            }
        }
        catch (IOException ex)
        {
            throw new ServerException(ex.toString());
        }
        // The bytes are read only after try-with-resources has closed the zip, which writes its
        // central directory.
        FileData zip = new FileData();
        zip.setName(_outputZipName);
        zip.setBinaryData(bytes.toByteArray());
        Result result = new Result();
        result.setFiles(new FileData[] { zip });
        return result;
    }

    @Override
    public void submit(Job _job) throws UnavailableException, RejectedException
    {
        submit(new Job[] { _job });
    }

    @Override
    public void submit(Job[] _jobs) throws UnavailableException, RejectedException
    {
        // Templates are checked at submit time, so the caller sees a missing one; a queued job is
        // checked again when it runs.
        check(_jobs);
        queue(_jobs);
    }

    @Override
    public void retryFailed() throws ServerException
    {
        List<Job> failed;
        synchronized (m_failed)
        {
            // Copied and cleared under the same lock the worker uses to add failures, so
            // concurrent failures go to the fresh list.
            failed = new ArrayList<Job>(m_failed);
            m_failed.clear();
        }
        try
        {
            queue(failed.toArray(new Job[0]));
        }
        catch (RejectedException ex)
        {
            // A stopped queue is reported to the caller as ServerException.
            throw new ServerException(ex.getMessage());
        }
    }

    @Override
    public Collection<String> getPrintersNameList()
    {
        List<String> names = new ArrayList<String>();
        // Looked up on every call, so printers added while running appear.
        for (PrintService service : PrintServiceLookup.lookupPrintServices(null, null))
        {
            names.add(service.getName());
        }
        return names;
    }

    /**
     * Stops the background worker: the queue takes no more jobs
     */
    public void stop()
    {
        // Already queued jobs still run; later queue() calls are rejected.
        m_worker.shutdown();
    }

    /**
     * Queues jobs for the background worker; a job that fails there is kept for {@link #retryFailed()}
     * 
     * @param _jobs
     *            the jobs
     * @throws RejectedException
     *             if the queue takes no more jobs, with the count of jobs queued before
     */
    private void queue(Job[] _jobs) throws RejectedException
    {
        for (int i = 0; i < _jobs.length; i++)
        {
            Job job = _jobs[i];
            try
            {
                m_worker.execute(() -> {
                    try
                    {
                        processAndDeliver(job);
                    }
                    catch (Exception ex)
                    {
                        LOGGER.log(Level.WARNING, "Queued job failed, kept for retry", ex);
                        synchronized (m_failed)
                        {
                            m_failed.add(job);
                        }
                    }
                });
            }
            catch (RejectedExecutionException ex)
            {
                RejectedException rejected = new RejectedException("The queue takes no more jobs");
                // Jobs before index i were queued: rejecting the third job reports 2.
                rejected.setSubmittedCount(i);
                throw rejected;
            }
        }
    }

    /**
     * Checks jobs before processing
     * 
     * @param _jobs
     *            the jobs
     * @throws UnavailableException
     *             if a template is not registered
     */
    private void check(Job[] _jobs) throws UnavailableException
    {
        if (_jobs == null || _jobs.length == 0)
        {
            // Unchecked, so not declared by the service methods.
            throw new IllegalArgumentException("No job given");
        }
        for (Job job : _jobs)
        {
            template(job);
        }
    }

    /**
     * Checks a job
     * 
     * @param _job
     *            the job
     * @return its template file, or null for a file to convert
     * @throws UnavailableException
     *             if its template is not registered
     */
    private File template(Job _job) throws UnavailableException
    {
        if (_job == null || _job.getDestFormat() == null)
        {
            throw new IllegalArgumentException("A job and its format are needed");
        }
        if (_job.getTemplateName() == null)
        {
            if (_job.getOriginalFileToConvertData() == null)
            {
                throw new IllegalArgumentException("The job has neither template nor file to convert");
            }
            // Conversion jobs skip the FORMATS check; their format goes to LibreOffice as is.
            return null;
        }
        if (!FORMATS.containsKey(_job.getDestFormat()))
        {
            throw new IllegalArgumentException("Format not handled: " + _job.getDestFormat());
        }
        File template = m_templates.getTemplateFile(_job.getTemplateName(), _job.getProjectName());
        if (template == null)
        {
            throw new UnavailableException("Template not registered: " + _job.getTemplateName());
        }
        // An FO template is rendered as it is and needs no XML; an XSL template needs XML data.
        if (_job.getXmlData() == null && !template.getName().endsWith(".fo"))
        {
            throw new IllegalArgumentException("The job has no XML data");
        }
        return template;
    }

    /**
     * Generates or converts the document of a job, then delivers it through its transports and its printer
     * 
     * @param _job
     *            the job
     * @return the document
     * @throws UnavailableException
     *             if its template is not registered
     * @throws ServerException
     *             if generation or delivery fails
     */
    private FileData processAndDeliver(Job _job) throws UnavailableException, ServerException
    {
        File template = template(_job);
        LOGGER.info("Processing job\n" + _job);
        FileData file = new FileData();
        // Without a template, the last extension is stripped, so "report.docx" to "pdf" gives
        // "report.pdf". A final file name replaces the whole name, extension included.
        String name = template != null ? _job.getTemplateName()
            : _job.getOriginalFileToConvertName().replaceFirst("\\.[^.]*$", "");
        file.setName(_job.getFileFinalName() != null ? _job.getFileFinalName() : name + "." + _job.getDestFormat());
        try
        {
            file.setBinaryData(template != null ? render(template, _job) : convert(_job));
        }
        catch (Exception ex)
        {
            // Any generation error becomes a ServerException carrying only its message.
            throw new ServerException(ex.getMessage());
        }
        List<ITransport> transports = new ArrayList<ITransport>();
        if (_job.getTransports() != null)
        {
            // List.of throws NullPointerException on a null entry.
            transports.addAll(List.of(_job.getTransports()));
        }
        if (_job.getPrinterName() != null)
        {
            // The job's printer is delivered last, with the file name as print job name.
            transports.add(new PrinterTransport(_job.getPrinterName(), file.getName()));
        }
        for (ITransport transport : transports)
        {
            try
            {
                // Each transport must be an AbstractTransportImpl. Delivery stops at the first
                // failure, with earlier transports already done.
                sender(((AbstractTransportImpl) transport).getSenderClass()).send(_job, transport, file, m_settings);
            }
            catch (Exception ex)
            {
                throw new ServerException("Delivery failed: " + ex);
            }
        }
        return file;
    }

    /**
     * @param _className
     *            the sender class name
     * @return the sender of that class, created once
     * @throws ReflectiveOperationException
     *             if the sender can't be created
     */
    private ISender sender(String _className) throws ReflectiveOperationException
    {
        synchronized (m_senders)
        {
            ISender sender = m_senders.get(_className);
            if (sender == null)
            {
                // The class needs an accessible no-argument constructor. One instance per class is
                // shared by all threads, so senders must handle concurrent calls.
                sender = (ISender) Class.forName(_className).getDeclaredConstructor().newInstance();
                m_senders.put(_className, sender);
            }
            return sender;
        }
    }

    /**
     * Renders with FOP the XSL-FO made by the XSL template from the XML data, or the FO template as it is
     * 
     * @param _template
     *            the template file
     * @param _job
     *            the job
     * @return the document
     * @throws Exception
     *             if transformation or rendering fails
     */
    private byte[] render(File _template, Job _job) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Fop fop = m_fopFactory.newFop(FORMATS.get(_job.getDestFormat()), out);
        // newDefaultInstance uses the platform's built-in XSLT processor, ignoring factory lookup.
        TransformerFactory factory = TransformerFactory.newDefaultInstance();
        boolean fo = _template.getName().endsWith(".fo");
        // For an FO template, an identity transformer copies the FO into FOP; otherwise the
        // template is the stylesheet applied to the XML data.
        Transformer transformer = fo ? factory.newTransformer() : factory.newTransformer(new StreamSource(_template));
        transformer.transform(fo ? new StreamSource(_template) : new StreamSource(new ByteArrayInputStream(
            _job.getXmlData())), new SAXResult(fop.getDefaultHandler()));
        return out.toByteArray();
    }

    /**
     * Converts the original file of a job with LibreOffice
     * 
     * @param _job
     *            the job
     * @return the converted document
     * @throws Exception
     *             if the conversion fails
     */
    private byte[] convert(Job _job) throws Exception
    {
        // A fresh folder per conversion, so concurrent conversions share no files.
        Path folder = Files.createTempDirectory("mivetec");
        try
        {
            Path source = Files.write(folder.resolve(_job.getOriginalFileToConvertName()),
                _job.getOriginalFileToConvertData());
            Path out = folder.resolve("out");
            // A profile inside the temp folder keeps concurrent LibreOffice runs from contending
            // for one user profile. The office.command setting defaults to soffice on the PATH.
            Process office = new ProcessBuilder(m_settings.getProperty("office.command", "soffice"),
                "-env:UserInstallation=" + folder.resolve("profile").toUri(), "--headless", "--convert-to",
                _job.getDestFormat(), "--outdir", out.toString(), source.toString()).redirectErrorStream(true).start();
            // Errors are merged into the output, and it is read fully before waitFor, so the
            // process cannot block on a full pipe.
            String output = new String(office.getInputStream().readAllBytes());
            office.waitFor();
            File[] results = out.toFile().listFiles();
            // The exit code is not read; success is judged only by an output file.
            if (results == null || results.length == 0)
            {
                throw new ServerException("Conversion failed: " + output);
            }
            return Files.readAllBytes(results[0].toPath());
        }
        finally
        {
            // Deletes the input, the output and the profile, even on failure.
            TemplateService.delete(folder.toFile());
        }
    }
}
