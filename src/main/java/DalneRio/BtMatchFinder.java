/*
 * Finds earlier occurrences of the bytes at the current window position for a sliding-window
 * compressor. hashHeads maps a hash of the next bytes to the newest position that had it.
 * treeLinks keeps, for each slot of a cyclic buffer of dictSize + 1 positions, the two child links
 * of a binary search tree ordered by the bytes that follow each position. setLevel has to run
 * before configure, because configure sizes hashHeads from fastMode and hashOffset. findMatches
 * adds the current position to the tree, writes the matches it meets, and advances one position;
 * skip inserts positions without writing matches. shiftWindow moves cyclicPos along with pos and
 * rebases every stored position once pos reaches 0x3fffffff.
 */
package DalneRio;

import java.io.IOException;

public class BtMatchFinder extends BaseMatchFinder {
    /**
     * Slot of the current position in the cyclic tree; it wraps at cyclicSize, so a position
     * curMatch sits in slot (cyclicPos - (pos - curMatch)) mod cyclicSize.
     */
    int cyclicPos;
    int cyclicSize = 0;
    int maxMatchLen;
    /**
     * Two ints per slot: index 2k links to positions whose bytes sort below slot k's, and 2k+1
     * links to those that sort above. A value of 0, or any position at or below matchMinPos, ends
     * a branch.
     */
    int[] treeLinks;
    /**
     * In fast mode, entries 0..1023 hold 2-byte hash heads, 1024..66559 hold 3-byte heads, and the
     * main hash starts at hashOffset = 65536 + 1024. In slow mode the whole array is the main
     * table.
     */
    int[] hashHeads;
    private static final int[] crcTable = new int[256];
    /**
     * Caps the number of tree nodes visited per position; configure sets it to 16 + maxLen/2, so
     * maxLen 273 gives 152.
     */
    int depthLimit = 255;
    int hashMask;
    int hashSize = 0;
    boolean fastMode = true;
    /**
     * Number of leading bytes that every main-hash candidate is known to share, so tree
     * comparisons can start there; slow mode uses 2 because its hash is exactly the first two
     * bytes.
     */
    int prefixLen = 0;
    /**
     * Fewest bytes that must remain before a position is hashed. Fast mode reads bytes 0..3, and
     * slow mode reads byte 2 in the prefix check.
     */
    int minAvail = 4;
    int hashOffset = 64 * 1024 + 1024;

    // CRC-32 table used for hashing
    static {
        int i;
        // Standard reflected CRC-32 table with polynomial 0xedb88320; each entry is byte i run
        // through eight shift-and-xor steps.
        for (i = 0; i < 256; i++) {
            int r = i;
            for (int j = 0; j < 8; j++) {
                if ((r & 1) != 0) {
                    r = (r >>> 1) ^ 0xedb88320;
                }
                else {
                    r >>>= 1;
                }
            }
            crcTable[i] = r;
        }
    }

    public void setLevel(int lv) {
        // Levels above 2 select the 2/3/4-byte hash layout, and 2 or below selects the direct
        // 2-byte table. configure must follow, so that hashHeads gets the matching size.
        fastMode = lv > 2;
        if (fastMode) {
            prefixLen = 0;
            minAvail = 4;
            hashOffset = 64 * 1024 + 1024;
        }
        else {
            prefixLen = 2;
            minAvail = 3;
            hashOffset = 0;
        }
    }

    @Override
    public void reset() throws IOException {
        super.reset();
        // hashHeads must already exist, so configure has to run before reset.
        java.util.Arrays.fill(hashHeads, 0);
        cyclicPos = 0;
        reduceOffsets(-1);
    }

    @Override
    public void shiftWindow() throws IOException {
        // cyclicPos advances in step with pos so that slot arithmetic in findMatches and skip
        // stays consistent.
        if (++cyclicPos >= cyclicSize) {
            cyclicPos = 0;
        }
        super.shiftWindow();
        // Once pos reaches 0x3fffffff, all stored positions are shifted down so they stay within
        // int range.
        if (pos == 0x3fffffff) {
            slideWindow();
        }
    }

