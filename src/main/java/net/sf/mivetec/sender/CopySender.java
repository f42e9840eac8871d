/*
 * Writes a generated document either into a local folder or onto an FTP server, as the transport's
 * copy type selects. The file keeps the document's own name unless the transport gives a
 * destination file name.
 */
package net.sf.mivetec.sender;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

import net.sf.mivetec.service.FileData;
import net.sf.mivetec.service.ITransport;
import net.sf.mivetec.service.Job;
import net.sf.mivetec.transport.CopyTransport;

/**
 * Delivers a {@link CopyTransport}: copy into a folder, or to an FTP server
 * 
 * 
 */
public class CopySender implements ISender
{
    @Override
    public void send(Job _job, ITransport _transport, FileData _file, Properties _settings) throws IOException
    {
        CopyTransport transport = (CopyTransport) _transport;
        // A set destination name wins, so a document named report.pdf with destination name
        // out.pdf is stored as out.pdf.
        String name = transport.getDestinationFileName() != null ? transport.getDestinationFileName() : _file.getName();
        if (transport.getCopyType() == CopyTransport.FILESYSTEM_COPY)
        {
            // Missing parent folders are created first, and Files.write replaces any existing file
            // of that name.
            Path folder = Files.createDirectories(Paths.get(transport.getDestinationFolder()));
            Files.write(folder.resolve(name), _file.getBinaryData());
            return;
        }
        // Any other copy type goes to FTP, where the server is host or host:port, so host:2121
        // uses port 2121 and a bare host uses port 21.
        String[] server = transport.getFtpServer().split(":");
        FTPClient ftp = new FTPClient();
        ftp.connect(server[0], server.length > 1 ? Integer.parseInt(server[1]) : FTP.DEFAULT_PORT);
        try
        {
            // Binary mode keeps the bytes unchanged, and a refused login or a refused type raises
            // the same exception.
            if (!ftp.login(transport.getUsername(), transport.getPassword()) || !ftp.setFileType(FTP.BINARY_FILE_TYPE))
            {
                throw new IOException("FTP login refused: " + ftp.getReplyString());
            }
            ftp.enterLocalPassiveMode();
            if (!ftp.storeFile(transport.getDestinationFolder() + "/" + name, new ByteArrayInputStream(
                _file.getBinaryData())))
            {
                throw new IOException("FTP copy refused: " + ftp.getReplyString());
            }
            ftp.logout();
        }
        finally
        {
            // Runs even after a failure so the connection is closed, while logout is only reached
            // on success.
            ftp.disconnect();
        }
    }
}
