/*
 * Detects TXSeries processes still running, before install or before uninstall, by probing the OS
 * process table for each entry name in <base>/bin and for the LWI service. On Windows each name is
 * checked with tasklist; on other systems, ps for user cics is piped through grep under sh -c.
 * Each command is started by constructing OurJProcessCommand with an OurCommandLineListener, whose
 * getOutput is read straight after. Matches are collected in a buffer that is logged as an error
 * and published as PROCESS_LIST and PROCESS_FOUND.
 */
package com.ibm.txseries;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.regex.Pattern;

public class SP_ProcessCheckAction extends CustomCodeAction
{


	public SP_ProcessCheckAction()
	{
	}

	/**
	 * Uninstall variant. When <base>/bin is not a directory, the method returns without logging an
	 * outcome or setting any variable.
	 */
	public void uninstall(UninstallerProxy uninstallerProxy)
			throws InstallException
	{
		
		TXUninstallLogger logging = new TXUninstallLogger(getClass().getName(),"Check for TXSeries processes");

		int process_running = 0;
		int binDirExists = 0;
		String operatingSystemName = System.getProperty("os.name");
		String cicsHome = new String(uninstallerProxy.substitute("$BASE_INSTALL_DIR$"));
		File binDir = new File( cicsHome + File.separator + "bin");
		String OStype;
        String binfilelist[]={"lwiservice"};
        if(binDir.isDirectory())
			{
				binfilelist = binDir.list();
				binDirExists =1;
			}
    	final StringBuffer outputBuffer = new StringBuffer();
		// The name and a trailing $ are appended after the opening quote, so grep matches only
		// lines that end in that name.
		final String unix_command_prefix = "ps -u cics 2>/dev/null |grep \"";
      	// An os.name starting with Windows selects tasklist; every other OS takes the UNIX path.
      	if(Pattern.matches("Windows.*",operatingSystemName))
			OStype = new String("WIN");
		else
			OStype = new String("UNIX");

     
        if(binDirExists != 0)
        {
        	if(OStype.equals("WIN"))
			{
				String[] cmd = new String[1];
				for(int i=0;i<binfilelist.length;i++)
				{	
					// binDirExists is non-zero inside this block, so the first form is built and
					// the listed file name is used as is.
					if(binDirExists !=0)
						cmd[0] = "tasklist /NH /FI \"IMAGENAME eq "+ binfilelist[i] +"\"";
					else
						cmd[0] = "tasklist /NH /FI \"IMAGENAME eq "+ binfilelist[i] +".exe\"";
						
		    		final OurCommandLineListener listener = new OurCommandLineListener();
					new OurJProcessCommand(listener, cmd,null, true);
					String result = listener.getOutput();
					if (! (result.equals("")))
					{			
						// Non-empty output that contains a colon is not counted. Only colon-free
						// output marks a process as running.
						if ( result.indexOf(":") < 0)
						{
						outputBuffer.append(result);
						process_running = 1;
						}
					}
				}
	        	// The LWI service is checked by image name whether or not it appears in the bin
	        	// listing.
	        	cmd[0] ="tasklist /NH /FI \"IMAGENAME eq lwiservice.exe\"";
	    		final OurCommandLineListener lwiListener = new OurCommandLineListener();
				new OurJProcessCommand(lwiListener, cmd, null, true);
				String lwiResult = lwiListener.getOutput();
				if (!(lwiResult.equals("")))
				{
					if ( lwiResult.indexOf(":") < 0)
					{
					outputBuffer.append(lwiResult);
					process_running = 1;
					}
				}
			}
        	else
        	{	
 				for(int i=0;i<binfilelist.length;i++)
				{
 					// For entry cicsas this runs: LIBPATH=/usr/lib:/lib ; ps -u cics 2>/dev/null
 					// |grep " cicsas$" |grep -v grep. A line must end in a space and the exact
 					// name, and grep -v drops the grep process itself.
 					String[] cmd = getCommandArray("LIBPATH=/usr/lib:/lib ; " + unix_command_prefix + " " + binfilelist[i] + "$\" |grep -v grep  ");

        			final OurCommandLineListener listener = new OurCommandLineListener();
					new OurJProcessCommand(listener, cmd, null, true);
					String result = listener.getOutput();
                	// Any output means a match, since grep prints nothing when no line fits.
                	if (result.length()!= 0)
                	{			
						outputBuffer.append(result);
						process_running = 1;
	             	}
            	}
				//Check for the LWI service
				String[] lwiStat = getCommandArray("$CICSPATH/wui/bin/lwistatus.sh ");
       			final OurCommandLineListener lwi_listener = new OurCommandLineListener();
				new OurJProcessCommand(lwi_listener, lwiStat, null, true);
				
				// sh expands $CICSPATH from the environment. The service counts as running only
				// when the status output starts with ACTIVE at index 0.
				if(lwi_listener.getOutput().indexOf("ACTIVE") == 0)
				{
					outputBuffer.append("lwiservice" + "\n");
					process_running = 1;
				}

        	}
	                
      		if(process_running == 1)
      			{
					logging.addMessage("ERROR","Following TXSeries processes were found running on the system:\n" + outputBuffer.toString());
					logging.endLog("FAILED");
   					uninstallerProxy.setVariable("PROCESS_LIST",outputBuffer.toString());
					uninstallerProxy.setVariable("PROCESS_FOUND", "true");
				}
      		else
      			{
					logging.addMessage("INFO","No TXSeries processes were found running on the system");
					logging.endLog("SUCCESSFUL");
      			}

  		}

	}	
	
