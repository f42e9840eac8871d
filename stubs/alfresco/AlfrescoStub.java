/*
 * Stand-in for an Alfresco server, which can't be had here: it takes WebDAV PUTs only. Each PUT body is stored under
 * the folder given at start, at the request's path, and answered 201, or 401 when the Basic credentials don't match.
 */
package alfresco;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import com.sun.net.httpserver.HttpServer;

/**
 * Alfresco stand-in
 */
public final class AlfrescoStub
{
    /**
     * Hidden constructor
     */
    private AlfrescoStub()
    {
    }

    /**
     * @param _args
     *            port, folder, user, password
     * @throws Exception
     *             if the server can't start
     */
    public static void main(String[] _args) throws Exception
    {
        Path folder = new File(_args[1]).toPath();
        String credentials = "Basic " + Base64.getEncoder().encodeToString((_args[2] + ":" + _args[3])
            .getBytes(StandardCharsets.UTF_8));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(_args[0])), 0);
        server.createContext("/", _exchange -> {
            int status = !credentials.equals(_exchange.getRequestHeaders().getFirst("Authorization")) ? 401
                : "PUT".equals(_exchange.getRequestMethod()) ? 201 : 405;
            if (status == 201)
            {
                Path file = folder.resolve(_exchange.getRequestURI().getPath().substring(1));
                Files.createDirectories(file.getParent());
                try (InputStream in = _exchange.getRequestBody())
                {
                    Files.write(file, in.readAllBytes());
                }
            }
            _exchange.sendResponseHeaders(status, -1);
            _exchange.close();
        });
        server.start();
    }
}
