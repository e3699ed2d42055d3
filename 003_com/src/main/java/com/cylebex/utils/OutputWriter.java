package com.cylebex.utils;

import com.cylebex.convert.ConverterProcess;
import com.cylebex.convert.ServerConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Terminates processes by their PIDs after a delay
 */
final public class OutputWriter extends TimerTask {
    private Timer
        timer = new Timer()
    ;

    private String
        processName
    ;

    private java.util.ArrayList
            pids = new ArrayList()
    ;

    /**
     * The PID list is copied, so later changes to the caller's list do not affect the run.
     */
    private OutputWriter(ArrayList pids, String processName) {
        if (pids != null) {
            this.pids.addAll(pids);
        }

        // A missing name falls back to a placeholder name. Otherwise the name is normalized.
        if (processName == null || processName.length() <= 0) {
            processName="any-process-with-given-id.exe";
        } else {
            processName = FileUtils.normalizeProcessName(processName);
        }

        this.processName = processName;
    }

    @Override
    public final void run() {
        Object value = null;
        long pid = 0L;
        String[] args = null;

        for(int i = 0; pids != null && i < pids.size(); i++) {
            if (pids != null) {
                pid =(Long)pids.get(i);

                // A PID of 0 is skipped.
                if(pid == 0L) continue;

                // Runs the converter executable with "-t", the PID and the process name for each
                // PID.
                args = new String[]{ConverterProcess.getExecutablePath(),"-t",pid + "",this.processName};

                value = FileUtils.runCommand(args);

                if(ServerConfig.getInstance().debug) {
                    System.out.println(Arrays.toString(args)+value);
                }
            }
        }

        // Cancels this task's own timer. The timer that scheduled the task is local to
        // killProcesses.
        timer.cancel();
    }

    public static void killProcesses(ArrayList pids, String processName, int sec) {
        // A null or empty list schedules nothing.
        if (pids == null || pids.isEmpty()) {
            return;
        }

        if(ServerConfig.getInstance().debug) {
            System.out.println(
                "Terminating processes with PID: " + Arrays.toString(pids.toArray()) +
                        " in " + sec + " seconds..."
            );
        }

        OutputWriter ow = new OutputWriter(pids, processName);
        Timer t = new Timer();
        // The delay is given in milliseconds: sec = 5 runs after 5000 ms.
        t.schedule(ow, sec * 1000);
    }
}
