/*
 * Part of the device stand-in (see AppHost): the tablet's screen capture and recording hardware, which
 * Robolectric does not emulate (it has no MediaProjection, its MediaCodec has no input Surface, and its
 * MediaMuxer and MediaRecorder write no MP4 file). A test (and the start command, AppHost) registers the four
 * shadows below with @Config(shadows = {...}) and calls install() before recording.
 * - Consent (the system's MediaProjectionPermissionActivity): consent() asks the user over the screen that asked
 *   for the capture; when the user agrees (立即开始) the system hands that screen the capture's token.
 * - Projection (MediaProjection, the system's capture session granted by the consent screen): its virtual
 *   display draws the app's top window ten times a second and hands each frame to the encoder whose input
 *   Surface it was given.
 * - Encoder (MediaCodec, on Robolectric's ShadowMediaCodec): createInputSurface() binds a Surface to the codec.
 *   install() registers a video/avc encoder whose "encoding" keeps each frame as the JPEG the display drew.
 * - Muxer (MediaMuxer): keeps the tracks and samples it is given and writes them as an MP4 file on stop()
 *   (isoparser; a video track holds JPEG frames, sample entry "jpeg").
 * - Microphone (MediaRecorder, on Robolectric's ShadowMediaRecorder): hears silence; stop() writes an MP4
 *   with one track of 16-bit PCM silence (sample entry "sowt", 8 kHz mono) as long as the recording ran.
 */
package stubs.host;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.coremedia.iso.boxes.Container;
import com.coremedia.iso.boxes.SampleDescriptionBox;
import com.coremedia.iso.boxes.sampleentry.AbstractSampleEntry;
import com.coremedia.iso.boxes.sampleentry.AudioSampleEntry;
import com.coremedia.iso.boxes.sampleentry.VisualSampleEntry;
import com.googlecode.mp4parser.authoring.AbstractTrack;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Sample;
import com.googlecode.mp4parser.authoring.SampleImpl;
import com.googlecode.mp4parser.authoring.TrackMetaData;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaRecorder;

public final class RecordingDevice {

    private static final int FRAME_BUFFER = 1 << 20;

    /** Input Surfaces handed out by encoders, and the encoder behind each. */
    static final Map<Surface, MediaCodec> SURFACES = new ConcurrentHashMap<>();

    private RecordingDevice() {
    }

