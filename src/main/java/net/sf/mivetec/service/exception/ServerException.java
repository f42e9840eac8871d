package net.sf.mivetec.service.exception;

/**
 * Server exception ... An exception is thrown when an technical error occurs (i/o, ...)
 * 
 * 
 */
public class ServerException extends Exception
{
    /**
     * SUID
     */
    private static final long serialVersionUID = -7697713655647262233L;
    /**
     * The number of submitted jobs
     * 
     */
    private int m_submittedCount;

    /**
     * @param _message
     *            the message to put
     */
    public ServerException(String _message)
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
        // Defaults to zero, because the constructor takes only a message. The count means
        // something only when the thrower sets it before throwing.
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
