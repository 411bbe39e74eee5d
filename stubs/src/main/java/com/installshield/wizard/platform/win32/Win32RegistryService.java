package com.installshield.wizard.platform.win32;

import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Stand-in for the installer engine's Windows registry service. The registry is kept in a
 * properties file (system property registry.file, by default ~/installer-registry.properties), so
 * the changes of one run meet the next. An entry "hive\key|name" holds a value as "dword:n" or
 * "sz:text"; "hive\key|" with an empty value marks a key.
 */
public class Win32RegistryService {

    private final File file = new File(System.getProperty("registry.file",
            System.getProperty("user.home") + File.separator + "installer-registry.properties"));

    public void createKey(int hive, String parentKey, String newKey) throws ServiceException {
        Properties reg = load();
        reg.setProperty(hive + "\\" + parentKey + "\\" + newKey + "|", "");
        save(reg);
    }

    /** Deletes the key and its values. */
    public void deleteKey(int hive, String parentKey, String key, boolean recursive) throws ServiceException {
        Properties reg = load();
        String full = hive + "\\" + parentKey + "\\" + key;
        // The recursive flag is ignored here, and only entries directly under this key are
        // removed, so subkey entries such as "full\sub|name" stay in the file; in the Windows
        // registry, a key's subkeys are either deleted with it or stop its deletion.
        reg.stringPropertyNames().stream().filter(n -> n.startsWith(full + "|")).forEach(reg::remove);
        save(reg);
    }

    public void deleteValue(int hive, String key, String name, boolean unused) throws ServiceException {
        Properties reg = load();
        if (reg.remove(hive + "\\" + key + "|" + name) == null)
            throw new ServiceException("no value " + name + " in " + key, null);
        save(reg);
    }

    public boolean valueExists(int hive, String key, String name) throws ServiceException {
        return load().containsKey(hive + "\\" + key + "|" + name);
    }

    public int get32BitValue(int hive, String key, String name) throws ServiceException {
        return Integer.parseInt(get(hive, key, name, "dword:"));
    }

    public String getStringValue(int hive, String key, String name, boolean unused) throws ServiceException {
        return get(hive, key, name, "sz:");
    }

    public void set32BitValue(int hive, String key, String name, int value) throws ServiceException {
        set(hive, key, name, "dword:" + value);
    }

    public void setStringValue(int hive, String key, String name, boolean unused, String value) throws ServiceException {
        set(hive, key, name, "sz:" + value);
    }

    private String get(int hive, String key, String name, String type) throws ServiceException {
        String v = load().getProperty(hive + "\\" + key + "|" + name);
        if (v == null || !v.startsWith(type))
            throw new ServiceException("no " + type + " value " + name + " in " + key, null);
        return v.substring(type.length());
    }

    private void set(int hive, String key, String name, String data) throws ServiceException {
        Properties reg = load();
        reg.setProperty(hive + "\\" + key + "|", "");
        reg.setProperty(hive + "\\" + key + "|" + name, data);
        save(reg);
    }

    private Properties load() throws ServiceException {
        Properties reg = new Properties();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                reg.load(in);
            } catch (IOException e) {
                throw new ServiceException("cannot read " + file, e);
            }
        }
        return reg;
    }

    private void save(Properties reg) throws ServiceException {
        try (OutputStream out = new FileOutputStream(file)) {
            reg.store(out, "registry");
        } catch (IOException e) {
            throw new ServiceException("cannot write " + file, e);
        }
    }
}
