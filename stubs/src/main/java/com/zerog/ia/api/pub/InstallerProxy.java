package com.zerog.ia.api.pub;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the installer engine's proxy, the custom code's view of a running installer: the
 * installer variables, the console strings (console_strings.properties on the class path), the
 * services, and abortInstallation. The consoles and rules reach it through their static fields.
 */
public class InstallerProxy {

    /** Thrown by abortInstallation; the runner ends the run with its code. */
    public static class Abort extends RuntimeException {
        public final int code;

        public Abort(int code) {
            super("abortInstallation(" + code + ")");
            this.code = code;
        }
    }

    private static final Pattern VARIABLE = Pattern.compile("\\$([A-Za-z0-9_]+)\\$");

    private final Map<String, String> variables;
    private final Properties strings = new Properties();
    private final Map<Class<?>, Object> services = new HashMap<>();

    /** The proxy reads and sets the given map's entries. */
    public InstallerProxy(Map<String, String> variables) {
        this.variables = variables;
        try (InputStream in = InstallerProxy.class.getClassLoader().getResourceAsStream("console_strings.properties")) {
            if (in != null)
                strings.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Replaces each $NAME$ with that variable's value; an unset variable gives "". */
    public String substitute(String text) {
        Matcher m = VARIABLE.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find())
            m.appendReplacement(sb, Matcher.quoteReplacement(variables.getOrDefault(m.group(1), "")));
        return m.appendTail(sb).toString();
    }

    /** The variable's value; the name may be given with or without its dollar signs. */
    public Object getVariable(String name) {
        return variables.get(name.replace("$", ""));
    }

    public void setVariable(String name, String value) {
        variables.put(name, value);
    }

    /** The console string for the key; a missing key gives the key itself. */
    public String getValue(String key) {
        return strings.getProperty(key, key);
    }

    /** One instance of each service class, made on first use. */
    public Object getService(Class<?> service) {
        return services.computeIfAbsent(service, c -> {
            try {
                return c.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("no such service: " + c.getName(), e);
            }
        });
    }

    public void abortInstallation(int code) {
        throw new Abort(code);
    }
}
