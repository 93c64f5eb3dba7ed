package com.ralnoto.sdk.tools;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Writes the automatic test's log lines to files in the auto test log folder (see SDKHelper). */
public class SaveLogToDisk {
    private static final SaveLogToDisk INSTANCE = new SaveLogToDisk();
    private volatile String directory;

    /** One line for a log file: the file name, the kind of line and the text. */
    public static class LogInfo {
        public String fileName;
        public int type;
        public String msg;
    }

    public static SaveLogToDisk getInstance() {
        return INSTANCE;
    }

    public void setLogDirectory(String directory) {
        this.directory = directory;
    }

    /** Appends the line, with the time and its type, to its file; dropped without a folder. */
    public void addAutoTestLogInfo(LogInfo info) {
        write(directory, info);
    }

    /** Appends a debugging line (code stream, preview time) to its file in the record folder. */
    public void addLogInfo2(LogInfo info) {
        String dir = com.ralnoto.sdk.GlobalConfiguration.sRecordFileDir;
        write(dir == null || dir.isEmpty() ? null : dir, info);
    }

    private synchronized void write(String dir, LogInfo info) {
        if (info == null || dir == null || info.fileName == null) {
            return;
        }
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(new File(folder, info.fileName), true)) {
            writer.write(time + " [" + info.type + "] " + info.msg + "\n");
        } catch (IOException e) {
            LogUtils.e("SaveLogToDisk", "addAutoTestLogInfo: " + e);
        }
    }
}
