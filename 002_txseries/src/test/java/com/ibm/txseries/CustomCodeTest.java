package com.ibm.txseries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import installer.Runner;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The custom code classes, run in order by the stand-in installer's runner. */
public class CustomCodeTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Runs the runner in this JVM on the given console input; returns what it printed. */
    static String run(String input, String... args) throws Exception {
        InputStream in = System.in;
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream(input.getBytes()));
        System.setOut(new PrintStream(buf, true));
        System.setErr(System.out);
        try {
            Runner.run(args);
        } finally {
            System.setIn(in);
            System.setOut(out);
            System.setErr(err);
        }
        return buf.toString();
    }

    /** Starts the runner as its own process, as a user would. */
    static Process start(Map<String, String> env, String... args) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "installer.Runner"));
        cmd.addAll(Arrays.asList(args));
        ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
        pb.environment().putAll(env);
        return pb.start();
    }

    /** Reads the process's lines up to one containing the text; returns them. */
    static String readUntil(BufferedReader r, String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (String line; (line = r.readLine()) != null; ) {
            sb.append(line).append('\n');
            if (line.contains(text))
                break;
        }
        return sb.toString();
    }

    /** Types the input, then waits for the exit; returns the rest of the output and the exit code. */
    static String finish(Process p, BufferedReader r, String input) throws Exception {
        try (OutputStream o = p.getOutputStream()) {
            o.write(input.getBytes());
        }
        String rest = readUntil(r, "\u0000");
        return rest + "exit " + p.waitFor();
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()));
    }

    static Properties load(File f) throws Exception {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(f)) {
            p.load(in);
        }
        return p;
    }

    @Test
    public void rootRuleAndNotAdminConsole() throws Exception {
        File log = new File(tmp.getRoot(), "i.log");
        boolean root = "root".equals(System.getProperty("user.name"));
        String out = run("", "CUSTOM_LOG_FILE=" + log, "LogResetAction", "UserIsRootOrAdminRule");
        assertTrue(out, out.contains("UserIsRootOrAdminRule.evaluateRule: " + root));
        assertTrue(read(log).contains("STATUS:        " + (root ? "SUCCESSFUL" : "FAILED")));
        // Once the command's thread has finished, it is reported as not alive.
        while (OurJProcessCommand.isAlive()) {
            Thread.yield();
        }

        // The Windows branch asks the security service about the current user.
        Properties saved = (Properties) System.getProperties().clone();
        System.setProperty("os.name", "Windows 10");
        System.setProperty("user.name", "guest");
        File ulog = new File(tmp.getRoot(), "u.log");
        try {
            out = run("5\n1\n", "-uninstall", "CUSTOM_LOG_FILE=" + ulog, "PRODUCT_NAME=Prod", "LogResetAction",
                    "UserIsRootOrAdminUninstallRule", "ErrorNotAdminUninstallConsole");
        } finally {
            System.setProperties(saved);
        }
        assertTrue(out, out.contains("UserIsRootOrAdminUninstallRule.evaluateRule: false"));
        assertTrue(out.contains("root or Administrator to uninstall Prod.\n"));
        assertTrue(out.contains("Wrong input"));
        assertTrue(out.endsWith("abortInstallation(0)\n"));
        assertTrue(read(ulog).contains("ERROR:         User is not logged in"));
    }

    @Test
    public void secondInstallerFindsTheLock() throws Exception {
        File dir = tmp.newFolder();
        Process first = start(Map.of(), "TX_TEMP_DIR=" + dir, "InstallerCheckAction", "IntroductionConsole");
        BufferedReader r = new BufferedReader(new InputStreamReader(first.getInputStream()));
        readUntil(r, "===");
        String out = run("", "TX_TEMP_DIR=" + dir, "InstallerCheckAction", "ErrorInstallerAlreadyExistsConsole");
        assertTrue(out, out.contains("INSTALLER_FOUND=true"));
        assertTrue(out.contains("Another installer or uninstaller is already running"));
        assertTrue(finish(first, r, "1\n").endsWith("exit 0"));

        out = run("", "TX_TEMP_DIR=" + dir, "InstallerCheckAction", "LockFileDeleteAction");
        assertFalse(out, out.contains("INSTALLER_FOUND"));
        assertEquals(0, dir.list().length);
    }

    @Test
    public void runningProcessesAreReported() throws Exception {
        File home = tmp.newFolder(), base = tmp.newFolder(), log = new File(tmp.getRoot(), "i.log");
        File status = new File(home, "wui/bin/lwistatus.sh");
        status.getParentFile().mkdirs();
        Files.write(status.toPath(), "#!/bin/sh\necho ACTIVE\n".getBytes());
        status.setExecutable(true);
        new File(base, "bin").mkdir();
        new File(base, "bin/noproc").createNewFile();
        Process p = start(Map.of("CICSPATH", home.getPath()), "CUSTOM_LOG_FILE=" + log, "BASE_INSTALL_DIR=" + base,
                "LogResetAction", "SP_ProcessCheckAction", "ErrorInstallProcessCheckConsole");
        BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
        String out = finish(p, r, "1\n");
        assertTrue(out, out.contains("stopped before the installation:\nlwiservice\n\nSee the log file " + log));
        assertTrue(out.contains("PROCESS_FOUND=true"));
        assertTrue(read(log).contains("STATUS:        FAILED"));

        // Without a bin folder the check is skipped.
        out = run("", "CUSTOM_LOG_FILE=" + log, "BASE_INSTALL_DIR=" + home, "LogInitAction", "SP_ProcessCheckAction");
        assertFalse(out, out.contains("PROCESS_FOUND"));
        assertTrue(read(log).contains("Cancelling process check"));

        // A status script with more output than a pipe holds is read, not left waiting.
        Files.write(status.toPath(), "#!/bin/sh\nyes ACTIVE | head -n 20000\n".getBytes());
        p = start(Map.of("CICSPATH", home.getPath()), "CUSTOM_LOG_FILE=" + log, "BASE_INSTALL_DIR=" + base,
                "LogResetAction", "SP_ProcessCheckAction");
        p.getOutputStream().close();
        boolean done = p.waitFor(60, TimeUnit.SECONDS);
        p.destroyForcibly();
        assertTrue(done);
        assertTrue(read(log).contains("running on the system:\nlwiservice\n"));
    }

    @Test
    public void spaceShortfallIsShown() throws Exception {
        assumeFalse(System.getProperty("os.name").startsWith("Windows"));
        File log = new File(tmp.getRoot(), "i.log");
        // /proc has no free space.
        String out = run("", "CUSTOM_LOG_FILE=" + log, "USER_INSTALL_DIR=/proc/inst", "LogInitAction",
                "SP_SpaceCheckAction", "ErrorInstallSpaceCheckConsole");
        assertTrue(out, out.contains("not enough free space in /proc to install in /proc/inst.\n\n"
                + "Required space: more than 0 MB\nAvailable space: 0 MB"));
        assertTrue(out.contains("LESS_INSTALL_SPACE=true\nINSTALL_SPACE_AVAILABLE=0\nINSTALL_PARTITION=/proc"));
        assertTrue(read(log).contains("STATUS:        FAILED"));

        out = run("", "CUSTOM_LOG_FILE=" + log, "USER_INSTALL_DIR=" + tmp.getRoot(), "LogInitAction", "SP_SpaceCheckAction");
        assertFalse(out, out.contains("LESS_INSTALL_SPACE"));
        assertTrue(read(log).contains("STATUS:        SUCCESSFUL"));
    }

    @Test
    public void installedLevelNamesTheFixPack() throws Exception {
        String out = run("", "REG_COMPONENT_VERSIONS=7.1.0.3", "SupportPackGetExistingSPInstallation",
                "SupportPackErrorAlreadyExistsConsole");
        assertTrue(out, out.contains("AVAILABLE_SUPPORTPACK_VERSION_MINOR=3"));
        assertTrue(out.contains("Fix Pack 3 is already installed on this system."));
        assertTrue(out.contains("abortInstallation(0)\nAVAILABLE_SUPPORTPACK_VERSION_MINOR=3\n"));

        out = run("", "REG_COMPONENT_VERSIONS=6.0", "SupportPackGetExistingSPInstallation");
        assertTrue(out, out.contains("AVAILABLE_SUPPORTPACK_VERSION_MINOR=999"));
        assertFalse(out.substring(out.indexOf("INSTALLED_PRODUCT_NAME=")).contains("Fix Pack"));
    }

    @Test
    public void localePicksTheReadme() throws Exception {
        Locale saved = Locale.getDefault();
        String de, tw;
        try {
            Locale.setDefault(Locale.GERMANY);
            de = run("", "USER_INSTALL_DIR=/opt/p", "GetSystemLocale", "SP_SetupReadmeSystemLocaleAction");
            Locale.setDefault(Locale.TAIWAN);
            tw = run("", "USER_INSTALL_DIR=/opt/p", "GetSystemLocale", "SP_SetupReadmeSystemLocaleAction");
        } finally {
            Locale.setDefault(saved);
        }
        String docs = File.separator + "opt/p/docs/".replace("/", File.separator);
        assertTrue(de, de.contains("SYSTEM_LOCALE=de\nSYSTEM_README_LOCALE_FILE=" + docs + "README_de_DE.htm"));
        assertTrue(tw, tw.contains("SYSTEM_LOCALE=zh_tw\nSYSTEM_README_LOCALE_FILE=" + docs + "README_zh_TW.htm"));
    }

    @Test
    public void consolesGoOnBackAndCancel() throws Exception {
        String out = run("x\n1\n2\n9\n2\n1\n1\n3\n2\n1\n1\n", "USER_INSTALL_DIR=" + tmp.getRoot(),
                "IntroductionConsole", "PreInstallSummaryConsole", "FinishConsole");
        StringBuilder titles = new StringBuilder();
        for (String line : out.split("\n"))
            if (line.contains("=== "))
                titles.append(line.substring(line.indexOf("=== ") + 4)).append(';');
        assertEquals("Introduction;Pre-Installation Summary;Introduction;Pre-Installation Summary;Installation Complete;"
                + "Pre-Installation Summary;Installation Complete;", titles.toString());
        assertEquals(2, out.split("Wrong input. Try again.", -1).length - 1);
        assertTrue(out.contains("backed up"));
        assertTrue(out.endsWith("abortInstallation(0)\n"));

        out = run("9\n7\n1\n", "IntroductionConsole", "FinishConsole");
        assertTrue(out, out.contains("Enter 1 or 2."));
        assertFalse(out.contains("Installation Complete"));
        assertTrue(out.endsWith("abortInstallation(0)\n"));
    }

    @Test
    public void uninstallLeftoversAreListed() throws Exception {
        File inst = tmp.newFolder();
        for (String f : new String[] {"a.txt", "bin/x", "_uninst_sp/y", "docs/z"}) {
            new File(inst, f).getParentFile().mkdirs();
            new File(inst, f).createNewFile();
        }
        String out = run("", "-uninstall", "USER_INSTALL_DIR=" + inst, "SupportPackUninstallCompleteConsole");
        assertTrue(out, out.contains("Unable to remove file :" + new File(inst, "a.txt")));
        assertTrue(out.contains("Unable to remove file :" + new File(inst, "bin/x")));
        assertTrue(out.contains("Unable to remove folder :" + new File(inst, "docs")));
        assertFalse(out.contains("_uninst"));
        assertTrue(out.endsWith("abortInstallation(0)\n"));

        out = run("", "-uninstall", "UNINSTALL_SUCCESS=SUCCESS", "PRODUCT_NAME=Prod", "USER_INSTALL_DIR=" + inst,
                "SupportPackUninstallCompleteConsole", "UninstallErrorConsole");
        assertTrue(out, out.contains("The uninstall has finished.\n=== Uninstall Complete\nThe uninstall of Prod did not finish"));
    }

    @Test
    public void abortInstallLogsTheError() throws Exception {
        String out = run("", "ERROR_EXIT_MESSAGE=copy failed", "ERROR_EXIT_SOURCE=step 4", "AbortInstallAction",
                "ErrorConsole");
        assertEquals("ERROR step 4: copy failed (96)\nabortInstallation(0)\n", out);
        out = run("x\n\n", "CUSTOM_LOG_FILE=/x", "ErrorConsole");
        assertTrue(out, out.contains("See the log file /x for details.") && out.contains("Wrong input.")
                && out.endsWith("abortInstallation(0)\n"));
    }

    @Test
    public void stepLogIsWrittenAndMoved() throws Exception {
        File log = new File(tmp.getRoot(), "steps.log"), inst = new File(tmp.getRoot(), "inst");
        run("", "CUSTOM_LOG_FILE=" + log, "USER_INSTALL_DIR=" + inst, "LOG_MESSAGE_STRING=Copy files",
                "LOG_MESSAGE_STRING_2=42 files", "LOG_STATUS=SUCCESSFUL", "LogInitAction", "LogAction", "MoveLogFileAction");
        assertFalse(log.exists());
        String text = read(new File(inst, "logs/steps.log"));
        assertTrue(text, text.startsWith("   steps.log\n-----"));
        assertTrue(text.contains("Install Log Details:"));
        assertTrue(text.contains("\nACTION:        Copy files\nINFO:          42 files\nSTATUS:        SUCCESSFUL\n\n---"));

        // Nothing left to move: the failure is logged where the log was.
        String out = run("", "CUSTOM_LOG_FILE=" + log, "USER_INSTALL_DIR=" + inst, "LogResetAction", "MoveLogFileAction");
        assertTrue(out, out.contains("Exception occured " + MoveLogFileAction.class.getName()));
        assertTrue(read(log).contains("STATUS:        FAILED"));

        run("", "-uninstall", "CUSTOM_LOG_FILE=" + log, "LOG_MESSAGE_STRING=Remove", "LOG_STATUS=FAILED",
                "LogInitAction", "LogAction");
        assertTrue(read(log).contains("Uninstall Log Detail:"));
        assertTrue(read(log).contains("\nACTION:        Remove\nSTATUS:        FAILED\n"));
    }

    @Test
    public void cancelAndCleanupHooksActAtExit() throws Exception {
        File log = new File(tmp.getRoot(), "i.log"), inst = new File(tmp.getRoot(), "inst");
        Process p = start(Map.of(), "CUSTOM_LOG_FILE=" + log, "USER_INSTALL_DIR=" + inst, "LogInitAction",
                "PostInstallCancelLogAction", "POST_INSTALL_REMOVE_HOOK=true", "PostInstallCancelLogAction",
                "SupportPackInstallCancelLogAction", "SupportPackCleanupAction", "IntroductionConsole");
        BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
        // The cleanup action names the paths it will remove: the files the install makes next.
        List<String> paths = new ArrayList<>();
        for (String line : readUntil(r, "===").split("\n"))
            if (line.startsWith("File does not exist:"))
                paths.add(line.substring(20));
        new File(paths.get(1)).mkdirs();
        new File(paths.get(0)).createNewFile();
        String out = finish(p, r, "9\n1\n");
        assertTrue(out, out.contains("abortInstallation(0)\n") && out.endsWith("exit 0"));
        assertFalse(inst.exists());
        String text = read(log);
        assertTrue(text, text.contains("Unregistered post-install cancel"));
        assertFalse(text.contains("Cancel post-installation steps"));
        assertTrue(text.contains("ERROR:         Install was interruped"));
        assertTrue(text.contains("Cancel the installation and cleanup"));

        // Run twice before the remove step, as when the user goes back: no hook is left to delete
        // the installed files at exit.
        File inst2 = new File(tmp.getRoot(), "inst2"), made = new File(inst2, "_uninst_supportpack/.com.zerog.registry.xml");
        p = start(Map.of(), "CUSTOM_LOG_FILE=" + log, "USER_INSTALL_DIR=" + inst2, "LogInitAction", "SupportPackCleanupAction",
                "SupportPackCleanupAction", "IntroductionConsole", "REMOVE_HOOK=true", "SupportPackCleanupAction");
        r = new BufferedReader(new InputStreamReader(p.getInputStream()));
        readUntil(r, "===");
        made.getParentFile().mkdirs();
        made.createNewFile();
        assertTrue(finish(p, r, "1\n").endsWith("exit 0"));
        assertTrue(made.exists());

        File ulog = new File(tmp.getRoot(), "u.log");
        p = start(Map.of(), "-uninstall", "CUSTOM_LOG_FILE=" + ulog, "LogInitAction", "PreUninstallCancelLogAction",
                "UninstallCancelLogAction", "AbortUninstallAction");
        assertTrue(finish(p, new BufferedReader(new InputStreamReader(p.getInputStream())), "").endsWith("exit " + (2008 & 0xff)));
        assertEquals(3, read(ulog).split("Cancel uninstallation on user request", -1).length);
    }

    @Test
    public void cleanupOrderAndOldBackup() throws Exception {
        File inst = new File(tmp.getRoot(), "inst"), old = new File(tmp.getRoot(), "inst-bkup-old/a/b");
        old.getParentFile().mkdirs();
        old.createNewFile();
        // A link in the backup to a folder elsewhere is removed, not followed.
        File elsewhere = tmp.newFolder(), kept = new File(elsewhere, "kept");
        kept.createNewFile();
        Files.createSymbolicLink(new File(old.getParentFile(), "link").toPath(), elsewhere.toPath());
        File log = new File(tmp.getRoot(), "i.log");
        run("", "CUSTOM_LOG_FILE=" + log, "USER_INSTALL_DIR=" + inst, "LogInitAction", "RemoveOldCicsDirAction",
                "ParallelSupportPackCleanupAction", "REMOVE_HOOK=true", "ParallelSupportPackCleanupAction");
        assertFalse(old.getParentFile().getParentFile().exists());
        assertTrue(kept.exists());
        assertTrue(read(log).contains("INFO:          Successfully deleted"));
        // The registered hook deletes the file before its folder.
        String[] names = ((ParallelRemoveFileThread) ParallelSupportPackCleanupAction.cleanupThread).all_file_names;
        assumeFalse(names[0] == null || names[1] == null);
        assertTrue(names[0].startsWith(names[1] + File.separator));
    }

    @Test
    public void registryUpdateThenRestore() throws Exception {
        File reg = new File(tmp.getRoot(), "registry.properties");
        String saved = System.getProperty("registry.file");
        TimeZone tz = TimeZone.getDefault();
        // A zone where it is now 15:xx, so the 24-hour clock shows.
        int off = (15 - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 24) % 24;
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(off > 12 ? off - 24 : off)));
        System.setProperty("registry.file", reg.getPath());
        String[] vars = {"ENABLE_BACKUP=true", "NEW_CICS_MINOR_VERSION=2", "NEW_CICS_VERSION=7.1.0.2", "USER_INSTALL_DIR=/opt/p"};
        try {
            // No base product in the registry: only the new key is made.
            String out = run("", cat(vars, "SupportPackRecordOptionAction", "SupportPackWinRegistryUpdateAction"));
            assertTrue(out, out.startsWith("replay variable ENABLE_BACKUP (Backup Enabled)\nException at add Values"));
            String made = load(reg).stringPropertyNames().iterator().next();
            String product = made.substring(0, made.length() - "PatchLevel|".length());

            Properties base = new Properties();
            base.setProperty(product + "CurrentVersion|PatchLevel", "dword:0");
            base.setProperty(product + "CurrentVersion|VersionString", "sz:7.1.0.0");
            try (OutputStream o = new FileOutputStream(reg)) {
                base.store(o, null);
            }
            run("", cat(vars, "SupportPackWinRegistryUpdateAction"));
            Properties p = load(reg);
            assertEquals("dword:2", p.getProperty(product + "CurrentVersion|PatchLevel"));
            assertEquals("sz:7.1.0.2", p.getProperty(product + "CurrentVersion|VersionString"));
            assertEquals("sz:7.1.0.0", p.getProperty(product + "PatchLevel|OldVersion"));
            assertEquals("dword:0", p.getProperty(product + "PatchLevel|PatchLevel (Previous)"));
            String date = p.getProperty(product + "PatchLevel|InstallDate");
            int hour = Integer.parseInt(date.split(" ")[1].split(":")[0]);
            assertTrue(date, hour >= 15 && hour <= Calendar.getInstance().get(Calendar.HOUR_OF_DAY));

            run("", cat(vars, "-uninstall", "SupportPackWinRegistryRestoreAction"));
            p = load(reg);
            p.remove(product + "CurrentVersion|");
            assertEquals(base, p);
        } finally {
            TimeZone.setDefault(tz);
            if (saved == null)
                System.clearProperty("registry.file");
            else
                System.setProperty("registry.file", saved);
        }
    }

    static String[] cat(String[] a, String... b) {
        List<String> l = new ArrayList<>(Arrays.asList(a));
        l.addAll(Arrays.asList(b));
        return l.toArray(new String[0]);
    }

    @Test
    public void disableCancelReachesTheStoredGui() throws Exception {
        String out = run("", "StoreGuiPanel", "DisableCancelAction");
        assertEquals("StoreGuiPanel.setupUI: false\nexit button disabled\n", out);
    }
}
