package com.evdetor.dev259160.app300929;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A feed as the server sent it, less what stops an XML parser: anything before the first '<' (a
 * byte order mark, blank lines) and the control characters that XML forbids.
 */
final class FilteredFeedInputStream extends FilterInputStream {
    private boolean started = false;

    FilteredFeedInputStream(InputStream in) {
        super(in);
    }

    @Override
    public int read() throws IOException {
        int b;
        do {
            b = super.read();
        } while (b != -1 && !accept(b));
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int count;
        int kept;
        do {
            count = super.read(buffer, offset, length);
            kept = 0;
            for (int i = 0; i < count; i++) {
                if (accept(buffer[offset + i] & 0xff)) {
                    buffer[offset + kept++] = buffer[offset + i];
                }
            }
        } while (count > 0 && kept == 0);
        return count < 0 ? count : kept;
    }

    private boolean accept(int b) {
        started |= b == '<';
        return started && (b >= 0x20 || b == '\t' || b == '\n' || b == '\r');
    }
}
