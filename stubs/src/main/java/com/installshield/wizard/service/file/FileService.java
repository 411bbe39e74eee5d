package com.installshield.wizard.service.file;

import com.installshield.wizard.service.ServiceException;

import java.io.IOException;
import java.nio.file.FileStore;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the installer engine's file service: partitions are the machine's file stores,
 * named by their mount points (or root folders), and files are moved on the local disk.
 */
public class FileService {

    public String[] getPartitionNames() throws ServiceException {
        Set<String> names = new LinkedHashSet<>();
        for (Path root : FileSystems.getDefault().getRootDirectories())
            names.add(root.toString());
        for (FileStore store : FileSystems.getDefault().getFileStores()) {
            String s = store.toString(); // "<mount point> (<device>)"
            int i = s.lastIndexOf(" (");
            if (i > 0 && new java.io.File(s.substring(0, i)).isAbsolute())
                names.add(s.substring(0, i));
        }
        return names.toArray(new String[0]);
    }

    /** The partition holding the path: the longest partition name that contains it. */
    public String getPartitionName(String path, String[] partitions) throws ServiceException {
        Path p = Paths.get(path).toAbsolutePath().normalize();
        String best = null;
        for (String name : partitions)
            if (p.startsWith(Paths.get(name)) && (best == null || name.length() > best.length()))
                best = name;
        if (best == null)
            throw new ServiceException("no partition holds " + path, null);
        return best;
    }

    /** Free bytes on the partition. */
    public long getPartitionFreeSpace(String partition) throws ServiceException {
        try {
            return Files.getFileStore(Paths.get(partition)).getUsableSpace();
        } catch (IOException e) {
            throw new ServiceException("cannot read free space of " + partition, e);
        }
    }

    /** Moves the file, making the destination's folders. */
    public void moveFile(String source, String destination, boolean overwrite) throws ServiceException {
        try {
            Path dest = Paths.get(destination).toAbsolutePath();
            Files.createDirectories(dest.getParent());
            Files.move(Paths.get(source), dest, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new ServiceException("cannot move " + source + " to " + destination, e);
        }
    }
}
