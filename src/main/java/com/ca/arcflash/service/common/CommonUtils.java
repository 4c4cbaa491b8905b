package com.ca.arcflash.service.common;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

public class CommonUtils {
    /**
     * The root (volume) of a path: "D:\" for "D:\ds\x", "\\server\share" for
     * "\\server\share\x", "/" for "/srv/ds".
     */
    public static String getRootPath(String path) {
        if (path == null)
            return null;
        String p = path.trim();
        if (p.startsWith("\\\\")) {
            int server = p.indexOf('\\', 2);
            if (server < 0)
                return p;
            int share = p.indexOf('\\', server + 1);
            return share < 0 ? p : p.substring(0, share);
        }
        if (p.length() >= 2 && Character.isLetter(p.charAt(0)) && p.charAt(1) == ':')
            return p.substring(0, 2) + "\\";
        try {
            Path root = Paths.get(p).getRoot();
            return root == null ? p : root.toString();
        } catch (InvalidPathException e) {
            return p;
        }
    }

    /** This code runs only inside the recovery point server, so the machine is one. */
    public static boolean isRPSServer() {
        return true;
    }
}
