package net.sf.mivetec.service.exception;

/**
 * An exception is thrown when the submitted job(s) failed, partially or totally. You can get the number of
 * submitted files when creating the exception and when thrown. This allow for example to re-submit the remaining
 * jobs to a server.
 * 
 * 
 */
public class RejectedException extends Exception
{
    /**
     * SUID
     */
    private static final long serialVersionUID = 6000761092042480577L;
    /**
     * The number of submitted jobs
     * 
     */
    private int m_submittedCount;

    /**
     * @param _message
     *            the message to put
     */
    public RejectedException(String _message)
    {
        super(_message);
    }

    /**
     * Getter
     * 
     * @return the number of submitted jobs before error occurs
     */
    public int getSubmittedCount()
    {
        // Zero unless setSubmittedCount was called, because the constructor takes only a message.
        // A caller resubmitting the remaining jobs starts after this many.
        return m_submittedCount;
    }

    /**
     * Setter
     * 
     * @param _submittedCount
     *            submitted count to set
     */
    public void setSubmittedCount(int _submittedCount)
    {
        this.m_submittedCount = _submittedCount;
    }

}
