/*
 * Runs and supervises one external soffice converter instance as a pooled worker, with a
 * per-instance profile directory and a connect string derived from its instance number. start()
 * builds the command line and retries launch(); on Unix the process is run directly and tracked by
 * a task id equal to the connect string, while elsewhere a launcher helper runs it and reports a
 * process id. waitForConnection() repeats tryConnect() until the UNO connection, bridge and remote
 * component context are filled in. ensureHealthy() and restart() chain stopInstance(), start() and
 * waitForConnection(), with pid and taskId shared as the "already launched" marker. start() is
 * overridden without calling super.start(), so launching runs on the caller's thread.
 */
package com.cylebex.convert;

import com.cylebex.ConversionException;
import com.cylebex.Version;
import com.cylebex.task.Watchdog;
import com.cylebex.utils.FileUtils;
import com.sun.star.bridge.XBridge;
import com.sun.star.bridge.XBridgeFactory;
import com.sun.star.connection.NoConnectException;
import com.sun.star.connection.XConnection;
import com.sun.star.connection.XConnector;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

import java.io.IOException;
import java.util.ArrayList;

/**
 * A helper class for watching the running ODC process.
 */
public final class ConverterProcess extends Thread {

    /**
     * Takes host and port from the provider's settings. A configured port of 0 selects a named
     * pipe; otherwise each instance gets the base port plus its number, e.g. workerPort 8100 and
     * instance 2 give 8102, so instances never share a socket.
     */
    public ConverterProcess(int instanceNumber, String dir, ContextProvider c) {
        this.instanceNumber = instanceNumber;
        directory = dir;
        contextProvider = c;
        config = c.settings;
        connectHost = config.workerHost;
        if (config.workerPort == 0) {
            connectPort = 0;
        } else {
            connectPort = config.workerPort + instanceNumber;
        }
    }

    /**
     * The helper lives in the JVM's working directory, not in config.programDirectory. launch()
     * runs it to start soffice, terminate() passes it "-t pid", and killAllTasks() passes it "-k"
     * or "-l" with the task id.
     */
    public static String getExecutablePath() {
        String execPath = null;
        String sofficeName = "soffice";
        if (FileUtils.isUnix()) {
            execPath = FileUtils.joinPath(System.getProperty("user.dir"), sofficeName + ".sh");
        } else {
            execPath = FileUtils.joinPath(System.getProperty("user.dir"), sofficeName + ".bin");
        }
        return execPath;
    }

    /**
     * Get process id of the Windows process
     *
     */
    private long findProcessId(String tool, String processName, int serverPort, boolean logOutput) {
        long pid = 0L;
        // With logging on, up to four passes run with a sleep between failed passes; without
        // logging there is a single pass, as used by killStaleProcesses.
        int retries = (logOutput)? 4 : 1;
        for (int next = 1; pid == 0L && next <= retries; next++) {
            pid = 0L;
            String searchResults = null;
            // Name and port marker are lowercased, as is every output line below, so the match
            // ignores case.
            String searchProcessName = processName.toLowerCase();
            String searchServer = "port=" + serverPort;
            searchServer = searchServer.toLowerCase();
            // Backslashes are used because the path is embedded in a command run by the Windows
            // shell.
            String outputFile = FileUtils.tempFileName("pslist", ".txt").replace('/', '\\');
            // The query writes caption, command line and process id of every process with this
            // caption into outputFile; the console output returned by runProcess is used only for
            // the warning log.
            String searchComand = tool + " /OUTPUT:\"" + outputFile + "\" PROCESS WHERE (caption=\"" + searchProcessName + "\") GET Caption,Commandline,Processid";
            String cmdFile = FileUtils.tempFileName("pslist", ".cmd");
            FileUtils.writeFile(cmdFile, searchComand.getBytes());
            searchResults = FileUtils.runProcess(new String[] { cmdFile }, 3, false, true);
            ArrayList listResult = FileUtils.readLines(outputFile, false);
            for (int j = 0; j < listResult.size(); j++) {
                String s = (String) listResult.get(j);
                s = s.toLowerCase();
                // A line qualifies only if it starts with the process name and its command line
                // contains "port=N", which comes from the "-accept=...port=N" argument that
                // start() adds.
                if (s.indexOf(searchProcessName) == 0) {
                    if (s.indexOf(searchServer) > 0) {
                        // The line is split on single spaces; after the name token is seen, tokens
                        // are scanned from the end and the first one that parses above zero is
                        // taken. For example "soffice.bin  ... port=8102,tcpnodelay=1;urp;  4312"
                        // yields 4312.
                        String[] aux = s.split(" ");
                        for (int ak = 0; ak < aux.length; ak++) {
                            if (aux[ak].indexOf(searchProcessName) == 0) {
                                // the process id is the last numeric column of the line
                                for (int km = aux.length - 1; km > 0; km--) {
                                    long pp = FileUtils.parseLong(aux[km]);
                                    if (pp > 0L) {
                                        pid = pp;
                                        break;
                                    }
                                }
                            }
                            if (pid > 0L)
                                break;
                        }
                        if (pid > 0L)
                            break;
                    }
                }
            }
            if (pid == 0L && logOutput) {
                Log.warn(this.getWorkerName() + " [2] Process id not found, retry: " + next);
                Log.warn(this.getWorkerName() + " " + searchResults);
            }
            // Both temporary files are removed on every pass, whether or not a pid was found.
            FileUtils.deleteFile(outputFile);
            FileUtils.deleteFile(cmdFile);
            if (pid == 0L && retries > 1) {
                FileUtils.sleep(500, 500);
            }
        }
        return pid;
    }

