package testhost;

import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The phone's microphone as MediaRecorder records it, which Robolectric's recorder does not (a
 * shadow; a start or test names it in its @Config): when the recording stops, the file the app
 * set holds what the microphone heard, a quiet room: an MPEG-4 audio file (AAC, mono, 44.1 kHz)
 * of silence as long as the recording ran by the phone's clock.
 */
@Implements(MediaRecorder.class)
public class PhoneMicrophone extends ShadowMediaRecorder {

    private static final int RATE = 44100, SAMPLES_PER_FRAME = 1024;
    /** One AAC-LC frame of silence for one channel: a channel element with no bands, then the end element. */
    private static final byte[] SILENT_FRAME = {0x01, 0x40, 0x20, 0x07};

    private long startedAt;

    @Implementation
    @Override
    protected void start() {
        super.start();
        startedAt = SystemClock.uptimeMillis();
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        if (getOutputPath() == null) return;
        int frames = (int) Math.max(1, (SystemClock.uptimeMillis() - startedAt) * RATE / SAMPLES_PER_FRAME / 1000);
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write(silence(frames));
        } catch (IOException e) {
            throw new IllegalStateException("the recording could not be written", e);
        }
    }

    /** An MPEG-4 audio file of that many silent frames: ftyp, the frames (mdat), then the movie's description (moov). */
    static byte[] silence(int frames) throws IOException {
        byte[] ftyp = box("ftyp", ascii("M4A "), int32(0), ascii("M4A "), ascii("mp42"), ascii("isom"));
        ByteArrayOutputStream samples = new ByteArrayOutputStream();
        for (int i = 0; i < frames; i++) samples.write(SILENT_FRAME);
        byte[] mdat = box("mdat", samples.toByteArray());
        long length = (long) frames * SAMPLES_PER_FRAME;
        byte[] matrix = ints(0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000);
        byte[] mvhd = box("mvhd", int32(0), ints(0, 0, 1000, (int) (length * 1000 / RATE), 0x00010000),
                shorts(0x0100, 0), ints(0, 0), matrix, ints(0, 0, 0, 0, 0, 0, 2));
        byte[] tkhd = box("tkhd", int32(3), ints(0, 0, 1, 0, (int) (length * 1000 / RATE), 0, 0), shorts(0, 0, 0x0100, 0), matrix, ints(0, 0));
        byte[] mdhd = box("mdhd", int32(0), ints(0, 0, RATE, (int) length), shorts(0x55C4, 0));
        byte[] hdlr = box("hdlr", int32(0), int32(0), ascii("soun"), ints(0, 0, 0), ascii("SoundHandler\0"));
        byte[] dinf = box("dinf", box("dref", int32(0), int32(1), box("url ", int32(1))));
        // The decoder's description: MPEG-4 audio, AAC-LC at 44.1 kHz on one channel (0x12 0x08).
        byte[] decoder = {0x04, 17, 0x40, 0x15, 0, 0, 0, 0, 1, (byte) 0xF4, 0, 0, 1, (byte) 0xF4, 0, 0x05, 2, 0x12, 0x08};
        ByteArrayOutputStream es = new ByteArrayOutputStream();
        es.write(new byte[]{0x03, 25, 0, 1, 0});
        es.write(decoder);
        es.write(new byte[]{0x06, 1, 0x02});
        byte[] mp4a = box("mp4a", new byte[6], shorts(1), new byte[8], shorts(1, 16, 0, 0), int32(RATE << 16), box("esds", int32(0), es.toByteArray()));
        byte[] stbl = box("stbl", box("stsd", int32(0), int32(1), mp4a), box("stts", int32(0), ints(1, frames, SAMPLES_PER_FRAME)),
                box("stsc", int32(0), ints(1, 1, frames, 1)), box("stsz", int32(0), ints(SILENT_FRAME.length, frames)),
                box("stco", int32(0), ints(1, ftyp.length + 8)));
        byte[] minf = box("minf", box("smhd", int32(0), shorts(0, 0)), dinf, stbl);
        byte[] moov = box("moov", mvhd, box("trak", tkhd, box("mdia", mdhd, hdlr, minf)));
        return concat(ftyp, mdat, moov);
    }

    private static byte[] box(String type, byte[]... parts) throws IOException {
        byte[] body = concat(parts);
        return concat(int32(body.length + 8), ascii(type), body);
    }

    private static byte[] concat(byte[]... parts) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) out.write(part);
        return out.toByteArray();
    }

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] int32(int value) throws IOException {
        return ints(value);
    }

    private static byte[] ints(int... values) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int value : values) out.writeInt(value);
        return bytes.toByteArray();
    }

    private static byte[] shorts(int... values) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int value : values) out.writeShort(value);
        return bytes.toByteArray();
    }
}
