/*
 * Serves three unrelated roles, chosen by constructor, with the five shared fields holding
 * different objects in each. As a response listener it reports an event batch result to a
 * callback, or asks the owning sender to resend the batch with one fewer attempt on a retryable
 * error. As a section reader it parses a transport-stream program map section for its owning
 * extractor, builds a payload reader for each stream and registers them by pid. The third
 * constructor only stores Vorbis header data and modes.
 */
package app.analytics;

import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import callbacks.ResultCallback;

import common.BuildInfo;

import endpoint.EndPoint;

import errors.NonRetryableException;
import errors.RetryableException;

import extractor.DvbSubtitleInfo;
import extractor.EsInfo;
import extractor.ExtractorOutput;
import extractor.ParsableBitArray;
import extractor.ParsableByteArray;
import extractor.SectionPayloadReader;
import extractor.TimestampAdjuster;
import extractor.TrackIdGenerator;
import extractor.TsExtractor;
import extractor.TsPayloadReader;
import extractor.TsPayloadReaderFactory;
import extractor.VorbisCommentHeader;
import extractor.VorbisIdHeader;
import extractor.VorbisMode;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import network.Response;
import network.ResponseListener;

import util.ConstraintsTracker;
import logging.DebugLog;

public final class EventBatchCallback implements ResponseListener, SectionPayloadReader {
    /**
     * The fields are typed Object so each constructor can store its own kinds, and every use must
     * cast back to what that constructor stored.
     */
    public final Object reader;
    public final Object results;
    public final Object indexes;
    public final Object owner;
    public final int attempt;

    /**
     * In the listener role, owner is the sender, reader the callback, results the endpoint,
     * indexes the batch and attempt the attempts left.
     */
    public EventBatchCallback(EventSenderTask owner, ResultCallback reader, EndPoint endPoint, ConstraintsTracker batch, int attempt) {
        this.owner = owner;
        this.reader = reader;
        this.results = endPoint;
        this.indexes = batch;
        this.attempt = attempt;
    }

    public EventBatchCallback(VorbisIdHeader idHeader, VorbisCommentHeader commentHeader, byte[] setupHeaderData, VorbisMode[] modes, int iLogModes) {
        this.reader = idHeader;
        this.results = commentHeader;
        this.indexes = setupHeaderData;
        this.owner = modes;
        this.attempt = iLogModes;
    }

    /**
     * In the section-reader role, reader is a 5-byte scratch bit array, results maps track id to
     * payload reader, indexes maps track id to pid, and attempt is the pid this section arrives
     * on.
     */
    public EventBatchCallback(TsExtractor extractor, int pid) {
        this.owner = extractor;
        this.reader = new ParsableBitArray(new byte[5], 5);
        this.results = new SparseArray<>();
        this.indexes = new SparseIntArray();
        this.attempt = pid;
    }

    /**
     * Nothing is prepared here; consume takes the adjusters and output from the owning extractor.
     */
    @Override
    public void init(TimestampAdjuster adjuster, ExtractorOutput output, TrackIdGenerator idGenerator) {
    }

