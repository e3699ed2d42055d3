/*
 * Drains the child process's error stream on its own thread, so the child does not stall on a full
 * pipe, and logs all collected text to the owner once the stream ends.
 */
package com.cylebex.task;

import com.cylebex.utils.FileUtils;

import java.io.InputStream;

final class ErrorStreamReader implements Runnable {

    private ProcessTask owner;
    private StringBuffer buffer;

    ErrorStreamReader(ProcessTask owner) {
        this.owner = owner;
        this.buffer = new StringBuffer();
    }

    @Override
    public final void run() {
        InputStream is = this.owner.process.getErrorStream();
        int c;
        try {
            while ((c = is.read()) != -1) {
                // Each byte becomes one char without charset decoding, so multi-byte characters
                // arrive as separate chars.
                this.buffer.append((char) c);
            }
        } catch (Exception ex) {
        } finally {
            FileUtils.closeQuietly(is);
        }
        // Runs even after a read failure, logging whatever was read before it.
        this.owner.log(this.buffer.toString());
    }

}
