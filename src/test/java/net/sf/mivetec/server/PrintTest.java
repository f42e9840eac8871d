package net.sf.mivetec.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.BeforeClass;
import org.junit.Test;

import net.sf.mivetec.service.ITransport;
import net.sf.mivetec.service.Job;
import net.sf.mivetec.service.exception.ServerException;
import net.sf.mivetec.transport.PageSortTransport;
import net.sf.mivetec.transport.PrinterTransport;

/**
 * Printing on the cups-pdf printer PDF, which writes each print job into /tmp/cups-pdf
 */
public class PrintTest extends AbstractServerTest
{
    /**
     * Folder of the printed PDF files
     */
    private static final File PRINTED = new File("/tmp/cups-pdf");

    /**
     * Empties the folder of printed files
     */
    @BeforeClass
    public static void clear()
    {
        // listFiles gives null when the folder is missing, so cups-pdf must have created
        // /tmp/cups-pdf before this runs.
        for (File file : PRINTED.listFiles())
        {
            file.delete();
        }
    }

    /**
     * The printers list holds PDF
     */
    @Test
    public void printersList()
    {
        assertTrue(s_documents.getPrintersNameList().contains("PDF"));
    }

    /**
     * A PrinterTransport prints the whole document, a job's own printer its pages to print; a missing printer is a
     * server error
     * 
     * @throws Exception
     *             on failure
     */
    @Test
    public void print() throws Exception
    {
        Job job = invoiceJob("Printed", 3);
        job.setTransports(new ITransport[] { new PrinterTransport("PDF", "transport") });
        s_documents.process(job);
        // cups-pdf names each file after the print job's title, here the transport's "transport";
        // all 3 pages are printed.
        assertEquals(3, pages(printed("transport")));
        Job own = invoiceJob("Own printer", 3);
        own.setPrinterName("PDF");
        own.setFileFinalName("own.pdf");
        // Only page 2 is printed, so the file has 1 page; its title comes from own.pdf.
        own.setPagesToPrint("2");
        s_documents.process(own);
        assertEquals(1, pages(printed("own")));
        own.setPrinterName("Nowhere");
        try
        {
            s_documents.process(own);
            fail();
        }
        catch (ServerException ex)
        {
            assertTrue(ex.getMessage().contains("Nowhere"));
        }
    }

    /**
     * A page-sort group is printed once its pages reach the total count, fewest pages first
     * 
     * @throws Exception
     *             on failure
     */
    @Test
    public void pageSortGroup() throws Exception
    {
        Job three = invoiceJob("Three pages", 3);
        three.setFileFinalName("sort-three.pdf");
        three.setTransports(new ITransport[] { new PageSortTransport("batch", 4, "PDF", null) });
        s_documents.process(three);
        // The 3 pages are under the group total of 4, so nothing may print; the pause gives a
        // wrong early print time to appear.
        Thread.sleep(3000);
        assertEquals(0, PRINTED.list((_dir, _name) -> _name.startsWith("sort")).length);
        Job one = invoiceJob("One page", 1);
        one.setFileFinalName("sort-one.pdf");
        // Sharing the transport puts both jobs in group "batch", and 1 + 3 pages reach the total
        // of 4.
        one.setTransports(three.getTransports());
        s_documents.process(one);
        // A lower cups-pdf job number means printed earlier, so the one-page job must come first.
        assertTrue(jobNumber(printed("sort-one")) < jobNumber(printed("sort-three")));
        assertEquals(3, pages(printed("sort-three")));
    }

    /**
     * @param _printed
     *            a printed file
     * @return its print job number
     */
    private static int jobNumber(File _printed)
    {
        Matcher matcher = Pattern.compile("job_(\\d+)").matcher(_printed.getName());
        assertTrue(matcher.find());
        return Integer.parseInt(matcher.group(1));
    }

    /**
     * @param _title
     *            start of the print job's title
     * @return the PDF file printed for it
     * @throws Exception
     *             if none comes
     */
    private static File printed(String _title) throws Exception
    {
        // Up to 300 rounds of 100 ms, 30 seconds; once found, a further second lets cups-pdf
        // finish writing.
        for (int i = 0; i < 300; i++)
        {
            File[] files = PRINTED.listFiles((_dir, _name) -> _name.startsWith(_title));
            if (files.length > 0)
            {
                Thread.sleep(1000);
                return files[0];
            }
            Thread.sleep(100);
        }
        throw new AssertionError(_title + " was not printed: " + String.join(" ", PRINTED.list()));
    }

    /**
     * @param _pdf
     *            a PDF file
     * @return its page count
     * @throws Exception
     *             if it is not a PDF
     */
    private static int pages(File _pdf) throws Exception
    {
        try (PDDocument document = PDDocument.load(_pdf))
        {
            return document.getNumberOfPages();
        }
    }
}