    @Override
    public void consume(ParsableByteArray sectionData) {
        // Only table id 2 is handled; every listed stream gets a payload reader.
        if (sectionData.readUnsignedByte() != 2) {
            return;
        }
        TsExtractor extractor = (TsExtractor) owner;
        int mode = extractor.mode;
        List adjusters = extractor.timestampAdjusters;
        TimestampAdjuster adjuster;
        // Outside modes 1 and 2, and when remainingPmts is not 1, a new adjuster started from the
        // first adjuster's first sample timestamp is added; otherwise every stream shares the
        // first adjuster.
        if (mode != 1 && mode != 2 && extractor.remainingPmts != 1) {
            adjuster = new TimestampAdjuster(((TimestampAdjuster) adjusters.get(0)).getFirstSampleTimestampUs());
            adjusters.add(adjuster);
        } else {
            adjuster = (TimestampAdjuster) adjusters.get(0);
        }
        if ((sectionData.readUnsignedByte() & 0x80) == 0) {
            return;
        }
        sectionData.skipBytes(1);
        int programNumber = sectionData.readUnsignedShort();
        sectionData.skipBytes(3);
        ParsableBitArray bits = (ParsableBitArray) reader;
        // The PCR pid is the low 13 bits of the next two bytes, once the 3 high bits are skipped.
        sectionData.readBytes(bits.data, 0, 2);
        bits.setPosition(0);
        bits.skipBits(3);
        extractor.pcrPid = bits.readBits(13);
        // The program info length is the low 12 bits of the next two bytes, and that many bytes
        // are skipped unread.
        sectionData.readBytes(bits.data, 0, 2);
        bits.setPosition(0);
        bits.skipBits(4);
        sectionData.skipBytes(bits.readBits(12));
        TsPayloadReaderFactory factory = extractor.payloadReaderFactory;
        int currentMode = extractor.mode;
        // In mode 2, one reader for stream type 21 is created once and shared across programs,
        // with its track id generator keyed on 21.
        if (currentMode == 2 && extractor.id3Reader == null) {
            TsPayloadReader sharedReader = factory.createPayloadReader(21, new EsInfo(21, null, 0, null, BuildInfo.EMPTY_BYTE_ARRAY));
            extractor.id3Reader = sharedReader;
            if (sharedReader != null) {
                sharedReader.init(adjuster, extractor.output, new TrackIdGenerator(programNumber, 21, 8192));
            }
        }
        SparseArray readers = (SparseArray) results;
        // Both scratch maps are cleared so that entries from an earlier section cannot carry over
        // into this one.
        readers.clear();
        SparseIntArray pids = (SparseIntArray) indexes;
        pids.clear();
        // remaining counts bytes still to parse; each stream entry uses a 5-byte header plus its
        // descriptor length, so an entry with 6 descriptor bytes takes 11.
        int remaining = sectionData.bytesLeft();
        SparseBooleanArray seenTracks;
        while (true) {
            seenTracks = extractor.trackIds;
            if (remaining <= 0) {
                break;
            }
            // Entry header layout: an 8-bit stream type, 3 skipped bits, a 13-bit pid, 4 skipped
            // bits and a 12-bit descriptor length.
            sectionData.readBytes(bits.data, 0, 5);
            bits.setPosition(0);
            int streamType = bits.readBits(8);
            bits.skipBits(3);
            int pid = bits.readBits(13);
            bits.skipBits(4);
            int infoLength = bits.readBits(12);
            int start = sectionData.position;
            int end = start + infoLength;
            int resolvedType = -1;
            String language = null;
            ArrayList subtitleInfos = null;
            int audioType = 0;
            while (sectionData.position < end) {
                int tag = sectionData.readUnsignedByte();
                int length = sectionData.readUnsignedByte();
                int next = sectionData.position + length;
                // A descriptor that would run past this entry's descriptor area stops the scan,
                // and setPosition(end) below still lands on the next entry.
                if (next > end) {
                    break;
                }
                if (tag == 5) {
                    // Each known four-byte format identifier sets its own resolved type; an
                    // unknown identifier leaves the type as it was.
                    long formatId = sectionData.readUnsignedInt();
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
                        // The language descriptor holds a trimmed 3-byte code and then the audio
                        // type byte, and leaves the resolved type unchanged.
                        language = sectionData.readString(3, StandardCharsets.UTF_8).trim();
                        audioType = sectionData.readUnsignedByte();
                    } else if (tag == 89) {
                        // Each subtitle entry is 8 bytes: a 3-byte language, one skipped byte and
                        // 4 bytes kept as initialization data.
                        subtitleInfos = new ArrayList<>();
                        while (sectionData.position < next) {
                            String subtitleLanguage = sectionData.readString(3, StandardCharsets.UTF_8).trim();
                            sectionData.readUnsignedByte();
                            byte[] initData = new byte[4];
                            sectionData.readBytes(initData, 0, 4);
                            subtitleInfos.add(new DvbSubtitleInfo(subtitleLanguage, initData));
                        }
                        resolvedType = 89;
                    } else if (tag == 111) {
                        resolvedType = 257;
                    }
                } else {
                    int extensionTag = sectionData.readUnsignedByte();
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
                // Skips any unread bytes so the next descriptor starts at next, whatever the
                // branch above read.
                sectionData.skipBytes(next - sectionData.position);
            }
            sectionData.setPosition(end);
            EsInfo streamInfo = new EsInfo(resolvedType, language, audioType, subtitleInfos, Arrays.copyOfRange(sectionData.data, start, end));
            // Stream types 5 and 6 take the type resolved from the descriptors, which stays -1 if
            // none matched.
            if (streamType == 6 || streamType == 5) {
                streamType = resolvedType;
            }
            infoLength += 5;
            remaining -= infoLength;
            int trackId;
            // Mode 2 keys tracks by stream type, giving one reader per type across programs; other
            // modes key tracks by pid.
            if (currentMode == 2) {
                trackId = streamType;
            } else {
                trackId = pid;
            }
            if (!seenTracks.get(trackId)) {
                TsPayloadReader payloadReader = currentMode == 2 && streamType == 21 ? extractor.id3Reader : factory.createPayloadReader(streamType, streamInfo);
                // In mode 2 the lowest pid wins for each stream type, and 8192 is above any 13-bit
                // pid, so the first entry is always kept. For example, pids 0x101 then 0x100 end
                // with 0x100, and a later 0x102 is skipped.
                if (currentMode == 2 && pid >= pids.get(trackId, 8192)) {
                    continue;
                }
                pids.put(trackId, pid);
                readers.put(trackId, payloadReader);
            }
        }
        // The second pass publishes the collected tracks, marking every track id and pid as seen
        // even when the factory returned no reader.
        int size = pids.size();
        int position = 0;
        SparseArray readersByPid;
        while (true) {
            readersByPid = extractor.tsPayloadReaders;
            if (position >= size) {
                break;
            }
            int trackId = pids.keyAt(position);
            int pid = pids.valueAt(position);
            seenTracks.put(trackId, true);
            extractor.trackPids.put(pid, true);
            TsPayloadReader payloadReader = (TsPayloadReader) readers.valueAt(position);
            if (payloadReader != null) {
                // The shared reader for type 21 was initialized when it was created, so here it is
                // only registered by pid.
                if (payloadReader != extractor.id3Reader) {
                    payloadReader.init(adjuster, extractor.output, new TrackIdGenerator(programNumber, trackId, 8192));
                }
                readersByPid.put(pid, payloadReader);
            }
            position++;
        }
        // Mode 2 ends tracks after the first program map. Other modes remove this section's own
        // reader by pid and end tracks once the pending count reaches zero, which mode 1 forces at
        // once.
        if (currentMode == 2) {
            if (!extractor.tracksEnded) {
                extractor.output.endTracks();
                extractor.remainingPmts = 0;
                extractor.tracksEnded = true;
            }
        } else {
            readersByPid.remove(attempt);
            int pending;
            if (currentMode == 1) {
                pending = 0;
            } else {
                pending = extractor.remainingPmts - 1;
            }
            extractor.remainingPmts = pending;
            if (pending == 0) {
                extractor.output.endTracks();
                extractor.tracksEnded = true;
            }
        }
    }

    @Override
    public void onResponse(Response response) {
        DebugLog.log(Log.DEBUG, "ORATaskEventSender", "ORA Events Response " + response.code + "  --- " + response.message);
        Exception exc = response.error;
        ResultCallback callback = (ResultCallback) this.reader;
        // No error means success, reported as codes 1 and 0 with no exception.
        if (exc == null) {
            callback.onResult(1, 0, null);
            return;
        }
        // A non-retryable error reports codes 2 and 5 with the exception. A retryable one resends
        // the same endpoint and batch with the same callback and one fewer attempt. Any other
        // exception type reports nothing.
        if (exc instanceof NonRetryableException) {
            callback.onResult(2, 5, exc);
        } else if (exc instanceof RetryableException) {
            ((EventSenderTask) this.owner).sendBatch((EndPoint) this.results, (ConstraintsTracker) this.indexes, this.attempt - 1, callback);
        }
    }
}
