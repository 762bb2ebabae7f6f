package com.solrimex.android.utils.crypto;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.solrimex.android.R;
import com.solrimex.android.utils.ImageUtils;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.AesKeyStrength;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import java.io.File;
import java.io.IOException;

/**
 * Packs the backup folder into WVS/Backup.zip as a password-protected zip with WinZip AES-256
 * encryption, on a background thread. The receiver gets RESULT_START, RESULT_PROGRESS (percent
 * under 100 in "extra_data") before each file, then RESULT_DONE, or RESULT_FAILED with "message".
 */
public class Crayptography {
    public static final int RESULT_PROGRESS = 12345;
    public static final int RESULT_START = 12346;
    public static final int RESULT_DONE = 12347;
    public static final int RESULT_FAILED = 12348;

    public static void aesEncryptionToZip(Context context, ResultReceiver receiver) {
        File backupFolder = new File(context.getCacheDir(), ImageUtils.BACKUP_PATH);
        File zip = new File(context.getCacheDir(), "WVS/Backup.zip");
        char[] password = context.getString(R.string.backup_zip_password).toCharArray();
        new Thread(() -> {
            receiver.send(RESULT_START, null);
            ZipParameters parameters = new ZipParameters();
            parameters.setEncryptFiles(true);
            parameters.setEncryptionMethod(EncryptionMethod.AES);
            parameters.setAesKeyStrength(AesKeyStrength.KEY_STRENGTH_256);
            File[] files = backupFolder.listFiles();
            // The plain zip of the same folder is replaced by the encrypted one.
            zip.delete();
            try (ZipFile zipFile = new ZipFile(zip, password)) {
                for (int i = 0; files != null && i < files.length; i++) {
                    Bundle progress = new Bundle();
                    progress.putInt("extra_data", i * 100 / files.length);
                    receiver.send(RESULT_PROGRESS, progress);
                    zipFile.addFile(files[i], parameters);
                }
                receiver.send(RESULT_DONE, null);
            } catch (IOException e) {
                Bundle error = new Bundle();
                error.putString("message", e.getMessage());
                receiver.send(RESULT_FAILED, error);
            }
        }).start();
    }
}
