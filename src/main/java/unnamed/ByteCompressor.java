/*
 * Implements a byte-level LZ77-style codec with two modes, 1 and 3. Its output is a 9-byte header
 * followed by 32-bit control words, each followed by up to 31 tokens, where a token is either a
 * literal byte or a back-reference. compress finds matches through a 4096-bucket hash of 3-byte
 * windows, keeping one position per bucket in mode 1 and up to 16 in mode 3, and stores the input
 * raw when it is not shrinking enough. decompress reads the header flags to choose stored or
 * tokenised handling. Mode 1 tokens carry a bucket index instead of an offset, so the decoder must
 * build the same hash table over its own output as it goes.
 */
package unnamed;

public class ByteCompressor
{
    public static final int MODE_ZERO = 0;
    public static final int MODE_ONE = 1;

    private static final int LENGTH_BYTES = 4;
    /**
     * Buckets are indexed by 12 bits of a 3-byte window, (v >>> 12 ^ v) & 0x0FFF, hence 4096 of
     * them.
     */
    private static final int HASH_SIZE = 1 << 12;
    /**
     * Mode 3 keeps this many candidate positions per bucket, reused as a ring through cnt & 0xf.
     */
    private static final int MAX_CHAIN = 16;
    /**
     * Header bit 0 set means the body is tokenised; clear means the input follows the header
     * unchanged.
     */
    private static final int FLAG_COMPRESSED = 1;
    /**
     * Header bit 1 marks the 9-byte header; without it getHeaderSize reports 3.
     */
    private static final int FLAG_MASK = 0x2;
    public static final int START_INDEX = 0;
    public static final int MODE_NONE = 0;

    public static final int HEADER_LEN = 5;
    private static final int HEADER_LONG = HEADER_LEN + LENGTH_BYTES;
    private static final int INT_SIZE = 4;
    /**
     * The last 11 input bytes (margin plus INT_SIZE plus one) are emitted as literals, so the
     * match loop can read a few bytes past c without leaving the array.
     */
    private static final int TAIL_MARGIN = 6;

