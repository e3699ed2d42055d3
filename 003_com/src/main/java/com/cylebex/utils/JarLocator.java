package com.cylebex.utils;

import com.cylebex.Commander;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Loads entries of a jar file and locates the jar file containing the application
 */
public final class JarLocator {
    private boolean
        loaded = false
    ;
    private String
        jarPath
       ,entrySuffix
    ;
    private Hashtable
        entrySizes = new Hashtable()
       ,entryData = new Hashtable()
    ;

    /**
     * Entries are read eagerly. Check isLoaded() afterwards.
     */
    public JarLocator(String jarPath, String entrySuffix) {
        this.jarPath = jarPath;
        this.entrySuffix = entrySuffix;
        load();
    }

    private void load() {
        loaded = true;
        try{
            ZipFile zipFile = new ZipFile(jarPath);
            Enumeration entries = zipFile.entries();
            while(entries.hasMoreElements()){
                ZipEntry entry = (ZipEntry)entries.nextElement();

                // With a non-empty suffix, only entries whose names end with it are kept. Null or
                // empty keeps all.
                if (entrySuffix != null && entrySuffix.length() > 0 && !entry.getName().endsWith(entrySuffix))
                    continue;

                // Sizes come from the central directory. A streamed entry can report -1 when its
                // size is stored after the data.
                entrySizes.put(entry.getName(), (int) entry.getSize());
            }
            zipFile.close();

            FileInputStream fis = new FileInputStream(jarPath);
            BufferedInputStream bis = new BufferedInputStream(fis);
            ZipInputStream zis = new ZipInputStream(bis);
            ZipEntry ze = null;
            while ((ze = zis.getNextEntry()) != null) {
                if (ze.isDirectory()) {
                    continue;
                }

                if (entrySuffix != null && entrySuffix.length() > 0 && !ze.getName().endsWith(entrySuffix))
                    continue;

                int bufferLength = (int) ze.getSize();
                // Falls back to the central directory size for such entries.
                if (bufferLength == -1)
                    bufferLength = (Integer)entrySizes.get(ze.getName());

                byte[] buff = new byte[bufferLength];
                int read = 0;
                // read may return fewer bytes than asked, so the loop continues until the buffer
                // is full or the entry ends.
                for (int offset = 0; (bufferLength - offset) > 0 && (read = zis.read(buff, offset, bufferLength - offset)) != -1; offset += read){
                }

                entryData.put(ze.getName(), buff);
            }

            FileUtils.closeQuietly(zis);
            FileUtils.closeQuietly(bis);
            FileUtils.closeQuietly(fis);

        }catch(Exception e){
            // Only FileNotFoundException and IOException clear the loaded flag. Other exceptions
            // leave it true.
            if (e instanceof NullPointerException) {
            }else if(e instanceof FileNotFoundException){
                loaded = false;
            }else if(e instanceof IOException){
                loaded = false;
            }
        }
    }

    public static String locateJar(String name) {
        java.net.URL url = Commander.class.getResource(Commander.class.getSimpleName() + ".class");
        String
            path = url.getPath(),
            idx = "file:/", jar = ".jar", jarfile = ""
            ;

        if (path != null && path.length() > 0) {
            // The last ".jar" marks the end of the jar path inside the class URL.
            int i = path.toLowerCase().lastIndexOf(jar);

            if(i > 0) {
                int j = path.toLowerCase().indexOf(idx);
                // Drops a leading "file:/". For "file:/C:/app/x.jar!/com/cylebex/Commander.class"
                // this gives "C:/app/x.jar".
                int start = j >= 0 ? j + idx.length() : 0;
                jarfile = path.substring(start, i + jar.length());

                // Decodes URL escapes such as "%20" into spaces.
                try {jarfile = URLDecoder.decode(jarfile, "UTF-8");
                    jarfile = FileUtils.normalizePath(new File(jarfile).getPath());

                    // A leading '/' is added when missing: stripping "file:/" took the one of a Unix path,
                    // and a Windows path becomes "/C:/app/x.jar".
                    if(jarfile.charAt(0) != '/')
                        jarfile = new StringBuilder().
                            append('/').
                            append(jarfile).
                            toString();

                }catch(Exception ex) {}
            }
        }

        // When the class is not inside a jar, known jar names in the working directory are tried.
        // An empty result means none was found.
        if ("".equals(jarfile)) {
            try {
                String
                        DIR = FileUtils.normalizePath(System.getProperty("user.dir")),
                        jarFile = FileUtils.joinPath(DIR, "convert2swf" + jar);

                File file = new File(jarFile);

                if (file.exists()) {
                    jarFile = file.getPath();
                    jarFile = FileUtils.normalizePath(jarFile);
                } else {
                    jarFile = FileUtils.joinPath(DIR, "proxyserver" + jar);
                    file = new File(jarFile);

                    if (file.exists()) {
                        jarFile = file.getPath();
                        jarFile = FileUtils.normalizePath(jarFile);
                    } else {
                        jarFile = "";
                    }
                }

                // With neither jar present, jarFile is empty, charAt(0) throws and the empty
                // result is kept.
                if(FileUtils.isWindows() && jarFile.charAt(0) != '/')
                    jarFile = new StringBuilder().
                            append('/').
                            append(jarFile).
                            toString();

                jarfile = jarFile;
            }catch(Exception ex) {}
        }

        return jarfile;
    }

    public final boolean isLoaded() {
        return (loaded);
    }
}
