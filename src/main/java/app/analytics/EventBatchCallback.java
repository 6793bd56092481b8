package app.analytics;

import C1.P_2;

import M0.K_2;
import M0.L_2;

import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import callbacks.ResultCallback;

import endpoint.EndPoint;

import errors.NonRetryableException;
import errors.RetryableException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import network.Response;
import network.ResponseListener;

import s1.E_2;
import s1.F_2;
import s1.G_2;

import util.ConstraintsTracker;
import logging.DebugLog;

/**
 * One class with two roles: a listener for batched event sends and a reader for stream tables.
 * Each constructor gives the same five fields a different meaning, so the casts in a method are
 * only valid for the constructor that built the object.
 */
public final class EventBatchCallback implements ResponseListener, s1.A_2 {
    public final Object reader;
    public final Object results;
    public final Object indexes;
    public final Object owner;
    public final int attempt;

    /**
     * Send role: reader is the caller's callback, results the end point, indexes the batch, and
     * attempt the retries left for this send.
     */
    public EventBatchCallback(EventSender2 owner, ResultCallback reader, EndPoint endPoint, ConstraintsTracker batch, int attempt) {
        this.owner = owner;
        this.reader = reader;
        this.results = endPoint;
        this.indexes = batch;
        this.attempt = attempt;
    }

    public EventBatchCallback(M0.A_2 reader, A0.u_2 payload, byte[] buf, L_2[] tracks, int index) {
        this.reader = reader;
        this.results = payload;
        this.indexes = buf;
        this.owner = tracks;
        this.attempt = index;
    }

    /**
     * Table role: owns a 5-byte bit buffer and fresh sparse maps for readers and ids. attempt is
     * the id whose reader is removed once this table is handled.
     */
    public EventBatchCallback(E_2 sectionData, int subchannelIndex) {
        this.owner = sectionData;
        this.reader = new K_2(new byte[5], 5);
        this.results = new SparseArray<>();
        this.indexes = new SparseIntArray();
        this.attempt = subchannelIndex;
    }

    @Override
    public void b(k0.t_2 adjuster, M0.r output, P_2 idGenerator) {
    }

