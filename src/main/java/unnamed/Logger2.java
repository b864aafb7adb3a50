/*
 * A static logging facade that forwards each message to every Logger in the listeners list. Each
 * public method substitutes "-*ZFT*-" for a null tag and the string "null" for a null message,
 * then calls dispatch with a level byte: 0 error, 1 info, 2 debug, 3 warn. dispatch is
 * synchronized on the class; flush is not, and it closes each listener.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class Logger2 {
	private static ArrayList<Logger> listeners = new ArrayList<Logger>(1);
	       
	public static void flush(){
	    Iterator<?> iter = listeners.iterator();
	    while(iter.hasNext())
	    {
	        Logger logger = (Logger) iter.next();
	        logger.close();
	    }
	    
	}
	
	/**
	 * The cases are char constants '\0' to '\003', the values 0 to 3; a byte matching none of them
	 * logs nothing. Only the error case passes the Throwable on, since debug, info and warn
	 * receive tag and message alone. An exception from one logger ends the loop and skips the
	 * remaining listeners.
	 */
	private synchronized static void dispatch(byte type, String s1, String s2, Throwable th)
    {
        try
        {
            Iterator<?> iter = listeners.iterator();
            while(iter.hasNext())
            {
                Logger logger = (Logger) iter.next();
                switch(type)
				{
				case '\0':
					logger.error(s1, s2, th);
					// continue and break both move on to the next listener here, because the
					// switch is the last statement in the loop.
					continue;
				case '\001': 
					logger.info(s1, s2);
					continue;
				case '\002': 
					logger.debug(s1, s2);
					continue;
				case '\003': 
					logger.warn(s1, s2);
					break;
				}
            }

        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
	
	
    public static void info(String message){
        dispatch((byte)1, "-*ZFT*-", message!=null?message:"null", null); //MSG_LEVEL_INFO
    }
    
    public static void debug(String tag, String message){
        if(tag == null)
        {
            tag = "-*ZFT*-";
        }   
        dispatch((byte)2, tag, message!=null?message:"null", null);//MSG_LEVEL_DEBUG
    }

    public static void debug(String message){
        debug(null, message);
    }

    public static void debug(String tag, String message, Throwable e){
        dispatch((byte)2, tag != null ? tag : "-*ZFT*-", message!=null?message:"null", e);
    }

    public static void warn(String tag, String message){
        dispatch((byte)3, tag != null ? tag : "-*ZFT*-", message!=null?message:"null", null);
    }
    
    public static void info(String tag, String message, Throwable e)
    {
        
        if(tag == null)
        {
            tag = "-*ZFT*-";
        }
        
        dispatch((byte)1, tag, message!=null?message:"null", e);
    }
    
    public static void error(String message){
        
        dispatch((byte)0, "-*ZFT*-", message!=null?message:"null", null);
    }
    
    public static void info(String tag, String message){
        
        if(tag == null)
        {
            tag = "-*ZFT*-";
        }
        dispatch((byte)1, tag, message!=null?message:"null", null);  
    }
    
    public static void error(String tag, String message, Throwable e)
    {
        
        if(tag == null)
        {
            tag = "-*ZFT*-";
        }
        dispatch((byte)0, tag, message!=null?message:"null", e);
        
    }
    
    public static void error(String tag, String message)
    {
        
        if(tag == null)
        {
            tag = "-*ZFT*-";
        }
        dispatch((byte)0, tag, message!=null?message:"null", null);
        
    }
}