    public boolean configure(int dictSize, int p, int maxLen, int j) {
        // Rejects dictionaries too large for the position arithmetic; configure then returns false
        // and leaves the arrays unchanged.
        if (dictSize > 1073741567) {
            return false;
        }
        depthLimit = 16 + (maxLen >> 1);
        super.createWindow(dictSize + p, maxLen + j, (dictSize + p + maxLen + j) / 2 + 256);

        maxMatchLen = maxLen;
        // One more slot than dictSize, so the farthest usable candidate (distance dictSize) never
        // shares a slot with the current position.
        int cbs = dictSize + 1;
        if (cyclicSize != cbs) {
            cyclicSize = cbs;
            treeLinks = new int[cyclicSize * 2];
        }
        int hs = 65536;
        if (fastMode) {
            // Spreads the top set bit of dictSize-1 downward. After the shift and the OR with
            // 0xFFFF the mask is a contiguous run of low bits; for example, dictSize 1<<20 gives
            // ham 0xFFFFF and hashMask 0x7FFFF.
            int ham = dictSize - 1;
            ham |= ham >> 1;
            ham |= ham >> 2;
            ham |= ham >> 4;
            ham |= ham >> 8;
            hashMask = (ham >> 1) | 0x0000FFFF;
            // Caps the main table; dictSize 1<<26 gives 0x1FFFFFF, which is halved to 0xFFFFFF.
            if (hashMask > 0x0100 * 64 * 1024) {
                hashMask = (hashMask >> 1);
            }
            hs = hashMask + 1;
            hs += hashOffset;
        }
        // hashHeads is reallocated only when its size changes; otherwise the old array is kept and
        // reset clears it.
        if (hs != hashSize) {
            hashSize = hs;
            hashHeads = new int[hs];
        }
        return true;

    }

