/*
 * Drains the child process's standard output on its own thread and passes it to the owner's log.
 * In quiet mode each line is logged as it arrives; otherwise the whole stream is collected and
 * logged once at end of stream.
 */
package com.cylebex.task;

import com.cylebex.utils.FileUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

final class OutputStreamReader implements Runnable {

    private ProcessTask owner;

    OutputStreamReader(ProcessTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {

        InputStream is = this.owner.process.getInputStream();

        BufferedReader br = null;
        InputStreamReader isr = null;
        StringBuffer buffer = new StringBuffer();

        int c; // char as int

        try {

            // quiet is read once here, so it must be set before execute starts the process.
            if (this.owner.quiet) {

                isr = new InputStreamReader(is);
                br = new BufferedReader(isr);
                String tmp = null;

                // In quiet mode an empty line does not end reading: every line is logged.
                while ((tmp = br.readLine()) != null) {
                    this.owner.log(tmp);
                }

            } else {

                // Byte-wise read as in the error reader: one char per byte, no charset decoding.
                while ((c = is.read()) != -1) {
                    buffer.append((char) c);
                }

                this.owner.log(buffer.toString());

            }

        } catch (IOException ex) {
        } catch (Exception e1) {
            // Read failures are dropped without a trace; any other exception leaves a note in the
            // task output.
            this.owner.log("\ntask run ERROR: " + e1.toString());
        } finally {
            FileUtils.closeQuietly(isr);
            FileUtils.closeQuietly(is);
        }

    }

}
