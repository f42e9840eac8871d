package net.sf.mivetec.sender;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.print.DocFlavor;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.standard.JobName;

import org.apache.pdfbox.pdmodel.PDDocument;

import net.sf.mivetec.service.FileData;
import net.sf.mivetec.service.ITransport;
import net.sf.mivetec.service.Job;
import net.sf.mivetec.service.exception.ServerException;
import net.sf.mivetec.transport.PageSortTransport;
import net.sf.mivetec.transport.PrinterTransport;

/**
 * Prints a {@link PrinterTransport}'s document at once, and the documents of a {@link PageSortTransport} group once
 * its pages reach the total count, fewest pages first
 * 
 * 
 */
public class PageSortPrinterSender implements ISender
{
    /**
     * Documents held by group name, with their page counts
     */
    private final Map<String, List<SimpleEntry<Integer, FileData>>> m_groups = new HashMap<>();

    /**
     * Synchronized because one instance serves every delivery, including those from the queue
     * worker, and m_groups is a plain HashMap.
     */
    @Override
    public synchronized void send(Job _job, ITransport _transport, FileData _file, Properties _settings)
        throws IOException, PrintException, ServerException
    {
        if (_transport instanceof PrinterTransport)
        {
            PrinterTransport transport = (PrinterTransport) _transport;
            // When pages to print are set, only those PDF pages go to the printer.
            print(_job.getPagesToPrint() == null ? _file.getBinaryData() : pages(_file.getBinaryData(),
                _job.getPagesToPrint()), transport.getPrinterName(), transport.getJobName());
            return;
        }
        PageSortTransport transport = (PageSortTransport) _transport;
        // A group collects documents across calls, possibly from different jobs, until it prints.
        List<SimpleEntry<Integer, FileData>> group = m_groups.computeIfAbsent(transport.getGroupName(),
            _name -> new ArrayList<>());
        // Every grouped document must be a PDF; it is loaded only to count its pages.
        try (PDDocument document = PDDocument.load(_file.getBinaryData()))
        {
            group.add(new SimpleEntry<>(document.getNumberOfPages(), _file));
        }
        // Prints once the summed pages reach or pass the total. With a total of 10 and documents
        // of 4, 5 and 3 pages, it prints on the third, in the order 3, 4, 5.
        if (group.stream().mapToInt(SimpleEntry::getKey).sum() >= transport.getTotalCount())
        {
            // Removed before printing, so the next document under this name starts a new group.
            m_groups.remove(transport.getGroupName());
            // List.sort is stable, so documents with equal page counts keep their arrival order.
            group.sort(Map.Entry.comparingByKey());
            for (SimpleEntry<Integer, FileData> document : group)
            {
                print(document.getValue().getBinaryData(), transport.getPrinterName(), document.getValue().getName());
            }
        }
    }

    /**
     * @param _data
     *            the document
     * @param _printerName
     *            the print service name
     * @param _jobName
     *            the print job name
     * @throws PrintException
     *             if printing fails
     * @throws ServerException
     *             if the printer is not there
     */
    private static void print(byte[] _data, String _printerName, String _jobName)
        throws PrintException, ServerException
    {
        // The name must match exactly, case included; the first matching service is used.
        for (PrintService service : PrintServiceLookup.lookupPrintServices(null, null))
        {
            if (service.getName().equals(_printerName))
            {
                HashPrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
                attributes.add(new JobName(_jobName, null));
                // The bytes are sent as PDF, so the print service must accept that flavor.
                service.createPrintJob().print(new SimpleDoc(_data, DocFlavor.BYTE_ARRAY.PDF, null), attributes);
                return;
            }
        }
        throw new ServerException("No printer named " + _printerName);
    }

    /**
     * @param _data
     *            a PDF document
     * @param _pages
     *            the pages to keep, like 1-2,4
     * @return the document with those pages only
     * @throws IOException
     *             if it is not a PDF
     */
    private static byte[] pages(byte[] _data, String _pages) throws IOException
    {
        try (PDDocument document = PDDocument.load(_data))
        {
            // Indexed by 1-based page number; index 0 stays unused.
            boolean[] keep = new boolean[document.getNumberOfPages() + 1];
            for (String range : _pages.split(","))
            {
                // A single number is a one-page range. Pages beyond the document are ignored. A
                // bad number throws NumberFormatException.
                String[] bounds = range.trim().split("-");
                for (int i = Integer.parseInt(bounds[0].trim()); i <= Integer.parseInt(bounds[bounds.length - 1]
                    .trim()) && i < keep.length; i++)
                {
                    keep[i] = true;
                }
            }
            // Removes from the last page back, because removePage takes a 0-based index that would
            // shift for later pages. For example, "1-2,4" on 5 pages removes page 5, then page 3.
            // A list matching no page removes every page.
            for (int i = keep.length - 1; i >= 1; i--)
            {
                if (!keep[i])
                {
                    document.removePage(i - 1);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            document.save(out);
            return out.toByteArray();
        }
    }
}
