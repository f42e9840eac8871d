package net.sf.mivetec.service;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Structure to contain data for generation
 * 
 * 
 */
@XmlRootElement
public final class Job implements Serializable
{
    /**
     * SUID
     */
    private static final long serialVersionUID = -6728793814988376089L;
    /**
     * Client identifier
     */
    @XmlElement
    private String m_clientId;
    /**
     * Template Name to use for generation. (<i>template.name</i> in <i>
     * model.properties</i>)
     */
    @XmlElement
    private String m_templateName;
    /**
     * XML data to process for generation
     */
    @XmlElement
    private byte[] m_xmlData;

    /**
     * Document to convert
     */
    @XmlElement
    private byte[] m_originalFileToConvertData;
    /**
     * Original document to convert name
     */
    @XmlElement
    private String m_originalFileToConvertName;
    /**
     * Requested format
     */
    @XmlElement
    private String m_destFormat;

    /**
     * printer name
     */
    @XmlElement
    private String m_printerName;

    /**
     * pages to print
     */
    @XmlElement
    private String m_pagesToPrint;

    /**
     * final name of the file to print if needed
     */
    @XmlElement
    private String m_fileFinalName;

    /**
     * project name
     */
    @XmlElement
    private String m_projectName;
    /**
     * List of transport to use for file delivery
     */
    @XmlElementWrapper
    @XmlAnyElement
    private ITransport[] m_transports;
    /**
     * Identifiant du job
     */
    @XmlElement
    private String m_jobId;

    /**
     * Getter
     * 
     * @return Client identifier
     */
    public String getClientId()
    {
        return m_clientId;
    }

    /**
     * Getter
     * 
     * @return Template Name to use for generation. (<i>template.name</i> in <i>
     *         model.properties</i>)
     */
    public String getTemplateName()
    {
        return m_templateName;
    }

    /**
     * Getter
     * 
     * @return xml data for jom generation
     */
    public byte[] getXmlData()
    {
        return m_xmlData;
    }

    /**
     * Getter
     * 
     * @return requested format
     */
    public String getDestFormat()
    {
        return m_destFormat;
    }

    /**
     * @return the transports
     */
    public ITransport[] getTransports()
    {
        return m_transports;
    }

    /**
     * 
     * @return l'identifiant du job
     */
    public String getJobId()
    {
        return m_jobId;
    }

    @Override
    public String toString()
    {
        // Builds a multi-line dump with the client, template and format lines, then each
        // transport's own text, then the XML data decoded as UTF-8.
        StringBuffer resultat = new StringBuffer();
        resultat.append("* Client id : " + m_clientId + "\n");
        resultat.append("* Template name : " + m_templateName + "\n");
        resultat.append("* Target format : " + m_destFormat + "\n");
        // A null transports array skips the whole section. Each entry is printed followed by a
        // blank line.
        if (m_transports != null)
        {
            resultat.append("* Transports :\n");
            for (int i = 0; i < m_transports.length; i++)
            {
                resultat.append(m_transports[i].toString() + "\n\n");
            }
        }

        resultat.append("* XML data :\n");
        // Any failure while decoding is caught and ignored, including null XML data, so the text
        // then ends right after the XML data heading.
        try
        {
            Reader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(this.m_xmlData), "UTF-8"));

            // The initial capacity is the byte count, which is never below the decoded character
            // count for UTF-8. For example, 10 bytes decode to at most 10 chars.
            StringWriter stringWriter = new StringWriter(this.m_xmlData.length);
            Writer writer = new BufferedWriter(stringWriter);

            int c;

            while ((c = reader.read()) >= 0)
            {
                writer.write(c);
            }
            // Closing flushes the BufferedWriter. Without it, the tail of the text would stay in
            // its buffer and never reach the StringWriter.
            writer.close();
            resultat.append(stringWriter.toString());
        }
        catch (Exception ex)
        {

        }
        return resultat.toString();
    }

    /**
     * Getter
     * 
     * @return data of the original file to convert
     */
    public byte[] getOriginalFileToConvertData()
    {
        return m_originalFileToConvertData;
    }

    /**
     * Getter
     * 
     * @return the name of the original file to convert
     */
    public String getOriginalFileToConvertName()
    {
        return m_originalFileToConvertName;
    }

    /**
     * @param _clientId
     *            the clientId to set
     */
    public void setClientId(String _clientId)
    {
        this.m_clientId = _clientId;
    }

    /**
     * @param _templateName
     *            the templateName to set
     */
    public void setTemplateName(String _templateName)
    {
        m_templateName = _templateName;
    }

    /**
     * @param _xmlData
     *            the xmlData to set
     */
    public void setXmlData(byte[] _xmlData)
    {
        m_xmlData = _xmlData;
    }

    /**
     * @param _originalFileToConvert
     *            the originalFileToConvert data to set
     * @throws IllegalArgumentException
     *             if the file can't be read
     */
    public void setOriginalFileToConvert(File _originalFileToConvert)
    {
        try
        {
            // If reading fails, the caller gets an IllegalArgumentException and the job keeps its
            // previous data and name.
            m_originalFileToConvertData = read(_originalFileToConvert.getAbsolutePath());
        }
        catch (Exception ex)
        {
            throw new IllegalArgumentException(ex);
        }
        m_originalFileToConvertName = _originalFileToConvert.getName();
    }

    /**
     * @param _destFormat
     *            the destFormat to set
     */
    public void setDestFormat(String _destFormat)
    {
        this.m_destFormat = _destFormat;
    }

    /**
     * @param transports
     *            the transports to set
     */
    public void setTransports(ITransport[] transports)
    {
        this.m_transports = transports;
    }

    /**
     * @param _pname
     *            the printer name to set
     */
    public void setPrinterName(String _pname)
    {
        m_printerName = _pname;
    }

    /**
     * @return the printer name
     */
    public String getPrinterName()
    {
        return m_printerName;
    }

    /**
     * @return the pagesToPrint
     */
    public String getPagesToPrint()
    {
        return m_pagesToPrint;
    }

    /**
     * @param _pagesToPrint
     *            the pagesToPrint to set
     */
    public void setPagesToPrint(String _pagesToPrint)
    {
        this.m_pagesToPrint = _pagesToPrint;
    }

    /**
     * @return the m_fileFinalName
     */
    public String getFileFinalName()
    {
        return m_fileFinalName;
    }

    /**
     * @param _fileFinalName
     *            the fileFinalName to set
     */
    public void setFileFinalName(String _fileFinalName)
    {
        this.m_fileFinalName = _fileFinalName;
    }

    /**
     * @param _filePath
     * @return les donnees du fichier
     * @throws Exception
     */
    private byte[] read(String _filePath) throws Exception
    {

        FileInputStream fis = new FileInputStream(_filePath);
        try
        {
            FileChannel fc = fis.getChannel();

            // The array length comes from the channel size read when the file is opened.
            byte[] data = new byte[(int) fc.size()];
            ByteBuffer bb = ByteBuffer.wrap(data);
            fc.read(bb);
            return data;
        }
        finally
        {
            // Closed in finally so the file handle is released even when the read throws.
            fis.close();
        }
    }

    /**
     * @param _projectName
     *            the projectName to set
     */
    public void setProjectName(String _projectName)
    {
        m_projectName = _projectName;
    }

    /**
     * @return projectName
     */
    public String getProjectName()
    {
        return m_projectName;
    }
}