    /** Puts the screen encoder on the device: each frame passes through as the display drew it. */
    public static void install() {
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(FRAME_BUFFER, FRAME_BUFFER, (in, out) -> out.put(in)));
    }

    /**
     * The system's consent screen, when the intent is the capture's (MediaProjectionManager.createScreenCaptureIntent,
     * started for a result by the requester): a dialog over the requester; 立即开始 hands it RESULT_OK with the
     * capture's token, 取消 RESULT_CANCELED. Null for another intent.
     */
    public static Dialog consent(Activity requester, Intent intent) {
        MediaProjectionManager manager = (MediaProjectionManager) requester.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (!manager.createScreenCaptureIntent().getComponent().equals(intent.getComponent())) {
            return null;
        }
        ShadowActivity screen = Shadow.extract(requester);
        Bundle token = new Bundle();
        token.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, new Binder());
        return new AlertDialog.Builder(requester)
                .setMessage("“" + requester.getApplicationInfo().loadLabel(requester.getPackageManager())
                        + "”将开始截取您的屏幕上显示的所有内容。")
                .setPositiveButton("立即开始", (dialog, which) -> screen.receiveResult(intent, Activity.RESULT_OK,
                        new Intent().putExtras(token)))
                .setNegativeButton("取消", (dialog, which) -> screen.receiveResult(intent, Activity.RESULT_CANCELED, null))
                .setCancelable(false).show();
    }

    @Implements(MediaProjection.class)
    public static class Projection {
        private Runnable frames;

        @Implementation
        protected void __constructor__(Context context, IMediaProjection impl) {
        }

        @Implementation
        protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
                Surface surface, VirtualDisplay.Callback callback, Handler handler) {
            MediaCodec encoder = SURFACES.get(surface);
            Handler main = new Handler(Looper.getMainLooper());
            frames = new Runnable() {
                @Override
                public void run() {
                    if (frames != this) {
                        return;
                    }
                    drawFrame(encoder, width, height);
                    main.postDelayed(this, 100);
                }
            };
            main.post(frames);
            return null;
        }

        @Implementation
        protected void stop() {
            frames = null;
        }

        private static void drawFrame(MediaCodec encoder, int width, int height) {
            Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
            if (!windows.isEmpty()) {
                Canvas canvas = new Canvas(frame);
                windows.get(windows.size() - 1).draw(canvas);
                // the canvas lets go of the pixels, so that recycling the frame frees them (native memory, as the host's frames)
                canvas.setBitmap(null);
            }
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            frame.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
            frame.recycle();
            int index = encoder.dequeueInputBuffer(0);
            if (index >= 0) {
                ByteBuffer in = encoder.getInputBuffer(index);
                in.clear();
                in.put(jpeg.toByteArray());
                encoder.queueInputBuffer(index, 0, jpeg.size(), SystemClock.uptimeMillis() * 1000, 0);
            }
        }
    }

    @Implements(MediaCodec.class)
    public static class Encoder extends ShadowMediaCodec {
        @RealObject
        private MediaCodec codec;

        @Implementation
        protected Surface createInputSurface() {
            Surface surface = new Surface();
            SURFACES.put(surface, codec);
            return surface;
        }
    }

    @Implements(MediaMuxer.class)
    public static class Muxer {
        private String path;
        private final List<SampleTrack> tracks = new ArrayList<>();

        @Implementation
        protected void __constructor__(String path, int format) {
            this.path = path;
        }

        @Implementation
        protected int addTrack(MediaFormat format) {
            VisualSampleEntry entry = new VisualSampleEntry("jpeg");
            entry.setDataReferenceIndex(1);
            entry.setWidth(format.getInteger(MediaFormat.KEY_WIDTH));
            entry.setHeight(format.getInteger(MediaFormat.KEY_HEIGHT));
            entry.setDepth(24);
            entry.setFrameCount(1);
            SampleTrack track = new SampleTrack("vide", entry, 1000);
            track.getTrackMetaData().setWidth(entry.getWidth());
            track.getTrackMetaData().setHeight(entry.getHeight());
            tracks.add(track);
            return tracks.size() - 1;
        }

        @Implementation
        protected void start() {
        }

        @Implementation
        protected void writeSampleData(int trackIndex, ByteBuffer data, MediaCodec.BufferInfo info) {
            byte[] bytes = new byte[info.size];
            data.get(bytes);
            tracks.get(trackIndex).add(bytes, info.presentationTimeUs / 1000);
        }

        @Implementation
        protected void stop() throws IOException {
            write(path, tracks);
        }

        @Implementation
        protected void release() {
        }
    }

    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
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
            AudioSampleEntry entry = new AudioSampleEntry("sowt");
            entry.setDataReferenceIndex(1);
            entry.setChannelCount(1);
            entry.setSampleSize(16);
            entry.setSampleRate(8000);
            SampleTrack track = new SampleTrack("soun", entry, 8000);
            // one sample of silence per 100 ms heard (800 frames of 2 bytes)
            for (long at = 0; at == 0 || at < SystemClock.uptimeMillis() - startedAt; at += 100) {
                track.add(new byte[1600], at * 8);
            }
            try {
                write(getOutputPath(), List.of(track));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void write(String path, List<SampleTrack> tracks) throws IOException {
        Movie movie = new Movie();
        for (SampleTrack track : tracks) {
            movie.addTrack(track);
        }
        Container mp4 = new DefaultMp4Builder().build(movie);
        try (FileOutputStream out = new FileOutputStream(path)) {
            mp4.writeContainer(out.getChannel());
        }
    }

    /** A track built from the samples written to it, each lasting until the next one starts. */
    static final class SampleTrack extends AbstractTrack {
        private final String handler;
        private final SampleDescriptionBox description = new SampleDescriptionBox();
        private final TrackMetaData metaData = new TrackMetaData();
        private final List<Sample> samples = new ArrayList<>();
        private final List<Long> times = new ArrayList<>();

        SampleTrack(String handler, AbstractSampleEntry entry, long timescale) {
            super(handler);
            this.handler = handler;
            description.addBox(entry);
            metaData.setTimescale(timescale);
        }

        void add(byte[] sample, long time) {
            samples.add(new SampleImpl(ByteBuffer.wrap(sample)));
            times.add(time);
        }

        @Override
        public SampleDescriptionBox getSampleDescriptionBox() {
            return description;
        }

        @Override
        public long[] getSampleDurations() {
            long[] durations = new long[times.size()];
            for (int i = 0; i < durations.length; i++) {
                durations[i] = i + 1 < durations.length ? times.get(i + 1) - times.get(i)
                        : metaData.getTimescale() / 10;
            }
            return durations;
        }

        @Override
        public TrackMetaData getTrackMetaData() {
            return metaData;
        }

        @Override
        public String getHandler() {
            return handler;
        }

        @Override
        public List<Sample> getSamples() {
            return samples;
        }

        @Override
        public void close() {
        }
    }
}
