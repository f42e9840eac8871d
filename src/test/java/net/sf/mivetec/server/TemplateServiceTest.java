/*
 * Makes one round trip through the template client: a template is registered globally and another
 * under a project, each scope is listed, the stored bytes are read back, the list is compared with
 * a fresh TemplateService over the same folder, and both are unregistered.
 */
package net.sf.mivetec.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.util.List;

import org.junit.Test;

import net.sf.mivetec.service.FileData;

/**
 * Template registration round trips through the SOAP client
 */
public class TemplateServiceTest extends AbstractServerTest
{
    /**
     * Register with and without project, list (also after a restart), get back, unregister
     * 
     * @throws Exception
     *             on failure
     */
    @Test
    public void registerListGetUnregister() throws Exception
    {
        // The bytes include 0 and -1, so the check shows binary data comes back unchanged.
        byte[] data = { 1, 2, 3, 0, -1 };
        s_templates.register("letter", "letter.xsl", data);
        s_templates.register("memo", "memo.fo", new byte[] { 4 }, "acme");
        assertEquals(List.of("memo"), s_templates.getTemplatesName("acme"));
        assertEquals(true, s_templates.getTemplatesName().contains("letter"));
        // A template filed under a project doesn't appear in the global list.
        assertEquals(false, s_templates.getTemplatesName().contains("memo"));
        FileData file = s_templates.getOriginalTemplateData("letter");
        assertEquals("letter.xsl", file.getName());
        assertArrayEquals(data, file.getBinaryData());
        // The fresh service reads only the folder, so equal lists show that registrations are kept
        // on disk.
        assertEquals(s_templates.getTemplatesName(), new TemplateService(new File(ROOT, "templates")).getTemplatesName());
        s_templates.unregister("letter");
        s_templates.unregister("memo", "acme");
        assertEquals(List.of(), s_templates.getTemplatesName("acme"));
        // After unregistering, the lookup returns a FileData with a null name rather than null
        // itself.
        assertNull(s_templates.getOriginalTemplateData("letter").getName());
    }
}
