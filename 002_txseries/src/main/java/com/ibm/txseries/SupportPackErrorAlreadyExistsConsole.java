/*
 * Console step shown when the support pack is already installed. It prints the ALREADY_INSTALLED
 * message, prompts until the user enters 1 or an empty line, and ends the installation through
 * abortInstallation(0).
 */
package com.ibm.txseries;

import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

public class SupportPackErrorAlreadyExistsConsole extends CustomCodeConsoleAction
{

    public boolean setup() 
    {
        return true;
    }

    public void executeConsoleAction() throws PreviousRequestException 
    {

        ConsoleUtils consoleUtils = (ConsoleUtils) consoleProxy.getService(ConsoleUtils.class);

        String strVal;
        String productName = (String) consoleProxy.getVariable("$PRODUCT_NAME$");
        String prepend   = "\n";
        String strActual = "";
        String strPrompt = "";
        boolean done     = false;
        
        consoleUtils.wprintln(consoleProxy.substitute(consoleProxy.getValue("ALREADY_INSTALLED")));
       
        // The prompt is rebuilt on every pass from the Introconsole.press and Console.finish
        // texts, for example: press-text "1" finish-text [1].
        while (!done)             
        {
            strActual = "";
            prepend = "\n";
            strVal  = consoleProxy.getValue("Introconsole.press");
            prepend += strVal + " \"1\" ";
            strVal  = consoleProxy.getValue("Console.finish");
            prepend += strVal + " [1]";
            
            strPrompt = prepend;

            strActual = consoleUtils.promptAndGetValue(strPrompt, false);
            
            //remove leading and trailing white space
            strActual = strActual.replaceAll("^\\s+", "");
            strActual = strActual.replaceAll("\\s+$", "");
            
            // After trimming, " 1 " counts as 1 and a blank line takes the default. Any other
            // input, such as "2", prints the Introconsole.wronginput text and prompts again.
            if (strActual.equals("1") || strActual.equals(""))
                done = true;
            else
            {
                strVal = consoleProxy.getValue("Introconsole.wronginput");
                strPrompt = "\n" + strVal;
                consoleUtils.wprintln(strPrompt);
                consoleUtils.wprintln("\n");
            }
        }

        this.consoleProxy.abortInstallation(0);
    }
    /**
     * The title comes from the InstallAbort key, because this step ends the run without
     * installing.
     */
    public String getTitle() 
    {
        return consoleProxy.getValue("InstallAbort");
    }
    
}
