package DalneRio;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * 7z LZMA encoder on the binary-tree match finder. It takes the longest match at each position
 * (greedy, no repeated-distance matches) and always ends the stream with the end marker.
 * Properties: [lc/lp/pb byte, dictionary size as 4 bytes little-endian].
 */
class LzmaEncoder extends CoderBase {
    /**
     * Defaults (lc 3, lp 0, pb 2, 1 MiB dictionary) apply until setProperties replaces them.
     */
    private int lc = 3, lp = 0, pb = 2, dictSize = 1 << 20;
    private final BtMatchFinder finder = new BtMatchFinder();
    private OutputStream out;
    private long low;
    /**
     * low holds up to 33 bits, so it is a long. range is unsigned, so -1 stands for 0xFFFFFFFF.
     * cache and cacheSize hold bytes that a carry can still change.
     */
    private int range, cache, cacheSize;
    /**
     * isMatch has 12 states times 16 position states. posSlot has 4 length states times 64 slots.
     * lenLow and lenMid have 16 position states times 8 symbols.
     */
    private final short[] isMatch = new short[12 << 4], isRep = new short[12], posSlot = new short[4 << 6],
            spec = new short[114], align = new short[16], choice = new short[2], lenLow = new short[16 << 3],
            lenMid = new short[16 << 3], lenHigh = new short[256];
    private short[] literal;

    LzmaEncoder() {
        super(0x030101L);
    }

    @Override
    public void setProperties(byte[] props) {
        int p = props[0] & 0xFF;
        // The byte is (pb * 5 + lp) * 9 + lc. For example, 0x5D = 93 gives lc 3, lp 0, pb 2.
        lc = p % 9;
        lp = (p / 9) % 5;
        pb = p / 45;
        dictSize = (props[1] & 0xFF) | (props[2] & 0xFF) << 8 | (props[3] & 0xFF) << 16 | (props[4] & 0xFF) << 24;
    }

    @Override
    public void init() throws ComponentException {
        finder.setLevel(4);
        // 273 is the longest length the length coder can express: 2 + 8 + 8 + 255.
        if (!finder.configure(dictSize, 0, 273, 274)) {
            throw new ComponentException("Dictionary size too large: " + dictSize);
        }
        // Each literal context takes 0x300 probabilities, with 2^(lc+lp) contexts. lc 3 and lp 0
        // give 8 * 768 = 6144.
        literal = new short[0x300 << (lc + lp)];
        for (short[] probs : new short[][]{isMatch, isRep, posSlot, spec, align, choice, lenLow, lenMid, lenHigh, literal}) {
            // 1024 is half of 2048, the 11-bit probability scale, so every bit starts at even
            // odds.
            Arrays.fill(probs, (short) 1024);
        }
        out = getOutputInfo(0);
        low = 0;
        range = -1;
        cache = 0;
        // With cacheSize 1, the first byte written is the initial cache value 0, the stream's
        // leading zero byte.
        cacheSize = 1;
        try {
            finder.setStream(getStreamCoder(0));
            finder.reset();
            encode();
            out.flush();
        }
        catch (IOException e) {
            throw new ComponentException("LZMA encoding failed: " + e.getMessage());
        }
        finally {
            // The input is released even when encoding fails.
            finder.releaseStream();
        }
    }

    private void encode() throws IOException {
        int[] matches = new int[548];
        int state = 0, rep0 = 0, prev = 0, posMask = (1 << pb) - 1;
        long now = 0;
        while (finder.getNumAvailableBytes() > 0) {
            int n = finder.findMatches(matches);
            int ps = (int) now & posMask;
            // n counts ints filled in as length/distance pairs. The last pair is taken as the
            // match.
            int len = n > 0 ? matches[n - 2] : 0;
            int dist = n > 0 ? matches[n - 1] : 0;
            // A length-2 match is coded only below distance 128. Anything shorter becomes a
            // literal.
            if (len >= 3 || (len == 2 && dist < 128)) {
                bit(isMatch, state << 4 | ps, 1);
                // A new distance is always coded; rep matches are never used.
                bit(isRep, state, 0);
                encodeMatch(len, dist, ps);
                // rep0 keeps the coded distance, one less than the real one.
                rep0 = dist;
                // After a match, literal states move to 7 and all others to 10.
                state = state < 7 ? 7 : 10;
                // findMatches has already moved past the first byte, so only len - 1 bytes are
                // skipped.
                finder.skip(len - 1);
                now += len;
                prev = finder.getIndexByte(-1) & 0xFF;
            }
            else {
                int cur = finder.getIndexByte(-1) & 0xFF;
                bit(isMatch, state << 4 | ps, 0);
                // The context comes from the low lp bits of the position and the top lc bits of
                // the previous byte. With lc 3, prev 0xE1 gives context 7, so the base is 7 *
                // 0x300.
                int base = 0x300 * ((((int) now & ((1 << lp) - 1)) << lc) + (prev >>> (8 - lc)));
                int ctx = 1;
                // Index -1 is the current byte, so -rep0 - 2 is the byte one real distance back.
                // It guides coding only after a match.
                int matchByte = state < 7 ? -1 : finder.getIndexByte(-rep0 - 2) & 0xFF;
                for (int i = 7; i >= 0; i--) {
                    int b = (cur >>> i) & 1;
                    int index = ctx;
                    if (matchByte >= 0) {
                        int mb = (matchByte >>> i) & 1;
                        // Matched-literal probabilities sit 0x100 or 0x200 higher, chosen by the
                        // match byte's bit. After the first differing bit, plain coding resumes.
                        index += (1 + mb) << 8;
                        matchByte = mb == b ? matchByte : -1;
                    }
                    bit(literal, base + index, b);
                    ctx = ctx << 1 | b;
                }
                // After a literal, states 0..3 go to 0, 4..9 drop by 3, and 10..11 drop by 6.
                state = state < 4 ? 0 : state < 10 ? state - 3 : state - 6;
                prev = cur;
                now++;
            }
        }
        // End marker: a match of length 2 at the largest distance
        bit(isMatch, state << 4 | ((int) now & posMask), 1);
        bit(isRep, state, 0);
        encodeMatch(2, -1, (int) now & posMask);
        // Five shifts push out all of low, including the pending bytes and any carry.
        for (int i = 0; i < 5; i++) {
            shiftLow();
        }
    }

