package com.ibm.txseries;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

/**
 * Registers or removes a shutdown hook that deletes the support-pack uninstall paths when the JVM
 * exits.
 */
public class ParallelSupportPackCleanupAction extends CustomCodeAction {
	static Thread cleanupThread;

	public ParallelSupportPackCleanupAction() {

	}

	@Override
	public void install(InstallerProxy ip) throws InstallException {

		// Index 0 holds the registry file and index 1 its directory, so the file is deleted before
		// its directory. An entry stays null when its path already exists.
		String[] all_file_names = new String[2];		
		File file;

		String path1 = new String(
				File.separator + "_uninst_supportpack" + File.separator + ".com.zerog.registry.xml");
		file = new File(path1);
		if (!file.exists())
			all_file_names[0] = path1;

		String path2 = new String(File.separator + "_uninst_supportpack");
		file = new File(path2);
		if (!file.exists())
			all_file_names[1] = path2;

		// A REMOVE_HOOK of "true" removes the hook that an earlier call stored in the static
		// field; a hook from an earlier call is also removed before a new one is added.
		if (ip.substitute("$REMOVE_HOOK$").equals("true"))
			Runtime.getRuntime().removeShutdownHook(cleanupThread);
		else {
			if (cleanupThread != null) {
				Runtime.getRuntime().removeShutdownHook(cleanupThread);
			}
			cleanupThread = new ParallelRemoveFileThread(all_file_names);
			Runtime.getRuntime().addShutdownHook(cleanupThread);
		}
	}

	@Override
	public void uninstall(UninstallerProxy up) throws InstallException {

	}

	@Override
	public String getUninstallStatusMessage() {

		return "";
	}

	@Override
	public String getInstallStatusMessage() {

		return "";
	}
}
