#!/bin/sh
# Stands in for the office launcher the proxy expects in its working directory (soffice.sh; the
# vendor's is not to be had). The proxy starts each office worker with "-accept=<task id>,..." and
# calls this script to find and end the processes of a worker:
#   soffice.sh -l <task id>       lists them, one "pid [<pid> ]" line each
#   soffice.sh -k <task id>       kills them
#   soffice.sh -t <pid> [name]    kills one process
# A task id is the worker's connect string, e.g. socket,host=localhost,port=18600.

# process ids whose command line holds "-accept=<task id>,"
task_pids() {
    for dir in /proc/[0-9]*; do
        pid=${dir#/proc/}
        [ "$pid" = "$$" ] && continue
        args=$({ tr '\0' ' ' < "$dir/cmdline"; } 2>/dev/null) || continue
        case "$args" in
            *"-accept=$1,"*) echo "$pid" ;;
        esac
    done
}

case "$1" in
    -l)
        for pid in $(task_pids "$2"); do echo "pid [$pid ]"; done
        ;;
    -k)
        pids=$(task_pids "$2")
        [ -z "$pids" ] && { echo "no tasks: $2"; exit 0; }
        kill $pids 2>/dev/null
        sleep 1
        for pid in $pids; do
            [ -d "/proc/$pid" ] && kill -9 "$pid" 2>/dev/null
            echo "killed pid $pid"
        done
        ;;
    -t)
        kill -9 "$2" 2>/dev/null && echo "killed pid $2 ${3:-}" || echo "no process $2"
        ;;
    *)
        echo "usage: soffice.sh -l|-k <task id> | -t <pid> [name]" >&2
        exit 2
        ;;
esac