	/**
	 * Install variant. Same probe, but a missing <base>/bin is logged as a skipped check and the
	 * log ends SUCCESSFUL.
	 */
	public void install(InstallerProxy installerProxy) throws InstallException
	{
		
		TXInstallLogger logging = new TXInstallLogger(getClass().getName(),"Check for TXSeries processes");

		int process_running = 0;
		boolean binDirExists = false;
		String operatingSystemName = System.getProperty("os.name");
		String cicsHome = new String(installerProxy.substitute("$BASE_INSTALL_DIR$"));
		File binDir = new File( cicsHome + File.separator + "bin");
		String OStype;
        String[] binfilelist = { "cics", "cicsas", "cicsld", "cicsrl", "cicsam"
, "cicscp", "cicslterm", "cicslm", "cicsic", "sfs" , "lwiservice", "sarpcd"};
        if(binDir.isDirectory())
			{
				binfilelist = binDir.list();
				binDirExists =true;
			}
    	final StringBuffer outputBuffer = new StringBuffer();
		final String unix_command_prefix = "ps -u cics 2>/dev/null |grep \"";

       if( Pattern.matches("Windows.*",operatingSystemName))
       	OStype = new String("WIN");
       else
        OStype = new String("UNIX");
        if(binDirExists)
        {
           if(OStype.equals("WIN"))
			{
				String[] cmd = new String[1];
				for(int i=0;i<binfilelist.length;i++)
				{	
					cmd[0] = "tasklist /NH /FI \"IMAGENAME eq "+ binfilelist[i] +"\"";
		    		final OurCommandLineListener listener = new OurCommandLineListener();
					new OurJProcessCommand(listener, cmd,null, true);
					String result = listener.getOutput();
					if ( !(result.equals("")))
					{			
						if(result.indexOf(":") <0 )
						{
							outputBuffer.append(result);
							process_running = 1;
						}
					}
				}
	        	cmd[0] ="tasklist /NH /FI \"IMAGENAME eq lwiservice.exe\"";
	    		final OurCommandLineListener lwiListener = new OurCommandLineListener();
				new OurJProcessCommand(lwiListener, cmd, null, true);
				String lwiResult = lwiListener.getOutput();
				if (!(lwiResult.equals("")))
				{
					if(lwiResult.indexOf(":") <0 )
					{
						outputBuffer.append(lwiResult);
						process_running = 1;
					}
				}
			}
        	else{	
 				for(int i=0;i<binfilelist.length;i++)
				{
 					String[] cmd = getCommandArray("LIBPATH=/usr/lib:/lib; " + unix_command_prefix + " " + binfilelist[i] + "$\" |grep -v grep  ");
        			final OurCommandLineListener listener = new OurCommandLineListener();
					new OurJProcessCommand(listener, cmd, null, true);
					String result = listener.getOutput();
					if (result.length()!= 0)
               		{			
						outputBuffer.append(result);
						process_running = 1;
		             }
	       	     }
				//Check for the LWI service
				String[] lwiStat = getCommandArray("$CICSPATH/wui/bin/lwistatus.sh ");
       			final OurCommandLineListener lwi_listener = new OurCommandLineListener();
				new OurJProcessCommand(lwi_listener, lwiStat, null, true);
				
				if(lwi_listener.getOutput().indexOf("ACTIVE") == 0)
				{
					outputBuffer.append("lwiservice" + "\n");
					process_running = 1;
				}
        	}
	                
      		// No exception is thrown on a hit. Callers learn the outcome only through
      		// PROCESS_FOUND and PROCESS_LIST, which are left unset when nothing is found.
      		if(process_running == 1)
      			{
					logging.addMessage("ERROR","Following TXSeries processes were found running on the system:\n" + outputBuffer.toString());
					logging.endLog("FAILED");
   					installerProxy.setVariable("PROCESS_LIST",outputBuffer.toString());
					installerProxy.setVariable("PROCESS_FOUND", "true");
				}
      		else
      			{
					logging.addMessage("INFO","No TXSeries processes were found running on the system");
					logging.endLog("SUCCESSFUL");
      			}

  		}
      	else{
				logging.addMessage("INFO","Cancelling process check as " + binDir + " does not exist");
				logging.endLog("SUCCESSFUL");
      		}
	}

	public String getInstallStatusMessage()
	{
		return "";
	}

	public String getUninstallStatusMessage()
	{
		return "";
	}

	/** Shell used to run a command line. */
  	protected static String sh = "sh";

  	/** Shell option that takes the command line as its argument. */
  	protected static String c = "-c";

	/**
	 * Wraps one command line as {sh, -c, command} so pipes, redirection and $CICSPATH are handled
	 * by the shell. sh and c are static and shared by every caller.
	 */
	protected static String[] getCommandArray(String command)
	{		
    	final String[] commandString = { sh, c, command };
    	return commandString;
  	}


}
