/*
 * Lets a caller write a model to a file and get its text back: the ModelWriter callback writes to
 * a timestamp-named .lp file in a temp folder under the classpath root, and that file is then read
 * as UTF-8.
 */
package com.braletor.scheme.smart;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;

public class FileUtil {


    public static interface ModelWriter {
        void writeToFile(String filePath) throws Exception;
    }

    public static String getContentFromWriteTempFile(ModelWriter modelWriter) {
        String rootPath = FileUtil.class.getResource("/").getFile();
        File tempDir = new File(rootPath, "temp");
        tempDir.mkdirs();
        File tempLpFile = new File(tempDir, String.format("%s.lp", System.currentTimeMillis()));
        try {
            modelWriter.writeToFile(tempLpFile.getAbsolutePath());
            return FileUtils.readFileToString(tempLpFile, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return e.toString();
        } catch (Exception e) {
            return e.toString();
        }
    }
}
