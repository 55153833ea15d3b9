/*
 * Appends timestamped, level-tagged lines to a single log file in an ALTANIA folder on external
 * storage, and rotates that file once it passes a size limit. Every public d, i, w and e overload
 * flattens its arguments into one string and hands it to messageOutput with a level. messageOutput
 * builds the line, creates the folder and file as needed, and appends the line. When a file is
 * newly created, a media scan is requested with the context stored by setContext, which is null
 * until that method runs. The static fields set through setAplicationName apply to every later
 * line.
 */
package com.altania.e1.Core.Log;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Static logger that appends one line per call to ALTANIA/e1_log.txt under external storage and
 * mirrors nothing to logcat except its own file events.
 */
public class E1_Log {

    /**
     * Written between the second pair of braces on every line, so the default single space yields
     * "{ }".
     */
    private static String projectName = " ";
    private static String TAG = "E1_LOG";
    /**
     * Gates all file output: when false, messageOutput still formats the line but writes nothing.
     */
    private static boolean criar = true;
    private static Context context;

    public static void setContext(Context context) {
        // Keeps the application context rather than the caller's, and it is used only for the
        // media-scan requests.
        E1_Log.context = context.getApplicationContext();
    }

    public static void setAplicationName(String applicationName, boolean flag) {
        Log.d(TAG, "Valor da Flag Criar: " + flag);
        Log.d(TAG, "Valor nome do projeto: " + applicationName);
        projectName = applicationName;
        criar = flag;
    }

    /**
     * Each constant maps to a one-letter tag in messageOutput: D, I, W or E.
     */
    private enum MsgType {
        DebugMsg,
        InfoMsg,
        WarningMsg,
        ErrorMsg,
    }

    /**
     * Joins the arguments with ", ", so d("a", "b") logs "a, b"; a single string resolves to
     * d(String) instead.
     */
    public static void d(String... tag) {
        List<String> list = Arrays.asList(tag);
        String message = String.join(", ", list);
        messageOutput(MsgType.DebugMsg, message);
    }

    public static void d(String d) {
        messageOutput(MsgType.DebugMsg, d);
    }

    public static void d(int d) {
        messageOutput(MsgType.DebugMsg, String.valueOf(d));
    }

    /**
     * Each element is unboxed to int in the loop, so a null element throws NullPointerException;
     * d(1, 2, 3) logs "1, 2, 3".
     */
    public static void d(Integer... lines) {

        StringList l = new StringList();
        List<Integer> list = Arrays.asList(lines);

        for(int item : list) {
            l.add(Integer.toString(item));
        }

        String message = l.join(", ");
        messageOutput(MsgType.DebugMsg, message);
    }

    /**
     * Appends a space and the number, so d("code", 5) logs "code 5".
     */
    public static void d(String d, int result) {
        String msg = d;
        msg += " " + result;
        messageOutput(MsgType.DebugMsg, msg);
    }

    public static void i(String... tag) {
        List<String> list = Arrays.asList(tag);
        String i = String.join(", ", list);
        messageOutput(MsgType.InfoMsg, i);
    }

    public static void i(String i) {
        messageOutput(MsgType.InfoMsg, i);
    }

    public static void i(int i) {
        messageOutput(MsgType.InfoMsg, String.valueOf(i));
    }

    public static void i(Integer... lines) {

        StringList l = new StringList();
        List<Integer> list = Arrays.asList(lines);

        for(int item : list) {
            l.add(Integer.toString(item));
        }

        String message = l.join(", ");
        messageOutput(MsgType.InfoMsg, message);
    }

    public static void i(String i, int result) {
        String msg = i;
        msg += " " + result;
        messageOutput(MsgType.InfoMsg, msg);
    }

    public static void w(String... tag) {
        List<String> list = Arrays.asList(tag);
        String w = String.join(", ", list);
        messageOutput(MsgType.WarningMsg, w);
    }

    public static void w(String w) {
        messageOutput(MsgType.WarningMsg, w);
    }

    public static void w(int w) {
        messageOutput(MsgType.WarningMsg, String.valueOf(w));
    }

    public static void w(Integer... lines) {

        StringList l = new StringList();
        List<Integer> list = Arrays.asList(lines);

        for(int item : list) {
            l.add(Integer.toString(item));
        }

        String message = l.join(", ");
        messageOutput(MsgType.WarningMsg, message);
    }

    public static void w(String w, int result) {
        String msg = w;
        msg += " " + result;
        messageOutput(MsgType.WarningMsg, msg);
    }

