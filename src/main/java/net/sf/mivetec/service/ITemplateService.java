package net.sf.mivetec.service;

import java.util.Collection;

import javax.jws.WebMethod;
import javax.jws.WebService;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

import net.sf.mivetec.service.exception.ServerException;
import net.sf.mivetec.service.exception.UnavailableException;

/**
 * Remote service interface for template management
 * 
 * 
 */
@WebService
public interface ITemplateService
{
    /**
     * Register a template by its group model and the template data
     * 
     * @param _templateName
     *            template parameter guaranteed to be a key
     * @param _fileName
     *            file name (not null)
     * @param _file
     *            file data (XSL or FO file data)
     * @throws UnavailableException
     *             if a resource is not available, or no more resource is managed
     * @throws ServerException
     *             if an internal error occurs
     */
    @WebMethod(operationName = "register")
    void register(String _templateName, String _fileName, byte[] _file) throws UnavailableException, ServerException;

    /**
     * Register a template by its name and data
     * 
     * @param _templateName
     *            template parameter guaranteed to be a key
     * @param _fileName
     *            the file name
     * @param _file
     *            file data
     * @param _projectName
     *            the project name to register with
     * 
     * @throws UnavailableException
     *             if a resource is not available, or no more resource is managed
     * @throws ServerException
     *             if an internal error occurs
     */
    @WebMethod(operationName = "registerWithProject")
    @RequestWrapper(className = "net.sf.mivetec.service.jaxws.RegisterWithProject")
    @ResponseWrapper(className = "net.sf.mivetec.service.jaxws.RegisterWithProjectResponse")
    void register(String _templateName, String _fileName, byte[] _file, String _projectName)
        throws UnavailableException, ServerException;

    /**
     * Unregister template by its name and data
     * 
     * @param _templateName
     *            template parameter guaranteed to be a key
     * @throws UnavailableException
     *             if a resource is not available, or no more resource is managed
     * @throws ServerException
     *             if an internal error occurs
     */
    @WebMethod(operationName = "unregister")
    void unregister(String _templateName) throws UnavailableException, ServerException;

    /**
     * Unregister template by its name and data
     * 
     * @param _templateName
     *            template parameter guaranteed to be a key
     * @param _projectName
     *            the project name of template
     * @throws UnavailableException
     *             if a resource is not available, or no more resource is managed
     * @throws ServerException
     *             if an internal error occurs
     */
    @WebMethod(operationName = "unregisterWithProject")
    @RequestWrapper(className = "net.sf.mivetec.service.jaxws.UnregisterWithProject")
    @ResponseWrapper(className = "net.sf.mivetec.service.jaxws.UnregisterWithProjectResponse")
    void unregister(String _templateName, String _projectName) throws UnavailableException, ServerException;

    /**
     * @return liste des noms des templates présents sur le serveur
     * @throws UnavailableException
     *             if a resource is not available, or no more resource is managed
     */
    @WebMethod(operationName = "getTemplatesName")
    Collection<String> getTemplatesName() throws UnavailableException;

    /**
     * @param _projectName
     *            name of the project to search in. Can be left null
     * @return liste des noms des templates présents sur le serveur
     * @throws UnavailableException
     *             if a resource is not available, or no more resource is managed
     */
    @WebMethod(operationName = "getTemplatesNameByProject")
    @RequestWrapper(className = "net.sf.mivetec.service.jaxws.GetTemplatesNameByProject")
    @ResponseWrapper(className = "net.sf.mivetec.service.jaxws.GetTemplatesNameByProjectResponse")
    Collection<String> getTemplatesName(String _projectName) throws UnavailableException;

    /**
     * @param _templateName
     *            the template parameter
     * @return the data of template, or empty data if error occurred
     * @throws ServerException
     *             if an internal error occurs
     */
    @WebMethod(operationName = "getOriginalTemplateData")
    FileData getOriginalTemplateData(String _templateName) throws ServerException;
}
