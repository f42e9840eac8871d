package net.sf.mivetec.sender;

import java.util.Properties;

import net.sf.mivetec.service.FileData;
import net.sf.mivetec.service.ITransport;
import net.sf.mivetec.service.Job;

/**
 * Delivers a generated document through a transport; one instance serves all deliveries of its transports
 * 
 * 
 */
public interface ISender
{
    /**
     * @param _job
     *            the job of the document
     * @param _transport
     *            the transport to deliver through
     * @param _file
     *            the generated document
     * @param _settings
     *            the server settings
     * @throws Exception
     *             if the delivery fails
     */
    void send(Job _job, ITransport _transport, FileData _file, Properties _settings) throws Exception;
}
