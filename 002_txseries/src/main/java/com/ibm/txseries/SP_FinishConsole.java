/*
 * Console finish step that prints the install-complete message, then prompts until the user enters
 * 1 or presses Enter, and ends the installer with abortInstallation(0). All prompt and error text
 * comes from resource keys through consoleProxy.getValue.
 */
package com.ibm.txseries;

import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

public class SP_FinishConsole extends CustomCodeConsoleAction {

    public boolean setup() {
        return true;
    }

    public void executeConsoleAction() throws PreviousRequestException {

        ConsoleUtils consoleUtils = (ConsoleUtils) consoleProxy.getService(ConsoleUtils.class);

        String strVal;
        String productName = (String) consoleProxy.getVariable("$PRODUCT_NAME$");
        String installDir = consoleProxy.substitute("$USER_INSTALL_DIR$");
        String prepend   = "\n";
        String strActual = "";
        String strPrompt = "";
        boolean done     = false;
        consoleUtils.wprintln(consoleProxy.substitute(consoleProxy.getValue("InstallComplete.message")));        
       
        // prepend is reset on each pass so the prompt does not pile up repeated text. Each prompt
        // is the press text, "1", the finish text and the default "[1]".
        while (!done) {
            strActual = "";
            prepend = "\n";
            strVal  = consoleProxy.getValue("Introconsole.press");
            prepend += strVal + " \"1\" ";
            strVal  = consoleProxy.getValue("Console.finish");
            prepend += strVal + " ";
            prepend += "[1] ";
            
            strPrompt = prepend;

            strActual = consoleUtils.promptAndGetValue(strPrompt, false);
            //remove leading and trailing white space
            strActual = strActual.replaceAll("^\\s+", "");
            strActual = strActual.replaceAll("\\s+$", "");
            
            // After trimming, " 1 " counts as 1 and a blank line takes the default. Any other
            // input, such as "2", prints the wrong-input text and asks again.
            if (strActual.equals("1") || strActual.equals(""))
                done = true;
            else {
                strVal = consoleProxy.getValue("Introconsole.wronginput");
                strPrompt = "\n" + strVal;
                consoleUtils.wprintln(strPrompt);
                consoleUtils.wprintln("\n");
            }
        }

        // Reached only after valid input, and ends the run from the console.
        this.consoleProxy.abortInstallation(0);
    }

    public String getTitle()
    {
        return consoleProxy.getValue("InstallComplete");
    }
}
