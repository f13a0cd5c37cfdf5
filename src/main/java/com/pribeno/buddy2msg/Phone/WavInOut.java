package com.pribeno.buddy2msg.Phone;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Arrays;

/**
 * Audio of a call for SipService: once RTP is connected it records the microphone and sends it to
 * remoteInetAddr:remoteRTPPort as RTP coded with codecType (payload type 0 PCMU, 8 PCMA or 18 G729),
 * and plays the RTP that comes back to the same local port. Frames are 20 ms of 8 kHz mono. A keypad
 * key adds its DTMF tone pair to what is sent.
 */
public class WavInOut {
    private static final int SAMPLE_RATE = 8000;
    private static final int FRAME_SAMPLES = 160;
    private static final int RTP_HEADER_SIZE = 12;
    private static final int TONE_SAMPLES = 800;	// 100 ms of tone per key press
    /** Row and column frequencies of the keys by tone type: 0-9, then 10 for '*' and 11 for '#'. */
    private static final int[][] DTMF_FREQUENCIES = {
            {941, 1336}, {697, 1209}, {697, 1336}, {697, 1477}, {770, 1209}, {770, 1336},
            {770, 1477}, {852, 1209}, {852, 1336}, {852, 1477}, {941, 1209}, {941, 1477}};

    public volatile boolean m_keepRecording = false;
    public volatile boolean m_keepPlaying = false;
    public String remoteRTPAddr = "";
    public InetAddress remoteInetAddr;
    public int remoteRTPPort;
    public int codecType;

    private volatile boolean m_micMute = false;
    private volatile int m_toneType = 0;
    private volatile int m_toneIndex = TONE_SAMPLES;
    private G729A m_g729;
    private DatagramSocket m_socket;

    public void Init()
    {
        m_g729 = new G729A();
        m_g729.init();
    }

    /**
     * Milliseconds taken to code one second of audio with G729.
     */
    public int testG729()
    {
        short[] lin = new short[SAMPLE_RATE];
        byte[] out = new byte[SAMPLE_RATE / 8];
        long start = System.currentTimeMillis();
        m_g729.encode(lin, lin.length, out);
        return (int) (System.currentTimeMillis() - start);
    }

    public void setMicMute(boolean mute)
    {
        m_micMute = mute;
    }

    public void setToneType(int toneType)
    {
        m_toneType = toneType;
    }

    /**
     * Index 0 starts the tone of the current tone type from its first sample.
     */
    public void setToneIndex(int toneIndex)
    {
        m_toneIndex = toneIndex;
    }

    public void startRecording()
    {
        m_keepRecording = true;
        new Thread(new Runnable() {
            public void run() {
                record();
            }
        }).start();
    }

    public void stopRecording()
    {
        m_keepRecording = false;
    }

    public void startPlaying()
    {
        m_keepPlaying = true;
        new Thread(new Runnable() {
            public void run() {
                play();
            }
        }).start();
    }

    public void stopPlaying()
    {
        m_keepPlaying = false;
    }

    /**
     * One local port sends and receives, so the peer's RTP comes back to where ours leaves from.
     */
    private synchronized DatagramSocket getSocket() throws SocketException
    {
        if (m_socket == null) {
            m_socket = new DatagramSocket();
            m_socket.setSoTimeout(100);
        }
        return m_socket;
    }

