package net.sf.mivetec.service;

import java.io.Serializable;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import net.sf.mivetec.transport.AbstractTransportImpl;

/**
 * Tagging interface for transport data processing
 * 
 * Implementation classes must respect JAXB validation and be {@link Serializable}.
 * 
 * Implementation are registered with {@link XmlJavaTypeAdapter} for proper unmarshalling.
 * 
 * 
 */
@XmlJavaTypeAdapter(value = AbstractTransportImpl.Adapter.class)
public interface ITransport extends Serializable
{

}
