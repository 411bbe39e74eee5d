package installer;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.CustomCodeRule;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the installer engine's host: runs custom code classes in order the way the engine
 * calls them, then prints the variables they set. A NAME=value argument sets an installer variable
 * from that point of the run on.
 * <pre>java installer.Runner [-uninstall] [NAME=value | Class] ...</pre>
 * A class name without a package is looked up in com.ibm.txseries. A console that throws
 * PreviousRequestException goes back to the console before it; abortInstallation ends the run with
 * its code.
 */
public class Runner {

    public static void main(String[] args) throws Exception {
        Integer code = run(args);
        if (code != null)
            System.exit(code);
    }

    /** Returns the abortInstallation code, or null when every class ran. */
    public static Integer run(String... args) throws Exception {
        List<String> steps = new ArrayList<>(Arrays.asList(args));
        boolean uninstall = steps.remove("-uninstall");
        if (steps.stream().allMatch(s -> s.contains("="))) {
            System.err.println("usage: java installer.Runner [-uninstall] [NAME=value | Class] ...");
            return 2;
        }
        Map<String, String> vars = new LinkedHashMap<>();
        Map<String, String> given = new HashMap<>();
        InstallerProxy proxy = uninstall ? new UninstallerProxy(vars) : new InstallerProxy(vars);
        CustomCodeConsoleAction.consoleProxy = proxy;
        CustomCodeRule.ruleProxy = proxy;
        Deque<Integer> shown = new ArrayDeque<>();
        Integer code = null;
        try {
            for (int i = 0; i < steps.size(); i++) {
                String name = steps.get(i);
                int eq = name.indexOf('=');
                if (eq > 0) {
                    vars.put(name.substring(0, eq), name.substring(eq + 1));
                    given.put(name.substring(0, eq), name.substring(eq + 1));
                    continue;
                }
                Object customCode = load(name).getDeclaredConstructor().newInstance();
                if (customCode instanceof CustomCodeAction) {
                    if (uninstall)
                        ((CustomCodeAction) customCode).uninstall((UninstallerProxy) proxy);
                    else
                        ((CustomCodeAction) customCode).install(proxy);
                } else if (customCode instanceof CustomCodeRule) {
                    // Here the rule's result is only printed, and the next class runs anyway; in
                    // the engine, a rule that evaluates false stops the action or panel it guards
                    // from running.
                    System.out.println(name + ".evaluateRule: " + ((CustomCodeRule) customCode).evaluateRule());
                } else if (customCode instanceof CustomCodePanel) {
                    CustomCodePanel panel = (CustomCodePanel) customCode;
                    panel.customCodePanelProxy = new CustomCodePanelProxy(proxy);
                    // The setupUI result is only printed here, and the run goes on; in the engine,
                    // a panel whose setupUI returns false is not shown.
                    System.out.println(name + ".setupUI: " + panel.setupUI(panel.customCodePanelProxy));
                } else {
                    CustomCodeConsoleAction console = (CustomCodeConsoleAction) customCode;
                    if (!console.setup())
                        continue;
                    System.out.println("=== " + console.getTitle());
                    shown.push(i);
                    try {
                        console.executeConsoleAction();
                    } catch (PreviousRequestException back) {
                        shown.pop();
                        i = (shown.isEmpty() ? i : shown.pop()) - 1;
                    }
                }
            }
        } catch (InstallerProxy.Abort abort) {
            System.out.println("abortInstallation(" + abort.code + ")");
            code = abort.code;
        }
        vars.forEach((k, v) -> {
            if (!v.equals(given.get(k)))
                System.out.println(k + "=" + v);
        });
        return code;
    }

    private static Class<?> load(String name) throws ClassNotFoundException {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            if (name.contains("."))
                throw e;
            return Class.forName("com.ibm.txseries." + name);
        }
    }
}
