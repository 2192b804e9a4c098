/*
 * Immutable snapshot of a download: bytes read, expected total, and whether it has finished.
 */
package com.ixvonia.simbox.business.update.ftp;

public class Progress {

    private final long read;
    private final long total;
    private final boolean finished;

    public Progress(long read, long total, boolean finished) {
        this.read = read;
        this.total = total;
        this.finished = finished;
    }

    public long getRead() {
        return read;
    }

    public long getTotal() {
        return total;
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    public String toString() {
        // The percentage uses integer division; for example, a read of 50 out of 200 gives
        // "50/200(25 %)". total must be nonzero.
        return read + "/" + total + "(" + read * 100 / total + " %)";
    }
}