    public int findMatches(int[] matchDistances) throws IOException {
        int lenLimit;
        // lenLimit is the longest match allowed. Near the end of the data it shrinks to the bytes
        // left, and below minAvail the position is passed over without being inserted and no
        // matches are reported.
        if (pos + maxMatchLen <= streamPos) {
            lenLimit = maxMatchLen;
        }
        else {
            lenLimit = streamPos - pos;
            if (lenLimit < minAvail) {
                shiftWindow();
                return 0;
            }
        }
        int offset = 0;
        // Candidates at or below matchMinPos have left the cyclic buffer, and 0 also stands for an
        // empty hash head, so both count as no match.
        int matchMinPos = (pos > cyclicSize) ? (pos - cyclicSize) : 0;
        int cur = bufferOffset + pos;
        int maxLen = 1;
        int hashValue = 0;
        int hash2Value = 0, hash3Value = 0;
        if (fastMode) {
            //Start by hashing 2, 3 and 4 bytes
            int temp = crcTable[buffer[cur] & 0xff] ^ (buffer[cur + 1] & 0xff);
            // The low 10 bits index the 1024-entry 2-byte table, and the low 16 bits of the next
            // value index the 3-byte table at 1024.
            hash2Value = temp & 0x3ff;
            temp ^= (buffer[cur + 2] & 0xff) << 8;
            hash3Value = temp & 0xffff;
            hashValue = (temp ^ crcTable[buffer[cur + 3] & 0xff] << 5) & hashMask;
        }
        else {
            // This hash is the exact pair of bytes 0 and 1, so every main-hash candidate already
            // matches for two bytes.
            hashValue = buffer[cur] & 0xff ^ (buffer[cur + 1] & 0xff) << 8;
        }

        int curMatch = hashHeads[hashOffset + hashValue];

        int curMatch2 = 0;
        int curMatch3 = 0;
        if (fastMode) {
            // Old heads are read before pos is stored, so each lookup returns an earlier position.
            curMatch2 = hashHeads[hash2Value];
            curMatch3 = hashHeads[1024 + hash3Value];//1024 = 1 << 10
            hashHeads[hash2Value] = pos;
            hashHeads[1024 + hash3Value] = pos;
            if (curMatch2 > matchMinPos) {
                // Only the first byte is compared here; the second is taken from the hash.
                if (buffer[bufferOffset + curMatch2] == buffer[cur]) {
                    maxLen = 2;
                    matchDistances[offset++] = maxLen;
                    matchDistances[offset++] = pos - curMatch2 - 1;
                }
            }
            if (curMatch3 > matchMinPos) {
                if (buffer[bufferOffset + curMatch3] == buffer[cur]) {
                    // When the 3-byte candidate is the same position as the 2-byte one, its
                    // length-2 pair is overwritten with length 3, because the distance is the
                    // same.
                    if (curMatch3 == curMatch2) {
                        offset -= 2;
                    }
                    maxLen = 3;
                    matchDistances[offset++] = maxLen;
                    matchDistances[offset++] = pos - curMatch3 - 1;
                    // This keeps the latest reported short candidate in curMatch2 for the
                    // comparison with the main hash head below.
                    curMatch2 = curMatch3;
                }
            }

            // If the last short candidate is also the main hash head, its pair is dropped and
            // maxLen goes back to 1, so the tree walk reports that position with its full length.
            if ((offset != 0) && (curMatch2 == curMatch)) {
                offset -= 2;
                maxLen = 1;
            }
        }

        // The current position becomes the new head and tree root; the old tree is split into its
        // two subtrees during the walk.
        hashHeads[hashOffset + hashValue] = pos;
        // ptr0 is the open link that takes the next node sorting below the current bytes, and ptr1
        // is the one for nodes sorting above; both start at the current slot.
        int ptr0 = (cyclicPos << 1);
        int ptr1 = (cyclicPos << 1) + 1;
        // lenLeft and lenRight are the prefix lengths shared with the last nodes placed on each
        // side. Every node below shares at least their minimum, so comparison skips those bytes.
        int lenLeft = prefixLen;
        int lenRight = lenLeft;
        // The head already matches bytes 0 and 1. If byte 2 differs, the loop below would not
        // report it, so the length-2 match is written here.
        if ((prefixLen != 0) && (curMatch > matchMinPos)) {
            if (buffer[bufferOffset + curMatch + prefixLen] != buffer[cur + prefixLen]) {
                maxLen = prefixLen;
                matchDistances[offset++] = maxLen;
                matchDistances[offset++] = pos - curMatch - 1;
            }
        }
        int count = depthLimit;
        while (true) {
            // The chain is exhausted or the depth budget is spent; both open links are closed so
            // the new node's subtrees end here.
            if (curMatch <= matchMinPos || count-- == 0) {
                treeLinks[ptr1] = treeLinks[ptr0] = 0;
                break;
            }
            int currentRelativePos = pos - curMatch;
            int aMin = 0;
            if (currentRelativePos <= cyclicPos) {
                aMin = cyclicPos - currentRelativePos;
            }
            else {
                // Wraps backward through the cyclic buffer; for example, cyclicSize 100, cyclicPos
                // 5 and distance 10 give slot 95.
                aMin = cyclicPos - currentRelativePos + cyclicSize;
            }
            int pair = aMin << 1;
            int matchPos = bufferOffset + curMatch;
            int len = Math.min(lenLeft, lenRight);
            if (buffer[matchPos + len] == buffer[cur + len]) {
                while (++len != lenLimit) {
                    if (buffer[matchPos + len] != buffer[cur + len]) {
                        break;
                    }
                }
                // Only strictly longer matches are appended, so the pairs come out in increasing
                // length, each as (length, distance - 1).
                if (maxLen < len) {
                    maxLen = len;
                    matchDistances[offset++] = maxLen;
                    matchDistances[offset++] = currentRelativePos - 1;

                    // At full length the candidate cannot be told apart from the current bytes.
                    // The new node takes over its children and the candidate drops out of the
                    // tree, which also avoids reading the byte at lenLimit.
                    if (len == lenLimit) {
                        treeLinks[ptr0] = treeLinks[pair];
                        treeLinks[ptr1] = treeLinks[pair + 1];
                        break;
                    }
                }
            }

            // Descends by the first differing byte, compared as unsigned values.
            if ((buffer[matchPos + len] & 0xff) < (buffer[cur + len] & 0xff)) {
                treeLinks[ptr0] = curMatch;
                ptr0 = pair + 1;
                curMatch = treeLinks[ptr0];
                lenLeft = len;
            }
            else {
                treeLinks[ptr1] = curMatch;
                ptr1 = pair;
                curMatch = treeLinks[ptr1];
                lenRight = len;
            }
        }
        shiftWindow();
        // The count is of ints written, twice the number of pairs, so matchDistances needs room
        // for every pair found.
        return offset;
    }

