// Stand-in for the voice library's voice file service: a silent microphone recording WAV files, and a speaker.
package com.quadatra.voice.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.quadatra.voice.lib.interfaces.PlayCallback;
import com.quadatra.voice.lib.interfaces.RecordCallback;
import com.quadatra.voice.lib.model.RecordParam;
import com.quadatra.voice.lib.model.VoiceFileInfo;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Records 8 kHz 16-bit mono WAV files of silence under the cache dir; plays WAV files for their length. */
public class VoiceFileService {
    private static final int BYTE_RATE = 16000;

    /** Test-facing: every recording request received, oldest first. */
    public final List<RecordParam> records = new ArrayList<>();
    private final QuadaTraLib lib;
    private final Handler main = new Handler(Looper.getMainLooper());
    private RecordParam recording;
    private RecordCallback recordCallback;
    private long recordStart;
    private Runnable playing;

    VoiceFileService(QuadaTraLib lib) {
        this.lib = lib;
    }

    public void startVoiceRecord(RecordParam param, RecordCallback callback) {
        records.add(param);
        Context context = lib.getContext();
        String error = context == null ? "not init" : recording != null ? "already recording" : null;
        if (error != null) {
            main.post(() -> callback.onError(-1, error, param));
            return;
        }
        param.setFilePath(new File(new File(context.getCacheDir(), "voice"), param.getFileId() + ".wav").getPath());
        recording = param;
        recordCallback = callback;
        recordStart = SystemClock.elapsedRealtime();
        main.post(() -> callback.onStart(param));
    }

    /** Writes the recording, uploads it to the voice server and finishes with its path, duration (s) and URL. */
    public void stopVoiceRecord() {
        if (recording == null) {
            return;
        }
        RecordParam param = recording;
        RecordCallback callback = recordCallback;
        recording = null;
        long ms = SystemClock.elapsedRealtime() - recordStart;
        File file = new File(param.getFilePath());
        try {
            writeSilence(file, ms);
        } catch (IOException e) {
            main.post(() -> callback.onError(-1, "cannot write " + file, param));
            return;
        }
        String url = lib.getServer().upload(file);
        // A silent microphone gives no gender (0, unknown) and no words to recognise.
        VoiceFileInfo info = new VoiceFileInfo(file.getPath(), ms / 1000f, param.getExt1(), url, 0, "");
        main.post(() -> callback.onFinish(info));
    }

    public void startPlayVoice(String path, PlayCallback callback) {
        play(path == null ? null : new File(path), path, callback);
    }

    /** Plays a file uploaded to the voice server. */
    public void startPlayVoiceByUrl(String url, String fileId, PlayCallback callback) {
        play(lib.getServer().download(url), url, callback);
    }

    /** Stops playback without a finish callback. */
    public void stopPlayVoice() {
        if (playing != null) {
            main.removeCallbacks(playing);
            playing = null;
        }
    }

    public boolean isPlaying() {
        return playing != null;
    }

    public boolean isRecording() {
        return recording != null;
    }

    void release() {
        stopPlayVoice();
        recording = null;
    }

    private void play(File file, String name, PlayCallback callback) {
        stopPlayVoice();
        long ms;
        try {
            ms = durationOf(file);
        } catch (IOException e) {
            main.post(() -> callback.onError(-1, e.getMessage() + ": " + name));
            return;
        }
        playing = () -> {
            playing = null;
            callback.onFinish();
        };
        main.post(callback::onStart);
        main.postDelayed(playing, ms);
    }

    private static long durationOf(File file) throws IOException {
        if (file == null || !file.isFile()) {
            throw new IOException("file not found");
        }
        byte[] header = new byte[44];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(header);
        } catch (IOException e) {
            throw new IOException("not a wav file");
        }
        ByteBuffer b = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
        String riff = new String(header, 0, 4, StandardCharsets.US_ASCII) + new String(header, 8, 4, StandardCharsets.US_ASCII);
        if (!riff.equals("RIFFWAVE") || b.getInt(28) <= 0) {
            throw new IOException("not a wav file");
        }
        return b.getInt(40) * 1000L / b.getInt(28);
    }

    private static void writeSilence(File file, long ms) throws IOException {
        int size = (int) (ms * BYTE_RATE / 1000) & ~1;
        ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + size).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(BYTE_RATE / 2).putInt(BYTE_RATE)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(size);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
            out.write(new byte[size]);
        }
    }
}