    private void encodeMatch(int len, int dist, int ps) throws IOException {
        // Lengths start at 2. Lengths 2..9 use lenLow, 10..17 use lenMid and 18..273 use lenHigh.
        int l = len - 2;
        if (l < 8) {
            bit(choice, 0, 0);
            tree(lenLow, ps << 3, 3, l);
        }
        else if (l < 16) {
            bit(choice, 0, 1);
            bit(choice, 1, 0);
            tree(lenMid, ps << 3, 3, l - 8);
        }
        else {
            bit(choice, 0, 1);
            bit(choice, 1, 1);
            tree(lenHigh, 0, 8, l - 16);
        }
        int k = 31 - Integer.numberOfLeadingZeros(dist);
        // Distances 0..3 are their own slot. Otherwise the slot is twice the top bit's position
        // plus the bit below it: 5 gives slot 4, 6 gives slot 5. The unsigned compare makes -1
        // give slot 63.
        int slot = Integer.compareUnsigned(dist, 4) < 0 ? dist : k << 1 | ((dist >>> (k - 1)) & 1);
        // The slot tree is chosen by length: 2, 3 and 4 each get their own, and longer lengths
        // share one.
        tree(posSlot, Math.min(l, 3) << 6, 6, slot);
        if (slot >= 4) {
            int footer = (slot >>> 1) - 1;
            // For example, slot 5 gives footer 1 and base 3 << 1 = 6, so the reduced value is dist
            // - 6.
            int base = (2 | (slot & 1)) << footer;
            int reduced = dist - base;
            if (slot < 14) {
                reverse(spec, base - slot - 1, footer, reduced);
            }
            else {
                // From slot 14 up, the middle bits go out directly at fixed even odds. The low 4
                // bits go through the align tree.
                for (int i = footer - 5; i >= 0; i--) {
                    range >>>= 1;
                    // range is added only when the bit is 1.
                    low += range & -((reduced >>> (i + 4)) & 1);
                    normalize();
                }
                reverse(align, 0, 4, reduced & 15);
            }
        }
    }

    private void tree(short[] probs, int base, int bits, int symbol) throws IOException {
        int m = 1;
        for (int i = bits - 1; i >= 0; i--) {
            int b = (symbol >>> i) & 1;
            bit(probs, base + m, b);
            m = m << 1 | b;
        }
    }

    private void reverse(short[] probs, int base, int bits, int symbol) throws IOException {
        int m = 1;
        for (int i = 0; i < bits; i++) {
            int b = symbol & 1;
            bit(probs, base + m, b);
            m = m << 1 | b;
            symbol >>>= 1;
        }
    }

    private void bit(short[] probs, int index, int b) throws IOException {
        int p = probs[index];
        // p is the 11-bit probability of a 0. bound splits range in that proportion.
        int bound = (range >>> 11) * p;
        if (b == 0) {
            range = bound;
            // Each update moves the probability 1/32 of the way toward the bit just seen.
            probs[index] = (short) (p + ((2048 - p) >>> 5));
        }
        else {
            // bound is masked because range is unsigned and may look negative as an int.
            low += bound & 0xFFFFFFFFL;
            range -= bound;
            probs[index] = (short) (p - (p >>> 5));
        }
        normalize();
    }

    private void normalize() throws IOException {
        // Shifting when the top byte is zero keeps range at or above 2^24.
        if ((range & 0xFF000000) == 0) {
            range <<= 8;
            shiftLow();
        }
    }

    private void shiftLow() throws IOException {
        int hi = (int) (low >>> 32);
        // Bytes are written only once they can no longer change: either a carry arrived or low is
        // below 0xFF000000, so no carry can reach them.
        if (hi != 0 || low < 0xFF000000L) {
            int b = cache;
            do {
                // write keeps the low 8 bits, so a pending 0xFF plus a carry becomes 0x00.
                out.write(b + hi);
                b = 0xFF;
            }
            while (--cacheSize != 0);
            cache = (int) (low >>> 24) & 0xFF;
        }
        cacheSize++;
        // The top byte has moved into cache. The low 24 bits shift up for the next byte.
        low = (low & 0x00FFFFFF) << 8;
    }
}