    /**
     * Get label with tid or pid depending on operating system
     *
     */
    private String getIdLabel() {
        // Version.usesTaskIds picks the label, so logs show the task id even if a pid is also set.
        if (Version.usesTaskIds) {
            return "tid: " + FileUtils.nullToEmpty(taskId);
        }
        return "pid: " + pid;
    }

    /**
     * Launch ODC instance.
     *
     */
    @Override
    public final void start() {
        // A non-zero pid or a non-empty task id means an instance was already launched; restart()
        // clears both before calling start() so that this guard lets it through.
        if (pid > 0L || FileUtils.nullToEmpty(taskId).length() > 0) {
            Log.warn(this.getWorkerName() + " Office Document Converter instance has been launched already (" + getIdLabel() + ")");
            return;
        }

        if (isShutdown()) {
            Log.info(this.getWorkerName() + " is shutdowned (new instance start aborted)...");
            return;
        }

        Log.info(this.getWorkerName() + " is starting new Office Document Converter instance");

        final String ENVIRON_OPTION = "soffice";
        String guiOption = "-invisible";

        // A visible worker leaves guiOption as an empty argument in the command array.
        if (this.config.workerVisible) {
            guiOption = "";
        }

        // On Unix the connect string doubles as the task id. This non-empty value makes launch()
        // skip the helper route and run the command directly, and killAllTasks() later passes it
        // to the helper.
        if (FileUtils.isUnix()) {
            taskId = getConnectString();
        } else {
            taskId = "";
        }

        // The per-instance UserInstallation directory keeps profiles apart. The -accept string is
        // the same one tryConnect() dials, so the two stay in step.
        String [] cmd = {
                FileUtils.normalizePath(FileUtils.resolvePath(this.config.programDirectory, ENVIRON_OPTION)),
                "-env:UserInstallation=" + directory,
                "-nofirststartwizard", "-nolockcheck",
                "-nologo", "-nodefault", "-norestore", "-headless", guiOption,
                "-accept=" + getConnectString() + ",tcpNoDelay=1;urp;"
        };

        try {
            int loop = 1;
            boolean hasStarted = false;
            // Each attempt waits startupDelay first. An attempt counts as started unless launch()
            // throws IOException; after a failure it waits twice sleepingDelay before trying
            // again. With launchAttempts 3, the first two failures log at info level and the third
            // at error level.
            while (loop <= ServerConfig.launchAttempts) {
                if (this.isShutdown()) {
                    Log.info(this.getWorkerName() + " is shutdowned (new instance launch aborted)...");
                    return;
                }
                FileUtils.sleep(this.config.startupDelay, 500);
                hasStarted = true;
                try {
                    launch(cmd);
                }
                catch (IOException ex) {
                    if (loop == ServerConfig.launchAttempts) {
                        Log.error(this.getWorkerName() + " Cannot launch " + this.getWorkerName() + " server instance; command = " + FileUtils.join(cmd, " "));
                    }
                    String message = this.getWorkerName() + " Retrying to start the " + this.getWorkerName() + " server instance again... (" + loop + " / " + ServerConfig.launchAttempts + ") ";
                    if (loop < ServerConfig.launchAttempts) {
                        Log.info(message);
                    } else {
                        Log.error(message);
                    }
                    hasStarted = false;
                }
                if (hasStarted)
                    break;
                loop++;
                FileUtils.sleep(2 * this.config.sleepingDelay, 3000);
            }
            // Thrown into the IOException handler below, so exhausted retries and launch errors
            // are handled alike.
            if (!hasStarted) {
                throw new IOException("Unable to instantiate Office Document Converter Server.");
            }
        }
        catch (IOException ex) {
            // The first instance (number 0) is required: its failure raises ConversionException.
            // Because that exception is thrown inside a catch block, the later catch (Exception)
            // does not intercept it. Other instances only log advice and return.
            if (this.instanceNumber <= 0) {
                Log.error("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                Log.error("!                                                                           !");
                Log.error("!  Unable to launch at least one Office Document Converter server instance  !");
                Log.error("!  Proxy server can NOT run                                                 !");
                Log.error("!                                                                           !");
                Log.error("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                throw new ConversionException("Office Document Converter failed to start");
            }
            Log.error("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            Log.error("!                                                                                               !");
            Log.error("!  Increase your memory or decrease the value of 'odc_instances' in proxyserver_jar.properties  !");
            Log.error("!                                                                                               !");
            Log.error("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        }
        catch (Exception e) {
            // Any other failure is logged with the full command; if jvmRestartWhenIrresponsive is
            // set, the JVM exits with status 1.
            Log.error("Unhandled exeption has occured while launching Office Document Converter (command=" + FileUtils.join(cmd, " ") + ") ");
            Log.error(e.toString());
            if (this.config.jvmRestartWhenIrresponsive) {
                System.exit(1);
            }
        }
    }

    public final long getPid() {
        return pid;
    }

    /**
     * Never returns null, so callers can test length directly.
     */
    public final String getTaskId() {
        return FileUtils.nullToEmpty(taskId);
    }

    /**
     * Launch executable for this process instance.
     *
     */
    private void launch(String[] command) throws IOException {
        // UNO handles from a previous instance are cleared so nothing talks to a dead process;
        // tryConnect() fills them again.
        connection = null;
        bridge = null;
        context = null;

        String sofficeexec = getExecutablePath();
        runtime = Runtime.getRuntime();
        Log.info(this.getWorkerName() + " is launching Office Document Converter (port: " + connectPort + ")");
        if (sofficeexec.length() > 0) {
            String taskSearchName = FileUtils.nullToEmpty(taskId);
            // The helper route runs only when taskId is empty, which start() arranges on non-Unix
            // systems.
            if (taskSearchName.length() == 0) {
                String [] params = {sofficeexec};
                // The helper path becomes argv[0] and every later argument is wrapped in double
                // quotes, so paths with spaces reach soffice as single arguments.
                command = (String[])FileUtils.concat(new String[][] { params, command });
                for (int n = 1; n < command.length; n++) {
                    command[n] = '"' + command[n] + '"';
                }

                // Post-increment means the first launch skips the cleanup. Every later launch (a
                // retry or a restart) first removes soffice processes still bound to this port.
                if (launchCount++ > 0) {
                    killStaleProcesses();
                }

                final String SUCCESS = "Success, process id:";
                // The helper is expected to print "Success, process id:" followed by the pid; the
                // search ignores case.
                String result = FileUtils.runProcess(command, 10, true, false);
                int begin = result.toLowerCase().indexOf(SUCCESS.toLowerCase());
                if (begin == -1) {
                    Log.warn(this.getWorkerName() + " " + result);
                    Log.warn(this.getWorkerName() + " [0] Process id not found");
                }

                // On Windows, when the marker is missing, the pid is looked up by port through the
                // configured wmicTool. A result string is then built in the helper's own format so
                // that one parser below handles both sources.
                if (begin == -1 && FileUtils.isWindows()) {
                    long pidEx = findProcessId(ServerConfig.getInstance().wmicTool, "soffice.exe", connectPort, true);
                    if (pidEx > 0L) {
                        result = SUCCESS + " " + pidEx + "    ";
                    } else {
                        Log.warn(this.getWorkerName() + " [0] Process id not found (using wmic tool)");
                    }
                }

                begin = result.toLowerCase().indexOf(SUCCESS.toLowerCase());

                if (begin == -1) {
                    Log.warn(this.getWorkerName() + " " + result);
                    Log.warn(this.getWorkerName() + " [1] Process id not found");
                    throw new IOException(this.getWorkerName() + " Process id not found.");
                }

                // Text after the marker is trimmed and cut at the first space, e.g. "Success,
                // process id: 5120    " gives "5120" and pid 5120.
                String aux = result.substring(begin + SUCCESS.length()).trim();

                int end = aux.indexOf(" ");
                if (end >= 0) {
                    aux = aux.substring(0, end);
                }
                aux = aux.trim();

                long ppid = FileUtils.parseLong(aux);

                // A value that does not parse above zero is treated as no pid; the IOException
                // then makes start() count the attempt as failed.
                if (ppid > 0L) {
                    pid = ppid;
                } else {
                    pid = 0L;
                }

                if (pid == 0L) {
                    Log.warn(this.getWorkerName() + " " + result);
                    Log.warn(this.getWorkerName() + " [2] Process id not found.");
                    throw new IOException(this.getWorkerName() + " Process id not found.");
                } else {
                    Log.info(this.getWorkerName() + " " + result);
                    Log.info(this.getWorkerName() + " process id : " + pid);
                    Log.info(this.getWorkerName() + "  directory : " + directory);
                    Log.info(this.getWorkerName() + "    accepts : " + getConnectString());
                }

                // The helper route never sets process, so terminate() relies on pid there.
                return;
            }
        }

        // Direct route: process is kept so terminate() can destroy it; pid stays 0 and the task id
        // identifies the instance.
        process = runtime.exec(command);


        if (process != null) {
            Log.info(this.getWorkerName() + "   task id : " + FileUtils.nullToEmpty(taskId));
            Log.info(this.getWorkerName() + " directory : " + directory);
            Log.info(this.getWorkerName() + "   accepts : " + getConnectString());
        }
    }

    /**
     * Terminate this process instance.
     *
     */
    private void terminate() {
        // Exceptions from close and destroy are swallowed so the pid and task cleanup below still
        // runs.
        if (process != null) {
            try {
                connection.close();
            }
            catch (Exception exception) {}
            try {
                process.destroy();
            }
            catch (Exception exception) {
            }

            Log.info(this + " destroyed");
            process = null;
        }

        if (pid > 0L) {
            Log.info(this.getWorkerName() + " is terminating Office Document Converter instance (" + getIdLabel() + ")");
            // The helper's "-t" option is given the recorded pid and the process name.
            String [] killArgs = {getExecutablePath(), "-t", pid + "", "soffice"};
            String output = FileUtils.executeCommand(killArgs);
            Log.info(output);
        }

        // Both cleanups always run; killAllTasks() returns at once with no task id, and
        // killStaleProcesses() returns at once off Windows.
        killAllTasks();
        killStaleProcesses();
    }

    /**
     * Pre start checks of ODC process.
     */
    public final void killStaleProcesses() {
        // Windows only. It first looks for soffice.bin on this port and kills it, then checks
        // again. Only when a soffice.bin was found does it go on to soffice.exe on the same port.
        if (!FileUtils.isWindows()) {
            return;
        }

        Log.info(this.getWorkerName() + " is pre-checking Office Document Converter binary processs instance (port: " + connectPort + ")");
        // This overwrites the pid field: after a kill that worked it ends at 0, and launch() sets
        // it again after calling here.
        pid = findProcessId(ServerConfig.getInstance().wmicTool, "soffice.bin", connectPort, false);
        if (pid > 0L) {
            killProcess(pid);
            pid = findProcessId(ServerConfig.getInstance().wmicTool, "soffice.bin", connectPort, false);
            if (pid == 0L) {
                Log.info(this.getWorkerName() + " Office Document Converter binary processs instance has been successfully terminated (port: " + connectPort + ")");
            } else {
                Log.warn(this.getWorkerName() + " Unable to terminate Office Document Converter binary processs instance (port: " + connectPort + ")");
            }

            Log.info(this.getWorkerName() + " is pre-checking Office Document Converter processs running in background (port: " + connectPort + ")");
            long backgroundPid = findProcessId(ServerConfig.getInstance().wmicTool, "soffice.exe", connectPort, false);
            if (backgroundPid <= 0L) {
                Log.info(this.getWorkerName() + " Office Document Converter processs pre-check successful (port: " + connectPort + ")");
                return;
            }
            killProcess(backgroundPid);
            if (findProcessId(ServerConfig.getInstance().wmicTool, "soffice.exe", connectPort, false) == 0L) {
                Log.info(this.getWorkerName() + " Office Document Converter processs instance has been successfully terminated (port: " + connectPort + ")");
            } else {
                Log.warn(this.getWorkerName() + " Unable to terminate Office Document Converter processs instance (port: " + connectPort + ")");
            }
        } else {
            Log.info(this.getWorkerName() + " Office Document Converter binary processs pre-check successful (port: " + connectPort + ")");
        }
    }

    /**
     * Delete process with the specified pid
     *
     */
    private void killProcess(long pid) {
        // The parameter shadows the pid field; a zero id is ignored. The delete query is written
        // to a temporary .cmd file and run, like the search in findProcessId.
        if (pid == 0L)
            return;
        String searchComand = ServerConfig.getInstance().wmicTool + " PROCESS WHERE (processid=" + pid + ") DELETE";

        String cmdFile = FileUtils.tempFileName("pslist", ".cmd");
        FileUtils.writeFile(cmdFile, searchComand.getBytes());
        String args[] = { cmdFile };

        Log.info(this.getWorkerName() + " Deleting running process (process id:" + pid + ")");
        String searchResults = FileUtils.runProcess(args, 3, false, true);
        Log.info(this.getWorkerName() + " Process deleted (process id:" + pid + "), output: " + searchResults);
        FileUtils.deleteFile(cmdFile);
    }

    /**
     * Kill all tasks of this process instance.
     *
     */
    private void killAllTasks() {
        try {

            // An empty task id means the helper route was used, so there is nothing to kill here.
            if (FileUtils.nullToEmpty(taskId).length() <= 0) {
                return;
            }

            Log.info(this.getWorkerName() + " is terminating Office Document Converter instance (" + getIdLabel() + ")");

            // kill all tasks
            String [] killArgs = {getExecutablePath(), "-k", FileUtils.nullToEmpty(taskId) + ""};
            String output = FileUtils.executeCommand(killArgs);
            Log.info(this.getWorkerName() + " " + output);

            // kill all processes, if there are still running tasks
            int maxLoop = 5;
            ArrayList<Long> pidList = null;
            for (int loop = 0; loop < maxLoop; loop++) {

                // Check task list
                String [] listArgs = {getExecutablePath(), "-l", FileUtils.nullToEmpty(taskId) + ""};
                String taskList = FileUtils.executeCommand(listArgs);
                Log.info(this.getWorkerName() + " " + taskList);

                // Check tasks termination (no running tasks with the task id)
                String PROCESS_PID = "pid [";
                String PROCESS_CLOSE = "]";
                int begin = taskList.indexOf(PROCESS_PID);
                if (begin == -1) {
                    Log.info(this.getWorkerName() + " All process tasks have been terminated succesfully, task id: " + FileUtils.nullToEmpty(taskId));
                    break;
                }

                Log.info(this.getWorkerName() + " Process termination loop: " + (loop + 1) + ", task id: " + FileUtils.nullToEmpty(taskId));

                // List of process tasks to be terminated
                pidList = new ArrayList<Long>();
                while (begin != -1) {
                    int close = taskList.indexOf(PROCESS_CLOSE, begin);
                    if (close == -1) {
                        break;
                    }

                    // Each id is parsed from the text after "pid [" up to the character before the
                    // closing bracket; a result of 0 is logged and left out of the kill list.
                    String task = taskList.substring(begin + PROCESS_PID.length(), close - 1).trim();
                    Long val = Long.valueOf(FileUtils.parseLong(task));
                    if (val == 0L) {
                        Log.warn(this.getWorkerName() + " Error: parsed process id value is zero (0), begin: " + begin + ", end: " + close + ", task id: " + FileUtils.nullToEmpty(taskId));
                    } else {
                        pidList.add(val);
                    }
                    begin = taskList.indexOf(PROCESS_PID, close);
                }

                // When entries exist but none parse, one more helper kill is tried and the rounds
                // stop.
                if (pidList.size() == 0) {
                    Log.warn(this.getWorkerName() + " Unable to parse process id list, task id: " + FileUtils.nullToEmpty(taskId));
                    Log.warn(this.getWorkerName() + " Trying to terminate the process tasks once again, task id: " + FileUtils.nullToEmpty(taskId));
                    killArgs = new String[] {getExecutablePath(), "-k", FileUtils.nullToEmpty(taskId) + ""};
                    output = FileUtils.runCommand(killArgs);
                    Log.info(this.getWorkerName() + " " + output);
                    break;
                }

                for (int j = 0; j < pidList.size(); j++) {
                    Long val = pidList.get(j);
                    Log.info(this.getWorkerName() + " Terminating process (" + getIdLabel() + ")");
                    String [] runParams = {"kill", "-9", val.longValue() + ""};
                    String result = FileUtils.runCommand(runParams);
                    Log.info(result);
                    FileUtils.sleep(250, 100);
                }
                FileUtils.sleep(this.config.shutdownDelay, 500);
            }

            // A final listing after the rounds triggers one last helper kill if tasks remain.
            String[] listArgs = {getExecutablePath(), "-l", FileUtils.nullToEmpty(taskId) + ""};
            String taskList = FileUtils.runCommand(listArgs);
            if (taskList.indexOf("pid [") != -1) {
                Log.info(this.getWorkerName() + " " + taskList);
                Log.warn(this.getWorkerName() + " Error: unable to terminate some tasks of the process with task id: " + FileUtils.nullToEmpty(taskId));
                Log.warn(this.getWorkerName() + " Trying to terminate the process tasks once again, task id: " + FileUtils.nullToEmpty(taskId));
                final String[] cmdrunArgs = {getExecutablePath(), "-k", FileUtils.nullToEmpty(taskId) + ""};
                final String result = FileUtils.runCommand(cmdrunArgs);
                Log.info(result);
            }

            // Clearing the task id lets start() launch again. An exception above skips this line,
            // so the id then stays set.
            taskId = "";
        }
        catch (Exception exc) {
            Log.warn("An unexpected error has occured in 'killAllTasks' method: " + exc.toString());
        }
    }

    public final synchronized boolean isShutdown() {
        return shutdown;
    }

    /**
     * Once set, shutdown stays true: start() aborts, waitForConnection() returns true without a
     * connection, and ensureHealthy() stops restarting.
     */
    public final void requestShutdown(boolean flag) {
        Log.info(this.getWorkerName() + " is shutdowned (signal received)...");
        shutdown = true;
    }

    /**
     * Terminates the ODC desktop and kills the instance if it does not react
     * or is identified by a process or task id.
     *
     */
    public final void stopInstance() {
        // With a live UNO context, a DesktopTerminator thread is started and joined for at most
        // shutdownDelay. If a pid or task id exists, terminate() runs whatever the outcome;
        // otherwise it runs only if that thread is still alive. With no context, terminate() runs
        // at once.
        if (context != null) {
            Thread t = new DesktopTerminator(context);
            Log.info(this.getWorkerName() + " terminating " + this);
            t.start();
            try {
                t.join(this.config.shutdownDelay);
            } catch (InterruptedException exception) {
            }
            if (pid > 0L || FileUtils.nullToEmpty(taskId).length() > 0) {
                terminate();
            } else if (t.isAlive()) {
                StringBuilder buf = new StringBuilder();
                buf.append("<ODCProcess " + directory + "; process=" + process + "; connectStr=" + getConnectString() + "; usage=" + usageCount + " " + getIdLabel() + " >");
                buf.append(" did not react on terminate, killing this instance");
                Log.warn(buf.toString());
                terminate();
            } else {
                Log.info(this + " terminated");
            }
            context = null;
        } else {
            terminate();
        }
        // runtime is set by launch(), so this expects at least one prior launch.
        runtime.gc();
    }

    /**
     * ODC process restart.
     *
     */
    public final synchronized boolean restart() {
        // While the restarting flag is set, a further call returns true at once without stopping
        // anything.
        if (isRestarting()) {
            Log.info(this + " is already restarting");
            return true;
        }
        restarting = true;

        stopInstance();
        try {
            Thread.sleep(this.config.shutdownDelay);
        } catch (InterruptedException ex) {
        }
        runtime.gc();

        // Ids are cleared so the already-launched guard in start() does not reject the relaunch.
        pid = 0L;
        taskId = "";
        start();
        // The relaunched instance gets workerStartupDelay milliseconds to accept a connection. On
        // failure it is stopped again and false is returned; on success the usage counter restarts
        // from zero.
        if (!waitForConnection(this.config.workerStartupDelay)) {
            Log.warn("could not restart Office Document Converter process instance " + this + ", terminating");
            stopInstance();
            restarting = false;
            return false;
        }
        usageCount = 0;
        restarting = false;
        return true;
    }

    /**
     * Dials the same connect string given to soffice's -accept, builds a urp bridge over it, and
     * asks for the remote component context. The fields are assigned only after all three steps
     * succeed, so a partial attempt never replaces them. NoConnectException means the instance is
     * not up yet and is logged at info level; other exceptions are logged as warnings. Both return
     * false.
     */
    private boolean tryConnect(int loop, int maxLoop) {
        XComponentContext nlcontext = null;
        XBridge lbridge = null;
        XConnection lconnection = null;
        try {
            XComponentContext lcontext = contextProvider.getComponentContext();
            Object connector = lcontext.getServiceManager().createInstanceWithContext("com.sun.star.connection.Connector", lcontext);
            XConnector xc = (XConnector) UnoRuntime.queryInterface(XConnector.class, connector);
            lconnection = xc.connect(getConnectString());
            if (lconnection == null) {
                throw new com.sun.star.connection.NoConnectException("cannot connect to ODC (connector.connect has returned null)");
            }
            XBridgeFactory bf = contextProvider.getBridgeFactory();
            lbridge = bf.createBridge("", "urp", lconnection, null);
            if (lbridge == null) {
                throw new com.sun.star.connection.NoConnectException("cannot create ODC bridge using bridge factory");
            }
            Object rContext = lbridge.getInstance("StarOffice.ComponentContext");
            nlcontext = (XComponentContext) UnoRuntime.queryInterface(XComponentContext.class, rContext);
            if (nlcontext == null) {
                throw new com.sun.star.connection.NoConnectException("cannot get ODC instance of XComponentContext");
            }
            connection = lconnection;
            bridge = lbridge;
            context = nlcontext;
            return true;
        }
        catch (NoConnectException e) {
            Log.info(this + " [" + loop + " / " + maxLoop + "] not yet responsive : " + e);
            Log.info(this + " [" + loop + " / " + maxLoop + "] instance not responsive, retrying to connect... (connection: " + lconnection + " bridge: " + lbridge + " context: " + nlcontext + ")");
        }
        catch (Exception err) {
            Log.warn(this.getWorkerName() + " could not connect to Office Document Converter instance");
        }
        return false;
    }

    public final boolean waitForConnection(int maxWaitMilliseconds) {
        long startConnect = System.currentTimeMillis();

        boolean timeout = false;
        int loop = 1;
        // Integer division: 30000 ms with a 500 ms interval gives 60 attempts. A sleepingDelay
        // of zero throws ArithmeticException here.
        int maxLoop = maxWaitMilliseconds / this.config.sleepingDelay;

        while (!tryConnect(loop++, maxLoop)) {
            // Ends on whichever comes first: elapsed wall time beyond maxWaitMilliseconds or the
            // attempt counter reaching maxLoop. Because loop is post-incremented, with maxLoop 10
            // at most nine attempts run; if maxWaitMilliseconds is below sleepingDelay, maxLoop
            // is 0 and the first failed attempt ends the wait.
            if (System.currentTimeMillis() - startConnect > maxWaitMilliseconds || loop >= maxLoop) {
                timeout = true;
                break;
            }
            // A shutdown during the wait ends it with true, though no connection exists.
            if (isShutdown()) {
                return true;
            }
            try {
                Thread.sleep(this.config.sleepingDelay);
            }
            catch (InterruptedException ie) {
            }
        }

        // A timed-out wait ends the JVM with status 1 when jvmRestartWhenIrresponsive is set,
        // before any return value is seen.
        if (timeout && this.config.jvmRestartWhenIrresponsive) {
            Log.error("jvm restart now (worker instance irresponsive)");
            System.exit(1);
        }

        if (isShutdown()) {
            return true;
        }

        if (timeout) {
            Log.warn("time-out for process attempting to connect");
            return false;
        }

        return true;
    }

    public final void acquire() {
        // The counter feeds the usage limit in ensureHealthy(), and lastUsed feeds getIdleTime().
        usageCount++;
        lastUsed = System.currentTimeMillis();
        // The previous watchdog is sent state 2 before being replaced by a new one armed with
        // workerTimeout; a HeartbeatThread is also started for this worker.
        notifyMonitor();
        monitor = new Watchdog(this.config.workerTimeout, "" + this);
        monitor.start();
        HeartbeatThread cb = new HeartbeatThread(this);
        cb.start();
    }

    public final String getMonitorInfo() {
        if (monitor != null) {
            return monitor.getLabel();
        }
        return "";
    }

    public final void notifyMonitor() {
        if (monitor != null) {
            monitor.setState(2);
        }
    }

    public final long getIdleTime() {
        // Elapsed time is measured from the last acquire(), as stored in lastUsed.
        return System.currentTimeMillis() - FileUtils.toLong(lastUsed);
    }

    public final void markIdle() {
        lastUsed = null;
        notifyMonitor();
    }

    /**
     * Checks if this ODC process is alive.
     *
     */
    public final boolean checkResponsive() {
        // Responsiveness is reported by a ConnectionCheckThread started with this worker and its
        // configuration.
        ConnectionCheckThread cb = new ConnectionCheckThread(this, this.config);
        cb.start();
        return cb.isResponsive();
    }

    public final synchronized boolean isRestarting() {
        return restarting;
    }

    /**
     * Make sure the ODC process is healthy and restart if needed.
     *
     */
    public final boolean ensureHealthy() {
        // The liveness check runs only for a launched instance. The usage limit is checked whether
        // or not it is launched, against config.randomUsageCount(), which is called anew on each
        // check. The result is true when nothing needs doing, else restart()'s result.
        if (pid > 0L || FileUtils.nullToEmpty(taskId).length() > 0) {
            if (!checkResponsive() && !isShutdown()) {
                Log.info(this.getWorkerName() + " instance " + this + " is not responsive anymore, restarting");
                return restart();
            }
        }
        if (usageCount >= this.config.randomUsageCount() && !isShutdown()) {
            Log.info(this.getWorkerName() + " max usage count for the instance of " + this + " reached, restarting");
            return restart();
        }
        return true;
    }

    private String getConnectString() {
        if (connectPort == 0) {
            // Pipe names count from 1, e.g. instance 0 gives "pipe,name=convert2swf-instance-1";
            // the socket form is e.g. "socket,host=localhost,port=8102".
            return "pipe,name=convert2swf-instance-" + (instanceNumber + 1);
        }
        return "socket,host=" + connectHost + ",port=" + connectPort;
    }

    @Override
    public final String toString() {
        // Produces e.g. "Worker-3 (1 use, pid: 4312)", with the plural dropped only for exactly
        // one use.
        return this.getWorkerName() + " (" + usageCount + " use" + ((usageCount == 1) ? "" : "s") + ", " + getIdLabel() + ")";
    }

    public final boolean isActive() {
        // Any remaining process handle, id or bridge counts as active, even when the instance no
        // longer answers.
        return (process != null) || (pid != 0) || FileUtils.nullToEmpty(taskId).length() != 0 || (bridge != null);
    }

    private String getWorkerName() {
        return "Worker-" + (instanceNumber + 1);
    }

    public final synchronized XComponentContext getContext() {
        return context;
    }

    public final synchronized XBridge getBridge() {
        return bridge;
    }

    /**
     * Normalize directory path returning valid path usable for launching ODC with
     * '-env:UserInstallation' parameter.
     */
    public final void normalizeDirectory() {
        directory = FileUtils.cleanPath(directory);
        if (directory != null && directory.length() > 6) {
            FileUtils.deleteDirectory(directory);
            FileUtils.makeDirectories(directory);
            directory = FileUtils.cleanPath(directory);
        }
        if (directory != null && directory.length() > 0 && !directory.startsWith("file:///")) {
            directory = FileUtils.isWindows() ? "file:///" + directory : "file://" + directory;
            directory = directory.replace(" ", "%20");
        }
    }

    ServerConfig config;
    private String directory;
    /**
     * Zero-based; worker and pipe names add 1.
     */
    private Integer instanceNumber;
    private Integer usageCount = 0;
    /**
     * Null after markIdle() until the next acquire().
     */
    private Long lastUsed = null;
    private XBridge bridge = null;
    private XComponentContext context = null;
    private XConnection connection = null;
    private ContextProvider contextProvider;
    private Runtime runtime = null;
    private Process process = null;
    /**
     * 0 selects the named pipe in getConnectString().
     */
    private int connectPort = 0;
    private String connectHost = "";
    Watchdog monitor = null;
    /**
     * 0 means no known pid; set only on the helper route, and overwritten by killStaleProcesses().
     */
    private long pid = 0L;
    /**
     * Empty means no task; on Unix it holds the connect string from start() until killAllTasks()
     * finishes.
     */
    private String taskId = "";
    private boolean restarting = false;
    private boolean shutdown = false;
    /**
     * Counts launch() calls that reach the helper route; only the first skips
     * killStaleProcesses().
     */
    private int launchCount = 0;
}