    /**
     * Inserts the next `remaining` positions into the hash tables and the tree with the same walk
     * as findMatches but no output. remaining must be at least 1, since the body runs before the
     * check.
     */
    public void skip(int remaining) throws IOException {
        do {
            int lenLimit;
            if (pos + maxMatchLen <= streamPos) {
                lenLimit = maxMatchLen;
            }
            else {
                lenLimit = streamPos - pos;
                if (lenLimit < minAvail) {
                    shiftWindow();
                    // In a do-while, continue jumps to the condition, so a position with too
                    // little data still counts toward remaining.
                    continue;
                }
            }
            int matchMinPos = pos > cyclicSize ? pos - cyclicSize : 0;
            int curWindowIdx = bufferOffset + pos;
            int hashValue;

            int hash2Value = 0;
            int hash3Value = 0;
            if (fastMode) {
                hash2Value = crcTable[buffer[curWindowIdx] & 0xff] ^ (buffer[curWindowIdx + 1] & 0xff);
                // Heads are overwritten without being read, because skip never reports short
                // matches.
                hashHeads[hash2Value & 0x03FF] = pos;
                hash3Value = hash2Value;
                hash3Value ^= ((buffer[curWindowIdx + 2] & 0xff)) << 8;
                hashHeads[1024 + (hash3Value & 0xffff)] = pos;
                hashValue = (hash3Value ^ crcTable[buffer[curWindowIdx + 3] & 0xff] << 5) & hashMask;
            }
            else {
                hashValue = buffer[curWindowIdx] & 0xff ^ (buffer[curWindowIdx + 1] & 0xff) << 8;
            }

            int curMatch = hashHeads[hashOffset + hashValue];
            hashHeads[hashOffset + hashValue] = pos;
            int ptr0 = (cyclicPos << 1);
            int ptr1 = (cyclicPos << 1) + 1;
            int lenLeft = prefixLen;
            int lenRight = lenLeft;
            int count = depthLimit;
            while (true) {
                if (curMatch <= matchMinPos || count-- == 0) {
                    treeLinks[ptr1] = treeLinks[ptr0] = 0;
                    break;
                }
                int currentRelativePos = pos - curMatch;
                int aMin = 0;
                if (currentRelativePos <= cyclicPos) {
                    aMin = cyclicPos - currentRelativePos;
                }
                else {
                    aMin = cyclicPos - currentRelativePos + cyclicSize;
                }
                int pair = aMin << 1;
                int matchPos = bufferOffset + curMatch;
                int len = Math.min(lenLeft, lenRight);
                if (buffer[matchPos + len] == buffer[curWindowIdx + len]) {
                    while (++len != lenLimit) {
                        if (buffer[matchPos + len] != buffer[curWindowIdx + len]) {
                            break;
                        }
                    }
                    // Same splice as in findMatches: a full-length candidate hands its children to
                    // the new node.
                    if (len == lenLimit) {
                        treeLinks[ptr0] = treeLinks[pair];
                        treeLinks[ptr1] = treeLinks[pair + 1];
                        break;
                    }
                }
                if ((buffer[matchPos + len] & 0xff) < (buffer[curWindowIdx + len] & 0xff)) {
                    treeLinks[ptr0] = curMatch;
                    ptr0 = pair + 1;
                    curMatch = treeLinks[ptr0];
                    lenLeft = len;
                }
                else {
                    treeLinks[ptr1] = curMatch;
                    ptr1 = pair;
                    curMatch = treeLinks[ptr1];
                    lenRight = len;
                }
            }
            shiftWindow();
        }
        while (--remaining != 0);
    }

    /* ----------- WindowSliding ------------ */
    // Subtracts aMin from each of the first count values, clamping at zero
    void normalize(int[] values, int count, int aMin) {
        // For example, with aMin 100 the value 150 becomes 50, while 100 and 30 become 0, the
        // empty marker.
        for (int i = 0; i < count; i++) {
            int value = values[i];
            if (value <= aMin) {
                value = 0;
            }
            else {
                value -= aMin;
            }
            values[i] = value;
        }
    }

    void slideWindow() {
        // Positions at or below pos - cyclicSize are already out of range, so subtracting this
        // from every link and hash head keeps all live distances and clears the dead ones.
        int aMin = pos - cyclicSize;
        normalize(treeLinks, cyclicSize * 2, aMin);
        normalize(hashHeads, hashSize, aMin);

        reduceOffsets(aMin);
    }

}
