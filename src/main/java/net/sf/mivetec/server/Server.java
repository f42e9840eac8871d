package net.sf.mivetec.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Logger;

import javax.xml.ws.Endpoint;

/**
 * Starts the server: reads the settings and publishes the template and document services
 * 
 * 
 */
public final class Server
{
    /**
     * Hidden constructor
     */
    private Server()
    {
    }

    /**
     * @param _args
     *            optional path of the settings file; the shipped mivetec.properties otherwise
     * @throws IOException
     *             if the settings can't be read
     */
    public static void main(String[] _args) throws IOException
    {
        Properties settings = new Properties();
        // Without an argument, the classpath resource is used; if that is missing, the stream is
        // null and load throws NullPointerException.
        try (InputStream in = _args.length > 0 ? new FileInputStream(_args[0])
            : Server.class.getResourceAsStream("/mivetec.properties"))
        {
            settings.load(in);
        }
        String url = settings.getProperty("server.url", "http://localhost:8080/mivetec");
        // A relative templates directory resolves against the working directory.
        TemplateService templates = new TemplateService(new File(settings.getProperty("templates.directory", "templates")));
        DocumentService documents = new DocumentService(settings, templates);
        Endpoint.publish(url + "/TemplateService", templates);
        Endpoint.publish(url + "/DocumentService", documents);
        // Stops the queue on JVM exit, so no new jobs are taken.
        Runtime.getRuntime().addShutdownHook(new Thread(documents::stop));
        Logger.getLogger(Server.class.getName()).info("Services published at " + url);
    }
}
