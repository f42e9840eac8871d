package net.sf.mivetec.transport;

import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.adapters.XmlAdapter;

import net.sf.mivetec.service.ITransport;

/**
 * Base implementation of {@link ITransport}, adapted to/from XML through {@link Adapter}
 * 
 * 
 */
@XmlSeeAlso({ CopyTransport.class, EmailAsAttachementTransport.class, EmailAsBodyTransport.class, PageSortTransport.class,
    PrinterTransport.class, UploadToAlfrescoTransport.class })
public class AbstractTransportImpl implements ITransport
{
    /**
     * SUID
     */
    private static final long serialVersionUID = -589702988983079827L;

    /**
     * @return the name of the sender class handling this transport: its own name in net.sf.mivetec.sender, with
     *         Sender in place of Transport
     */
    public String getSenderClass()
    {
        return "net.sf.mivetec.sender." + getClass().getSimpleName().replace("Transport", "Sender");
    }

    /**
     * Class responsible to convert between {@code ITransport} and its specific implementation
     * 
     * 
     */
    public static class Adapter extends XmlAdapter<AbstractTransportImpl, ITransport>
    {
        @Override
        public ITransport unmarshal(AbstractTransportImpl v)
        {
            // Returns the unmarshalled instance itself, with no conversion.
            return v;
        }

        @Override
        public AbstractTransportImpl marshal(ITransport v)
        {
            // Every ITransport passed to JAXB must extend AbstractTransportImpl, otherwise this
            // cast throws ClassCastException.
            return (AbstractTransportImpl) v;
        }

    }
}