    public static byte[] compress(byte[] data, int compressMode)
    {
        // Leaves 400 bytes beyond the input for the header and control words.
        byte[] buf = new byte[data.length + 400];
        int[] hash = new int[HASH_SIZE];
        byte[] hashCount = new byte[HASH_SIZE];
        int[][] hashCtx;
        final int limit = data.length - TAIL_MARGIN - INT_SIZE - 1;
        // Only modes 1 and 3 are accepted; this check runs before the empty-input shortcut, so an
        // empty array with a bad mode still throws.
        if (compressMode != MODE_ONE && compressMode != 3)
        {
            throw new RuntimeException(StringDecoder.decode(new byte[]{},
                    new byte[]{}));
        }
        if (compressMode == MODE_ONE)
        {
            hashCtx = new int[HASH_SIZE][1];
        } else
        {
            hashCtx = new int[HASH_SIZE][MAX_CHAIN];
        }
        // Empty input yields an empty array with no header at all.
        if (data.length == 0)
        {
            return new byte[0];
        }
        // the first control word follows the long header
        int pr = HEADER_LONG;
        // Bytes 9..12 are reserved for the first control word, so the first token lands at 13.
        int o = pr + INT_SIZE;
        int c = START_INDEX;
        int mhash = 0;
        // Inputs shorter than 11 bytes skip the match loop and become pure literals.
        if (c <= limit)
        {
            mhash = (int) readLittleEndian(data, c, 3);
        }
        int len = 0;
        // car gathers one flag bit per token, newest at bit 31, behind a sentinel bit that starts
        // at bit 31 and moves down one place per token; a match shifts in 1 and a literal shifts
        // in 0.
        long car = 0x80000000L;
        while (c <= limit)
        {
            // The sentinel at bit 0 means 31 tokens are pending. The word is written to pr as car
            // >>> 1 | 0x80000000, which puts the first token at bit 0 and a sentinel at bit 31 for
            // the decoder, and a fresh slot is reserved at o.
            if ((car & 1L) == 1L)
            {
                // data does not shrink enough: store it uncompressed
                if (c > (data.length >> 2) * 3 && o > c - (c >> 5))
                {
                    // For 1000 input bytes this fires once c passes 750 and o exceeds c - c/32,
                    // e.g. c = 760 with o above 737; it is only checked at control-word
                    // boundaries.
                    byte[] out = new byte[data.length + HEADER_LONG];
                    writeHeader(out, compressMode, false, data.length, data.length + HEADER_LONG);
                    System.arraycopy(data, START_INDEX, out, HEADER_LONG, data.length);
                    return out;
                }
                writeLittleEndian(buf, pr, car >>> 1 | 0x80000000L, INT_SIZE);
                car = 0x80000000L;
                pr = o;
                o += 4;
            }
            if (compressMode == MODE_ONE)
            {
                // hash[h] caches the window last seen in this bucket and hashCtx[h][0] its
                // position; both are overwritten now, so the current position becomes the
                // candidate for later windows.
                int h = (mhash >>> 12 ^ mhash) & 0x0FFF;
                int ptr = hashCtx[h][0];
                int hl = hash[h] ^ mhash;
                hash[h] = mhash;
                hashCtx[h][0] = c;
                // hl == 0 means the cached window equals the current one, so three bytes match
                // without reading the data. hashCount[h] stops the zero-filled table from passing
                // as a cached window of three zero bytes. The distance must be at least 3, except
                // for a run: after three or more literals, with the six bytes c-3..c+2 equal, a
                // reference one byte back is taken.
                if (hl == 0 && hashCount[h] != (byte) 0 && (c - ptr > 2 || (c == ptr + 1 && len >= 3 && c > 3 && data[c] == data[c - 3] && data[c] == data[c - 2] && data[c] == data[c - 1] && data[c] == data[c + 1] && data[c] == data[c + 2])))
                {
                    car = car >>> 1 | 0x80000000L;
                    int c2 = c + 3;
                    int tmp;
                    // A differing fourth byte gives a 3-byte match, encoded as the bucket in bits
                    // 4..15 and length code 1 (length minus 2).
                    if (data[ptr + 3] != data[c2])
                    {
                        tmp = h << 4 | 1;
                        buf[o + 0] = (byte) (tmp >>> 0);
                        buf[o + 1] = (byte) (tmp >>> 8);
                        o += 2;
                    } else
                    {
                        // Length is capped at 255 and at data.length - 4 - c, so extension stays
                        // inside the array.
                        int ml = data.length - 4 - c > 255 ? 255 : data.length - 4 - c;
                        c2 = c + 4;
                        if (data[ptr + c2 - c] == data[c2])
                        {
                            c2++;
                            if (data[ptr + c2 - c] == data[c2])
                            {
                                c2++;
                                while (true)
                                {
                                    int matched = c2 - c;
                                    if (data[ptr + matched] != data[c2] || matched >= ml)
                                    {
                                        break;
                                    }
                                    c2++;
                                }
                            }
                        }
                        tmp = c2 - c;
                        // Lengths 4 to 17 fit the 4-bit code as length minus 2. Longer ones use a
                        // 3-byte token with code 0 and the length in the third byte; length 40 in
                        // bucket 5 writes 0x50, 0x00, 0x28.
                        if (tmp < 18)
                        {
                            tmp = h << 4 | tmp - 2;
                            buf[o + 0] = (byte) (tmp >>> 0);
                            buf[o + 1] = (byte) (tmp >>> 8);
                            o += 2;
                        } else
                        {
                            writeLittleEndian(buf, o, (long) (tmp << 16 | h << 4), 3);
                            o += 3;
                        }
                    }
                    // Positions inside a mode 1 match are never hashed, and the decoder skips them
                    // the same way.
                    mhash = (int) readLittleEndian(data, c2, 3);
                    c = c2;
                    // len counts literals since the last match and is read only by the run test.
                    len = 0;
                } else
                {
                    len++;
                    // Marks the bucket as holding a real window.
                    hashCount[h] = (byte) 1;
                    buf[o] = data[c];
                    c++;
                    o++;
                    // Slides the window one byte by dropping the old low byte and adding data[c +
                    // 2] on top, c having already advanced.
                    mhash = (mhash >>> 8 & 0x00FFFF) | ((data[c + 2] & 0x0FF) << 16);
                    car >>>= 1;
                }
            } else
            {
                // Mode 3 rereads the window from the data at every step instead of sliding it.
                mhash = (int) readLittleEndian(data, c, 3);
                int mml = data.length - 4 - c > 255 ? 255 : data.length - 4 - c;
                int h = (mhash >>> 12 ^ mhash) & 0x0FFF;
                // cnt is this bucket's insertion count as a signed byte. Slots below cnt are
                // searched, all 16 once it reaches 16, and a negative value after passing 127 also
                // means all 16.
                int cnt = hashCount[h];
                int f_o = 0;
                int com_len = 0;
                int rel_len;
                // look for the longest match among the stored positions of this hash
                for (int r = 0; r < MAX_CHAIN && (cnt > r || cnt < 0); r++)
                {
                    int pc = hashCtx[h][r];
                    // Candidates must match the first three bytes and lie at least 3 back. Among
                    // equal lengths the later position wins, giving the smaller offset.
                    if ((byte) mhash == data[pc] && (byte) (mhash >>> 8) == data[pc + 1] && (byte) (mhash >>> 16) == data[pc + 2] && pc < c - 2)
                    {
                        // Extends one byte at a time up to mml, at most 255.
                        for (rel_len = 3; data[pc + rel_len] == data[c + rel_len] && rel_len < mml; rel_len++)
                        {
                        }
                        if (rel_len > com_len || (rel_len == com_len && pc > f_o))
                        {
                            com_len = rel_len;
                            f_o = pc;
                        }
                    }
                }
                // The current position overwrites the oldest slot of the ring.
                hashCtx[h][cnt & 0xf] = c;
                cnt++;
                hashCount[h] = (byte) cnt;
                int o2;
                // Offsets must fit in 17 bits; a byte with no 3-byte match in range is sent as a
                // literal.
                if (com_len >= 3 && (o2 = c - f_o) < 131071)
                {
                    // Every position covered by the match is hashed too, so later searches can
                    // find it.
                    for (int k = 1; k < com_len; k++)
                    {
                        int pos = c + k;
                        mhash = (int) readLittleEndian(data, pos, 3);
                        int h2 = (mhash >>> 12 ^ mhash) & 0x0FFF;
                        byte slot = hashCount[h2]++;
                        hashCtx[h2][slot & 0xf] = pos;
                    }
                    c += com_len;
                    car = (car >>> 1 | 0x80000000L);
                    // The low two bits tell the forms apart. 00 is one byte, length 3, offset up
                    // to 63; 01 is two bytes, length 3, offset up to 16383; 10 is two bytes with a
                    // 4-bit length minus 3 and offset up to 1023; 11 is a 3- or 4-byte form.
                    // Offset 40, length 3 gives the single byte 160.
                    if (com_len == 3 && o2 <= 63)
                    {
                        writeLittleEndian(buf, o, (long) (o2 << 2), 1);
                        o++;
                    } else if (com_len == 3 && o2 <= 16383)
                    {
                        writeLittleEndian(buf, o, (long) (o2 << 2 | 1), 2);
                        o += 2;
                    } else if (com_len <= 18 && o2 <= 1023)
                    {
                        // Offset 500, length 10 gives 500 << 6 | 7 << 2 | 2 = 32030, written as
                        // two bytes.
                        rel_len = com_len - 3;
                        writeLittleEndian(buf, o, (long) (o2 << 6 | rel_len << 2 | 2), 2);
                        o += 2;
                    } else if (com_len <= 33)
                    {
                        // Length minus 2 goes in 5 bits and is at least 1, so the low 7 bits never
                        // equal 3, which is how the decoder tells this form from the 4-byte one.
                        rel_len = com_len - 2;
                        writeLittleEndian(buf, o, (long) (o2 << 7 | rel_len << 2 | 3), 3);
                        o += 3;
                    } else
                    {
                        // Longer matches keep the low 7 bits exactly 3, length minus 3 in bits
                        // 7..14 and the offset in bits 15..31.
                        rel_len = com_len - 3;
                        writeLittleEndian(buf, o, (long) (o2 << 15 | rel_len << 7 | 3), 4);
                        o += 4;
                    }
                } else
                {
                    buf[o] = data[c];
                    c++;
                    o++;
                    car >>>= 1;
                }
            }
        }
        // The margin left at the end goes out as literals, still flushing a control word every 31
        // tokens.
        while (c <= data.length - 1)
        {
            if ((car & 1L) == 1L)
            {
                writeLittleEndian(buf, pr, car >>> 1 | 0x80000000L, INT_SIZE);
                pr = o;
                car = 0x80000000L;
                o += 4;
            }
            buf[o] = data[c];
            c++;
            o++;
            car >>>= 1;
        }
        // Shifts the partial last word down until the sentinel reaches bit 0, so its tokens start
        // at bit 0 like a full word.
        while ((car & 1L) != 1L)
        {
            car >>>= 1;
        }
        writeLittleEndian(buf, pr, car >>> 1 | 0x80000000L, INT_SIZE);

        // Records the total output size o and the input length.
        writeHeader(buf, compressMode, true, data.length, o);

        byte[] result = new byte[o];
        System.arraycopy(buf, START_INDEX, result, START_INDEX, o);
        return result;
    }

