package net.sf.mivetec.service;

import java.util.Collection;

import javax.jws.WebMethod;
import javax.jws.WebService;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

import net.sf.mivetec.service.exception.RejectedException;
import net.sf.mivetec.service.exception.ServerException;
import net.sf.mivetec.service.exception.UnavailableException;

/**
 * Remote service interface
 * 
 * 
 */
@WebService
public interface IDocumentService
{
    /**
     * Process a generation request.
     * 
     * @param _job
     *            the job to process
     * @return the generated files
     * @throws UnavailableException
     *             if a resource is not available, or no more resource is managed
     * @throws IllegalArgumentException
     *             if an argument is not valid
     * @throws ServerException
     *             if an internal error occurs
     */
    @WebMethod(operationName = "processJob")
    Result process(Job _job) throws UnavailableException, IllegalArgumentException, ServerException;

    /**
     * 
     * Submit a generation request to process
     * 
     * @param _job
     *            the job to process
     * @throws UnavailableException
     *             if a resource is not available, or no more resource is managed
     * @throws RejectedException
     *             if submission failed but not caused because of an exception causing a rollback
     * @throws IllegalArgumentException
     *             if an argument is not valid
     * @throws ServerException
     *             if an internal error occurs
     */
    @WebMethod(operationName = "submitJob")
    void submit(Job _job) throws UnavailableException, RejectedException, IllegalArgumentException, ServerException;

    /**
     * resubmit failed jobs
     * 
     * @throws ServerException
     *             if an internal error occurs
     */
    @WebMethod(operationName = "retryFailed")
    void retryFailed() throws ServerException;

    /**
     * Submit some jobs to process
     * 
     * @param _jobs
     *            the jobs to process
     * @throws UnavailableException
     *             if a resource is not available, or no more resource is managed
     * @throws RejectedException
     *             if submission failed but not caused because of an exception causing a rollback
     * @throws IllegalArgumentException
     *             if an argument is not valid
     * @throws ServerException
     *             if an internal error occurs
     */
    @WebMethod(operationName = "submitJobs")
    @RequestWrapper(className = "net.sf.mivetec.service.jaxws.SubmitJobs")
    @ResponseWrapper(className = "net.sf.mivetec.service.jaxws.SubmitJobsResponse")
    void submit(Job[] _jobs) throws UnavailableException, RejectedException, IllegalArgumentException, ServerException;

    /**
     * 
     * @return la liste des imprimantes installées et partagées localement ou sur le réseau
     */
    @WebMethod(operationName = "getPrintersNameList")
    Collection<String> getPrintersNameList();

    /**
     * * Process some generation request
     * 
     * @param _jobs
     *            the jobs to process
     * @return the generated files
     * @throws IllegalArgumentException
     *             if an argument is not valid
     * @throws UnavailableException
     *             if a resource is not available, or no more resource is managed
     * @throws ServerException
     *             if an internal error occurs
     */
    @WebMethod(operationName = "processJobs")
    @RequestWrapper(className = "net.sf.mivetec.service.jaxws.ProcessJobs")
    @ResponseWrapper(className = "net.sf.mivetec.service.jaxws.ProcessJobsResponse")
    Result process(Job[] _jobs) throws IllegalArgumentException, UnavailableException, ServerException;

    /**
     * * Process some generation request and zip the result
     * 
     * @param _jobs
     *            the jobs to process
     * @param _outputZipName
     *            name of the zip file
     * @return the generated files
     * @throws IllegalArgumentException
     *             if an argument is not valid
     * @throws UnavailableException
     *             if a resource is not available, or no more resource is managed
     * @throws ServerException
     *             if an internal error occurs
     */
    @WebMethod(operationName = "processAndZip")
    Result processAndZip(Job[] _jobs, String _outputZipName) throws IllegalArgumentException, UnavailableException,
        ServerException;
}