    @Override
    public void c(k0.o_2 sectionData) {
        // Only table id 2 is handled; every listed stream gets a payload reader.
        if (sectionData.v() != 2) {
            return;
        }
        E_2 extractor = (E_2) owner;
        int mode = extractor.a;
        List adjusters = extractor.c;
        k0.t_2 adjuster;
        // Outside modes 1 and 2, or while more than one table is pending, each table gets its own
        // adjuster, seeded from the first one's value.
        if (mode != 1 && mode != 2 && extractor.n != 1) {
            adjuster = new k0.t_2(((k0.t_2) adjusters.get(0)).d());
            adjusters.add(adjuster);
        } else {
            adjuster = (k0.t_2) adjusters.get(0);
        }
        // A cleared top bit ends handling here, after any new adjuster has already been added.
        if ((sectionData.v() & 0x80) == 0) {
            return;
        }
        sectionData.I(1);
        int programNumber = sectionData.B();
        sectionData.I(3);
        K_2 bits = (K_2) reader;
        sectionData.f(bits.b, 0, 2);
        bits.q(0);
        bits.t(3);
        extractor.t = bits.i(13);
        sectionData.f(bits.b, 0, 2);
        bits.q(0);
        bits.t(4);
        // Skips the block whose 12-bit length was just read, landing on the first stream entry.
        sectionData.I(bits.i(12));
        A6.e_2 factory = extractor.f;
        int currentMode = extractor.a;
        // In mode 2, a single reader for type 21 is built once and shared. It is bound only here,
        // and the binding loop below skips it.
        if (currentMode == 2 && extractor.r_2 == null) {
            G_2 sharedReader = factory.a(21, new F3.q_2(21, null, 0, null, k0.u_2.f));
            extractor.r_2 = sharedReader;
            if (sharedReader != null) {
                sharedReader.b(adjuster, extractor.m, new P_2(programNumber, 21, 8192));
            }
        }
        // Both maps are cleared per table, so entries from an earlier table never carry over.
        SparseArray readers = (SparseArray) results;
        readers.clear();
        SparseIntArray pids = (SparseIntArray) indexes;
        pids.clear();
        int remaining = sectionData.a();
        SparseBooleanArray seenTracks;
        while (true) {
            seenTracks = extractor.i;
            if (remaining <= 0) {
                break;
            }
            // Each entry starts with a fixed 5-byte header: 8-bit stream type, 13-bit id and
            // 12-bit info length, with reserved bits skipped.
            sectionData.f(bits.b, 0, 5);
            bits.q(0);
            int streamType = bits.i(8);
            bits.t(3);
            int pid = bits.i(13);
            bits.t(4);
            int infoLength = bits.i(12);
            int start = sectionData.b;
            int end = start + infoLength;
            int resolvedType = -1;
            String language = null;
            ArrayList subtitleInfos = null;
            int audioType = 0;
            // Descriptors are tag-length pairs. One that would run past the info block stops the
            // scan, and the position is then forced to the block end.
            while (sectionData.b < end) {
                int tag = sectionData.v();
                int length = sectionData.v();
                int next = sectionData.b + length;
                if (next > end) {
                    break;
                }
                // Tag 5 carries a 32-bit format id that selects the resolved type. Unknown ids
                // leave it at -1.
                if (tag == 5) {
                    long formatId = sectionData.x();
                    if (formatId == 1094921523L) {
                        resolvedType = 129;
                    } else if (formatId == 1161904947L) {
                        resolvedType = 135;
                    } else if (formatId != 1094921524L) {
                        if (formatId == 1212503619L) {
                            resolvedType = 36;
                        }
                    } else {
                        resolvedType = 172;
                    }
                } else if (tag == 106) {
                    resolvedType = 129;
                } else if (tag == 122) {
                    resolvedType = 135;
                } else if (tag != 127) {
                    if (tag == 123) {
                        resolvedType = 138;
                    } else if (tag == 10) {
                        language = sectionData.t(3, t4.e_2.c).trim();
                        audioType = sectionData.v();
                    } else if (tag == 89) {
                        // Each subtitle entry is 8 bytes: a 3-byte language, one skipped byte and
                        // 4 bytes of init data.
                        subtitleInfos = new ArrayList<>();
                        while (sectionData.b < next) {
                            String subtitleLanguage = sectionData.t(3, t4.e_2.c).trim();
                            sectionData.v();
                            byte[] initData = new byte[4];
                            sectionData.f(initData, 0, 4);
                            subtitleInfos.add(new F_2(subtitleLanguage, initData));
                        }
                        resolvedType = 89;
                    } else if (tag == 111) {
                        resolvedType = 257;
                    }
                } else {
                    int extensionTag = sectionData.v();
                    if (extensionTag != 21) {
                        if (extensionTag == 14) {
                            resolvedType = 136;
                        } else if (extensionTag == 33) {
                            resolvedType = 139;
                        }
                    } else {
                        resolvedType = 172;
                    }
                }
                // Skips any unread part of the descriptor, so the next tag starts at the declared
                // boundary.
                sectionData.I(next - sectionData.b);
            }
            sectionData.H(end);
            F3.q_2 streamInfo = new F3.q_2(resolvedType, language, audioType, subtitleInfos, Arrays.copyOfRange(sectionData.a, start, end));
            // Types 5 and 6 take the type resolved from descriptors, which may still be -1.
            if (streamType == 6 || streamType == 5) {
                streamType = resolvedType;
            }
            // The 5-byte header also counts against the remaining length. For example, infoLength
            // 6 consumes 11 bytes.
            infoLength += 5;
            remaining -= infoLength;
            int trackId;
            // Mode 2 keys tracks by stream type; other modes key them by id.
            if (currentMode == 2) {
                trackId = streamType;
            } else {
                trackId = pid;
            }
            if (!seenTracks.get(trackId)) {
                G_2 payloadReader = currentMode == 2 && streamType == 21 ? extractor.r_2 : factory.a(streamType, streamInfo);
                // In mode 2 only the lowest id per stream type is kept. The default 8192 is above
                // any 13-bit id, so the first entry always passes.
                if (currentMode == 2 && pid >= pids.get(trackId, 8192)) {
                    continue;
                }
                pids.put(trackId, pid);
                readers.put(trackId, payloadReader);
            }
        }
        // Tracks are marked seen only here, so a later table skips them.
        int size = pids.size();
        int position = 0;
        SparseArray readersByPid;
        while (true) {
            readersByPid = extractor.h;
            if (position >= size) {
                break;
            }
            int trackId = pids.keyAt(position);
            int pid = pids.valueAt(position);
            seenTracks.put(trackId, true);
            extractor.j.put(pid, true);
            G_2 payloadReader = (G_2) readers.valueAt(position);
            if (payloadReader != null) {
                if (payloadReader != extractor.r_2) {
                    payloadReader.b(adjuster, extractor.m, new P_2(programNumber, trackId, 8192));
                }
                readersByPid.put(pid, payloadReader);
            }
            position++;
        }
        // Mode 2 signals completion once, on the first table. Mode 1 signals at once. Other modes
        // count down pending tables and signal when none remain.
        if (currentMode == 2) {
            if (!extractor.o) {
                extractor.m.l();
                extractor.n = 0;
                extractor.o = true;
            }
        } else {
            readersByPid.remove(attempt);
            int pending;
            if (currentMode == 1) {
                pending = 0;
            } else {
                pending = extractor.n - 1;
            }
            extractor.n = pending;
            if (pending == 0) {
                extractor.m.l();
                extractor.o = true;
            }
        }
    }

    /**
     * Success reports (1, 0) and a non-retryable error reports (2, 5). A retryable error resends
     * the same batch with one fewer attempt, and sendBatch reports (2, 4) when that count reaches
     * zero. Any other error gets no callback.
     */
    @Override
    public void onResponse(Response response) {
        DebugLog.log(3, "ORATaskEventSender", "ORA Events Response " + response.code + "  --- " + response.message);
        Exception exc = response.error;
        ResultCallback callback = (ResultCallback) this.reader;
        if (exc == null) {
            callback.onResult(1, 0, (Object) null);
            return;
        }
        if (exc instanceof NonRetryableException) {
            callback.onResult(2, 5, exc);
        } else if (exc instanceof RetryableException) {
            ((EventSender2) this.owner).sendBatch((EndPoint) this.results, (ConstraintsTracker) this.indexes, this.attempt - 1, callback);
        }
    }
}
