/*
 * Uploads a generated document to an Alfresco server with one HTTP PUT to its WebDAV path, adding
 * Basic authentication when a username is given. Any reply outside the 2xx range raises a
 * ServerException.
 */
package net.sf.mivetec.sender;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Properties;

import net.sf.mivetec.service.FileData;
import net.sf.mivetec.service.ITransport;
import net.sf.mivetec.service.Job;
import net.sf.mivetec.service.exception.ServerException;
import net.sf.mivetec.transport.UploadToAlfrescoTransport;

/**
 * Delivers an {@link UploadToAlfrescoTransport}: a WebDAV PUT to the Alfresco server
 * 
 * 
 */
public class UploadToAlfrescoSender implements ISender
{
    @Override
    public void send(Job _job, ITransport _transport, FileData _file, Properties _settings)
        throws IOException, ServerException
    {
        UploadToAlfrescoTransport transport = (UploadToAlfrescoTransport) _transport;
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + transport.getAlfrescoServer() + ":"
            + transport.getAlfrescoPort() + "/" + transport.getAlfrescoApplicationName() + "/webdav/"
            + transport.getDestinationFolder() + "/" + transport.getDestinationFileName()).openConnection();
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        if (transport.getUsername() != null)
        {
            // The header carries username:password as UTF-8 bytes encoded in Base64.
            connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(
                (transport.getUsername() + ":" + transport.getPassword()).getBytes(StandardCharsets.UTF_8)));
        }
        try (OutputStream out = connection.getOutputStream())
        {
            out.write(_file.getBinaryData());
        }
        // Reading the status sends the request and waits for the reply.
        int status = connection.getResponseCode();
        // Integer division keeps the hundreds digit, so 201 passes while 404 or 500 throws.
        if (status / 100 != 2)
        {
            throw new ServerException("Alfresco answered HTTP " + status);
        }
    }
}