    public static void e(String... tag) {
        List<String> list = Arrays.asList(tag);
        String e = String.join(", ", list);
        messageOutput(MsgType.ErrorMsg, e);
    }

    public static void e(String e) {
        messageOutput(MsgType.ErrorMsg, e);
    }

    public static void e(int e) {
        messageOutput(MsgType.ErrorMsg, String.valueOf(e));
    }

    public static void e(Integer... lines) {

        StringList l = new StringList();
        List<Integer> list = Arrays.asList(lines);

        for(int item : list) {
            l.add(Integer.toString(item));
        }

        String message = l.join(", ");
        messageOutput(MsgType.ErrorMsg, message);
    }

    public static void e(String e, int result) {
        String msg = e;
        msg += " " + result;
        messageOutput(MsgType.ErrorMsg, msg);
    }

    private static void messageOutput(MsgType messageType, String msg) {

        File dir = null;

        // 100 * 1024 * 1024 = 104,857,600 bytes, which still fits in int arithmetic before
        // widening to long.
        long sizeLimit = 100 * 1024 * 1024;

        Date now = new Date();
        // The pattern contains no colons or slashes, so the same string is also usable inside the
        // backup file name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy_HH-mm-ss", Locale.getDefault());
        String dateString = dateFormat.format(now);
        // A finished line looks like "{dd-MM-yyyy_HH-mm-ss}{name}{D} \t message", with the level
        // tag appended by the switch below.
        String txt = String.format("{%s}{%s}", dateString, projectName);

        String pathName = String.format("%s/%s", Environment.getExternalStorageDirectory().getPath(), "ALTANIA");
        dir = new File(pathName);

        switch (messageType) {
            case DebugMsg: {
                txt += String.format("{D} \t %s", msg);
                break;
            }
            case InfoMsg: {
                txt += String.format("{I} \t %s", msg);
                break;
            }
            case WarningMsg: {
                txt += String.format("{W} \t %s", msg);
                break;
            }
            case ErrorMsg: {
                txt += String.format("{E} \t %s", msg);
                break;
            }
        }

        // Folder creation, writing and rotation all sit inside this check.
        if(criar) {
            if (!dir.exists()) {
                dir.mkdirs();
            }

            String fileName = "e1_log.txt";
            File file = new File(dir, fileName);

            try {
                // createNewFile returns true only when the file did not exist, so the log entry
                // and media scan happen once per fresh file, including after each rotation.
                if (file.createNewFile()) {
                    Log.d(TAG, "Arquivo de Log Criado: " + file.getAbsolutePath());
                    MediaScannerConnection.scanFile(context,
                            new String[]{file.getAbsolutePath()},
                            null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    Log.d(TAG, "Arquivo de Log Scaneado: " + path);
                                }
                            });
                }

                // Opens the file in append mode, and the try-with-resources closes the writer
                // chain after each line.
                FileOutputStream fos = new FileOutputStream(file, true);
                OutputStreamWriter osw = new OutputStreamWriter(fos, StandardCharsets.UTF_8);
                try (BufferedWriter bw = new BufferedWriter(osw)) {
                    bw.write(txt);
                    bw.newLine();
                    bw.flush();
                }

                // The size check runs after the write, so the line that pushes the file past the
                // limit ends up in the rotated file. Example: once e1_log.txt exceeds 104,857,600
                // bytes, it is renamed to e1_log_<dateString>.txt. The next call then creates a
                // new e1_log.txt.
                if (file.exists()) {
                    if (file.length() > sizeLimit) {
                        String newFileName = fileName.replace(".txt", "") + "_" + dateString + ".txt";
                        File newFile = new File(dir, newFileName);
                        // An empty backup file is created first so it can be scanned, and renameTo
                        // then targets that same path.
                        if (newFile.createNewFile()) {
                            Log.d(TAG, "Arquivo de Log Backup criado: " + newFile.getAbsolutePath());
                            MediaScannerConnection.scanFile(context,
                                    new String[]{newFile.getAbsolutePath()},
                                    null,
                                    new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {
                                            Log.d(TAG, "Arquivo de Log Backup escaneado: " + path);
                                        }
                                    });
                        }

                        boolean renamed = file.renameTo(newFile);
                        if (renamed) {
                            Log.d(TAG, "Arquivo de Log renomeado de: " + file.getName() + " para " + newFile.getName());
                        }
                    }
                }
                file = new File(dir, fileName);
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "Erro na criaçao do arquivo de Log: " + e.getMessage());
            }
        }
    }
}
