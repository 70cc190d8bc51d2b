/*
 * Resolves a host name by DNS, stores a non-empty result in SetMgr under serverip, and returns
 * whatever SetMgr then holds, so a failed lookup yields the last stored address or the default.
 */
package cn.calmelio.utils;

import cn.calmelio.utils.impl.SetMgr;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class GetInetAddress 
{
	public static String GetInetAddress(String szHost)
	{
				String IPAddress = "";
		        InetAddress address = null;

		        try 
		        {
		            // This is a blocking network lookup, so on Android it must run off the main
		            // thread.
		            address = InetAddress.getByName(szHost);

		            IPAddress = address.getHostAddress();
		            if(IPAddress.length()>0)
		            	SetMgr.PutString("serverip", IPAddress); 
		        } 
		        catch (UnknownHostException e) 
		        {
		            e.printStackTrace();		            
		            IPAddress = SetMgr.GetString("serverip", "");
		            return IPAddress;
		        }
		        
		        IPAddress = SetMgr.GetString("serverip", "");		    
				
				return IPAddress;
	}

}