    private void record()
    {
        AudioRecord recorder = null;
        try {
            DatagramSocket socket = getSocket();
            int bufferSize = Math.max(FRAME_SAMPLES * 2, AudioRecord.getMinBufferSize(SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            recorder.startRecording();
            short[] pcm = new short[FRAME_SAMPLES];
            byte[] packet = new byte[RTP_HEADER_SIZE + FRAME_SAMPLES];
            int ssrc = (int) System.nanoTime();
            for (int seq = 0; m_keepRecording; seq++) {
                // A blocking read returns a whole frame unless the recorder fails.
                if (recorder.read(pcm, 0, FRAME_SAMPLES) != FRAME_SAMPLES) {
                    Log.d("WavIO", "recording failed");
                    break;
                }
                if (m_micMute) {
                    Arrays.fill(pcm, (short) 0);
                }
                addTone(pcm);
                int length = encode(pcm, packet);
                // RTP header: version 2, payload type, sequence number, timestamp, SSRC
                packet[0] = (byte) 0x80;
                packet[1] = (byte) codecType;
                putBigEndian(packet, 2, 2, seq);
                putBigEndian(packet, 4, 4, seq * FRAME_SAMPLES);
                putBigEndian(packet, 8, 4, ssrc);
                socket.send(new DatagramPacket(packet, RTP_HEADER_SIZE + length, remoteInetAddr, remoteRTPPort));
            }
        } catch (Exception e) {
            Log.d("WavIO", "recording stopped: " + e);
        } finally {
            if (recorder != null) {
                recorder.release();
            }
            m_keepRecording = false;
        }
    }

    private void play()
    {
        AudioTrack track = null;
        try {
            DatagramSocket socket = getSocket();
            int bufferSize = Math.max(FRAME_SAMPLES * 2, AudioTrack.getMinBufferSize(SAMPLE_RATE,
                    AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT));
            track = new AudioTrack(AudioManager.STREAM_VOICE_CALL, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
            track.play();
            byte[] buffer = new byte[1500];
            short[] pcm = new short[buffer.length * 8];
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            while (m_keepPlaying) {
                packet.setLength(buffer.length);
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                if (packet.getLength() > RTP_HEADER_SIZE) {
                    track.write(pcm, 0, decode(buffer[1] & 0x7F, buffer, packet.getLength() - RTP_HEADER_SIZE, pcm));
                }
            }
        } catch (Exception e) {
            Log.d("WavIO", "playing stopped: " + e);
        } finally {
            if (track != null) {
                track.release();
            }
            m_keepPlaying = false;
        }
    }

    private void addTone(short[] pcm)
    {
        int toneType = m_toneType;
        if (toneType < 0 || toneType >= DTMF_FREQUENCIES.length) {
            return;
        }
        for (int i = 0; i < pcm.length && m_toneIndex < TONE_SAMPLES; i++, m_toneIndex++) {
            double t = 2 * Math.PI * m_toneIndex / SAMPLE_RATE;
            pcm[i] = (short) (pcm[i] / 2 + 4000 * (Math.sin(DTMF_FREQUENCIES[toneType][0] * t)
                    + Math.sin(DTMF_FREQUENCIES[toneType][1] * t)));
        }
    }

    /**
     * Codes one frame into the packet after its header; returns the payload length.
     */
    private int encode(short[] pcm, byte[] packet)
    {
        if (codecType == 18) {
            byte[] out = new byte[FRAME_SAMPLES / 8];
            m_g729.encode(pcm, FRAME_SAMPLES, out);
            System.arraycopy(out, 0, packet, RTP_HEADER_SIZE, out.length);
            return out.length;
        }
        for (int i = 0; i < FRAME_SAMPLES; i++) {
            packet[RTP_HEADER_SIZE + i] = codecType == 8 ? linearToAlaw(pcm[i]) : linearToUlaw(pcm[i]);
        }
        return FRAME_SAMPLES;
    }

    /**
     * Decodes the payload after the RTP header; returns the number of samples.
     */
    private int decode(int payloadType, byte[] packet, int length, short[] pcm)
    {
        if (payloadType == 18) {
            byte[] in = new byte[length];
            System.arraycopy(packet, RTP_HEADER_SIZE, in, 0, length);
            m_g729.decode(in, length, pcm);
            return length / 10 * 80;
        }
        for (int i = 0; i < length; i++) {
            byte b = packet[RTP_HEADER_SIZE + i];
            pcm[i] = payloadType == 8 ? alawToLinear(b) : ulawToLinear(b);
        }
        return length;
    }

    private static void putBigEndian(byte[] buffer, int offset, int size, int value)
    {
        for (int i = size - 1; i >= 0; i--, value >>= 8) {
            buffer[offset + i] = (byte) value;
        }
    }

    // G.711 mu-law and A-law
    private static byte linearToUlaw(short sample)
    {
        int sign = sample < 0 ? 0x80 : 0;
        int magnitude = Math.min(Math.abs((int) sample), 32635) + 0x84;
        int exponent = 7;
        for (int mask = 0x4000; (magnitude & mask) == 0 && exponent > 0; mask >>= 1) {
            exponent--;
        }
        return (byte) ~(sign | (exponent << 4) | ((magnitude >> (exponent + 3)) & 0x0F));
    }

    private static short ulawToLinear(byte ulaw)
    {
        int u = ~ulaw & 0xFF;
        int t = ((((u & 0x0F) << 3) + 0x84) << ((u & 0x70) >> 4)) - 0x84;
        return (short) ((u & 0x80) != 0 ? -t : t);
    }

    private static byte linearToAlaw(short sample)
    {
        int pcm = sample >> 3;
        int mask = 0xD5;
        if (pcm < 0) {
            mask = 0x55;
            pcm = -pcm - 1;
        }
        int segment = 0;
        while (segment < 8 && pcm > (0x20 << segment) - 1) {
            segment++;
        }
        int alaw = segment >= 8 ? 0x7F : (segment << 4) | ((segment < 2 ? pcm >> 1 : pcm >> segment) & 0x0F);
        return (byte) (alaw ^ mask);
    }

    private static short alawToLinear(byte alaw)
    {
        int a = (alaw ^ 0x55) & 0xFF;
        int segment = (a & 0x70) >> 4;
        int t = segment == 0 ? ((a & 0x0F) << 4) + 8 : (((a & 0x0F) << 4) + 0x108) << (segment - 1);
        return (short) ((a & 0x80) != 0 ? t : -t);
    }
}