    /**
     * Returns the uncompressed length: four bytes at offset 5 for the long header, otherwise the
     * single byte at offset 2.
     */
    public static long readOriginalLength(byte[] head)
    {
        if (getHeaderSize(head) == HEADER_LONG)
        {
            return readLittleEndian(head, HEADER_LEN, INT_SIZE);
        } else
        {
            return readLittleEndian(head, 2, 1);
        }
    }

    // flags byte, then total size at offset 1 and original size at offset 5
    private static void writeHeader(byte[] out, int compressMode, boolean flag2, int originalLength, int process)
    {
        // The flags byte becomes 0x40 | mode << 2 | 0x2 | compressed bit; compressed mode 3 gives
        // 0x4F and mode 1 gives 0x47.
        out[START_INDEX] = (byte) (FLAG_MASK | (flag2 ? FLAG_COMPRESSED : MODE_NONE));
        out[START_INDEX] = (byte) ((byte) (compressMode << 2) | out[START_INDEX]);
        out[START_INDEX] |= 1 << 6;
        out[START_INDEX] |= MODE_NONE;
        writeLittleEndian(out, START_INDEX + 1, (long) process, INT_SIZE);
        writeLittleEndian(out, START_INDEX + HEADER_LEN, (long) originalLength, INT_SIZE);
    }

