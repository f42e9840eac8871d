package net.sf.mivetec.service.exception;

/**
 * Unavailability exception. An exception is thrown when asserting a global process availability.
 * 
 * 
 */
public class UnavailableException extends Exception
{
    /**
     * SUID
     */
    private static final long serialVersionUID = -7697713655647262233L;

    /**
     * @param _message
     *            the message to put
     */
    public UnavailableException(String _message)
    {
        // Carries only a message. Unlike the other service exceptions, it holds no submitted job
        // count.
        super(_message);
    }

}
