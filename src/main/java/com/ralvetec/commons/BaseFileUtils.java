/*
 * Holds one static helper that writes a string as UTF-8 to a file inside a given folder.
 */
package com.ralvetec.commons;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

/**
 * 文件工具类
 */
public class BaseFileUtils {

    /**
     * 写入文件, creating missing folders; append false replaces the file
     */
    public static void writeToFile(String path, String fileName, String content, boolean append) throws IOException {
        // The folder already existing is no error, and the returned path is the base for fileName.
        Path folder = Files.createDirectories(Paths.get(path));
        // A missing file is created in both modes, and IO errors go to the caller.
        Files.writeString(folder.resolve(fileName), content, StandardCharsets.UTF_8, StandardOpenOption.CREATE,
                append ? StandardOpenOption.APPEND : StandardOpenOption.TRUNCATE_EXISTING);
    }
}
