/*
 * Shutdown hook registered by ProcessTask.execute: when the JVM exits it terminates the owner
 * task, ending its process and deleting its temp folder, then prints a notice.
 */
package com.cylebex.task;

final class ShutdownHookThread extends Thread {

    private ProcessTask owner;

    ShutdownHookThread(ProcessTask owner) {

        this.owner = owner;

    }

    @Override
    public final void run() {

        // try to terminate prematurely
        owner.terminate();

        System.out.println(owner.logPrefix()
                + "task exec: thread shutdown hook sequence has been performed\n");

    }

}