    /**
     * Reads the same field as readOriginalLength, so it yields the uncompressed length that
     * decompress sizes its output from.
     */
    public static long readPayloadLength(byte[] head)
    {
        if (getHeaderSize(head) == HEADER_LONG)
        {
            return readLittleEndian(head, HEADER_LEN, INT_SIZE);
        } else
        {
            return readLittleEndian(head, 2, 1);
        }
    }

    /**
     * Builds a value from num bytes at i, least significant first; the callers here pass 1, 3 or
     * 4.
     */
    public static long readLittleEndian(byte[] b, int i, int num)
    {
        long result = 0L;

        for (int position = 0; position < num; ++position)
        {
            result |= (long) (b[position + i] & 255) << 8 * position;
        }

        return result;
    }

    /**
     * Writes only the low number bytes of num, so higher bits, including sign extension from int
     * casts, are dropped.
     */
    public static void writeLittleEndian(byte[] b, int i, long num, int number)
    {
        for (int position = 0; position < number; ++position)
        {
            b[position + i] = (byte) ((int) (num >>> 8 * position));
        }

    }

    /**
     * Checks the header and copies stored input out directly, or walks control words and tokens
     * into an array of the declared length.
     */
    public static byte[] decompress(byte[] data)
    {
        long declaredLength = readPayloadLength(data);
        int o = getHeaderSize(data);
        // a single token byte never expands to more than 255 output bytes
        if (declaredLength < 0 || declaredLength > (long) data.length * 255L || declaredLength > Integer.MAX_VALUE)
        {
            throw new IllegalArgumentException("Malformed compressed data");
        }
        int ol = (int) declaredLength;
        // Stored data must contain the whole declared length after the header.
        if ((data[START_INDEX] & FLAG_COMPRESSED) != FLAG_COMPRESSED && ol > data.length - o)
        {
            throw new IllegalArgumentException("Malformed compressed data");
        }
        byte[] buf = new byte[ol];
        int[] hash = new int[HASH_SIZE];
        byte[] hashCount = new byte[HASH_SIZE];
        // ll mirrors the encoder's limit; beyond it only literals remain.
        int ll = ol - TAIL_MARGIN - INT_SIZE - 1;
        int c = START_INDEX;
        // The mode comes from header bits 2 and 3.
        int mode = data[START_INDEX] >>> 2 & 3;
        if (mode != MODE_ONE && mode != 3)
        {
            throw new RuntimeException(StringDecoder.decode(new byte[]{},
                    new byte[]{}));
        }
        if ((data[START_INDEX] & FLAG_COMPRESSED) != FLAG_COMPRESSED)
        {
            byte[] out = new byte[ol];
            System.arraycopy(data, getHeaderSize(data), out, START_INDEX, ol);
            return out;
        }
        // src == 1 is the empty-word state and forces a control word to be loaded on the first
        // pass.
        long src = 1L;
        int last = -1;
        int mhash = 0;
        while (true)
        {
            if (src == 1L)
            {
                src = readLittleEndian(data, o, INT_SIZE);
                o += INT_SIZE;
                // Prefetches three token bytes in mode 1 and four in mode 3, enough for the
                // longest token of each mode.
                if (c <= ll)
                {
                    long fetched;
                    if (mode == MODE_ONE)
                    {
                        fetched = readLittleEndian(data, o, 3);
                    } else
                    {
                        fetched = readLittleEndian(data, o, INT_SIZE);
                    }
                    mhash = (int) fetched;
                }
            }
            if ((src & 1L) == 1L)
            {
                src >>>= 1;
                int pos;
                int len;
                if (mode == MODE_ONE)
                {
                    // The position comes from the decoder's own table, indexed by the token's
                    // bucket. Length code 0 escapes to a full length byte at o + 2.
                    pos = hash[mhash >>> 4 & 0x0FFF];
                    len = mhash & 0x0F;
                    if (len != 0)
                    {
                        len += 2;
                        o += 2;
                    } else
                    {
                        len = data[o + 2] & 255;
                        o += 3;
                    }
                } else
                {
                    int offset;
                    // The low bits select the form that compress wrote; byte 160 has low bits 00
                    // and decodes to offset 40, length 3.
                    if ((mhash & 3) == 0)
                    {
                        offset = (mhash & 255) >>> 2;
                        o++;
                        len = 3;
                    } else if ((mhash & 2) != 0)
                    {
                        if ((mhash & 1) == 0)
                        {
                            offset = (mhash & 65535) >>> 6;
                            len = (mhash >>> 2 & 15) + 3;
                            o += 2;
                        } else if ((mhash & 127) != 3)
                        {
                            offset = mhash >>> 7 & 131071;
                            len = (mhash >>> 2 & 31) + 2;
                            o += 3;
                        } else
                        {
                            offset = mhash >>> 15;
                            len = (mhash >>> 7 & 255) + 3;
                            o += 4;
                        }
                    } else
                    {
                        offset = (mhash & 65535) >>> 2;
                        o += 2;
                        len = 3;
                    }
                    pos = c - offset;
                }
                // Rejects references before the output start, ahead of c, or running past ol;
                // three bytes are copied even when len is smaller, hence max(len, 3).
                if (pos < 0 || pos > c || (long) c + Math.max(len, 3) > ol)
                {
                    throw new IllegalArgumentException("Malformed compressed data");
                }
                // Byte-by-byte copying lets an overlapping reference such as offset 1 repeat bytes
                // it has just written.
                buf[c + 0] = buf[pos + 0];
                buf[c + 1] = buf[pos + 1];
                buf[c + 2] = buf[pos + 2];
                for (int off = 3; off < len; off++)
                {
                    buf[c + off] = buf[pos + off];
                }
                c += len;
                long fetched;
                if (mode == MODE_ONE)
                {
                    // Hashes each position from last + 1 to the match start with a sliding window,
                    // matching the encoder's insertions.
                    int l = (int) readLittleEndian(buf, last + 1, 3);
                    while (last < c - len)
                    {
                        last++;
                        int h = (l >>> 12 ^ l) & 0x0FFF;
                        hash[h] = last;
                        hashCount[h] = (byte) 1;
                        l = l >>> 8 & 0xffff | (buf[last + 3] & 0xff) << 16;
                    }
                    fetched = readLittleEndian(data, o, 3);
                } else
                {
                    fetched = readLittleEndian(data, o, 4);
                }
                mhash = (int) fetched;
                // Setting last to c - 1 skips the positions inside the match, as the encoder does.
                last = c - 1;
            } else
            {
                // Past ll every token is a literal, so control words are skipped unread and src is
                // reset to count 31 literals before the next one.
                if (c > ll)
                {
                    while (c <= ol - 1)
                    {
                        if (src == 1L)
                        {
                            o += INT_SIZE;
                            src = 2147483648L;
                        }
                        buf[c] = data[o];
                        c++;
                        o++;
                        src >>>= 1;
                    }
                    return buf;
                }
                buf[c] = data[o];
                c++;
                o++;
                src >>>= 1;
                int low;
                int high;
                if (mode == MODE_ONE)
                {
                    // A position is hashed only once its three bytes are in the output, so the
                    // table trails c by two.
                    while (last < c - 3)
                    {
                        last++;
                        int l = (int) readLittleEndian(buf, last, 3);
                        int h = (l ^ l >>> 12) & 0x0FFF;
                        hash[h] = last;
                        hashCount[h] = (byte) 1;
                    }
                    // Slides the prefetched window one byte; mode 3 keeps four bytes and adds the
                    // byte at o + 3.
                    low = 0x0FFFF & mhash >> 8;
                    high = (data[o + 2] & 0x0FF) << 16;
                } else
                {
                    low = 0x0FFFF & mhash >> 8 | (data[o + 2] & 0x0FF) << 16;
                    high = (data[o + 3] & 0x0FF) << 24;
                }
                mhash = low | high;
            }
        }
    }

    /**
     * Bit 1 of the flags byte selects the 9-byte header; otherwise the header is 3 bytes.
     */
    public static int getHeaderSize(byte[] input)
    {
        if ((input[START_INDEX] & FLAG_MASK) == FLAG_MASK)
        {
            return HEADER_LONG;
        }
        return 3;
    }

}
