// Stand-in for media3 TsExtractor state.
package extractor;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.List;

public class TsExtractor {
    public int mode;
    public final List timestampAdjusters = new ArrayList();
    public int remainingPmts;
    public int pcrPid;
    public TsPayloadReaderFactory payloadReaderFactory;
    public TsPayloadReader id3Reader;
    public ExtractorOutput output;
    public boolean tracksEnded;
    public final SparseBooleanArray trackIds = new SparseBooleanArray();
    public final SparseArray tsPayloadReaders = new SparseArray();
    public final SparseBooleanArray trackPids = new SparseBooleanArray();

    /**
     * Unlike media3's constructor, which registers the PAT section reader, this one leaves
     * tsPayloadReaders empty.
     */
    public TsExtractor(int mode, TimestampAdjuster timestampAdjuster, TsPayloadReaderFactory payloadReaderFactory, ExtractorOutput output) {
        this.mode = mode;
        this.timestampAdjusters.add(timestampAdjuster);
        this.payloadReaderFactory = payloadReaderFactory;
        this.output = output;
    }
}
