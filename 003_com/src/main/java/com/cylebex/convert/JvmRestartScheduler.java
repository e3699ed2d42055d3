/*
 * Parses daily HH:MM times and, once at least one is valid, starts a daemon thread that checks the
 * clock and logs a restart notice when a scheduled time arrives. scheduleRestarts must be called
 * to fill the schedule and start the thread; run returns at once if the schedule is empty.
 */
package com.cylebex.convert;

import com.cylebex.ConversionException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;

public final class JvmRestartScheduler extends Thread implements Runnable {
	private ArrayList schedule = null;

	JvmRestartScheduler()
	{
		// As a daemon, this thread does not keep the JVM alive.
		setDaemon(true);
	}

	public final void run()
	{
		if (schedule == null || schedule.size() == 0) {
			return;
		}

		try {
			// Waits three minutes before the first check, then samples every 40 seconds. A time
			// matches in its own minute or the minute after, so 02:30 is caught at 02:31 even if a
			// sample misses 02:30, and it may be logged more than once.
			final long timeout = 180 * 1000L;
			final long sleeping = 40 * 1000L;
			Thread.sleep(timeout);
			for (; ; ) {
				Thread.sleep(sleeping);
				Calendar cal = Calendar.getInstance();
				int curHour = cal.get(Calendar.HOUR_OF_DAY);
				int curMinute = cal.get(Calendar.MINUTE);
				for (int i = 0; i < schedule.size(); i++) {
					Integer[] pair = (Integer[]) schedule.get(i);
					if (pair != null && pair.length >= 2) {
						if (pair[0].intValue() == curHour        // hour
								&& (pair[1].intValue() == curMinute      // minute
								|| pair[1].intValue() == (curMinute - 1) // one min earlier
						)
								) {
							Log.info("jvm restart now (schedule: " + formatTime(pair) + ")");
						}
					}
				}
			}
		} catch (InterruptedException ix) {
			Log.info("jvm restart timer has been interrupted");
		} catch (Exception ex) {
			Log.error(ex.toString());
		}
	}

	public final void scheduleRestarts(String jvmDailyRestart)
	{
		if (jvmDailyRestart == null || jvmDailyRestart.length() == 0) {
			Log.info("jvm restart is NOT scheduled");
			return;
		}

		schedule = new ArrayList();

		// Tokens are split on spaces and commas, so "2:30, 14:5" gives the pairs 02:30 and 14:05.
		// A token without a colon is logged and skipped.
		StringTokenizer st = new StringTokenizer(jvmDailyRestart, " ,");
		while (st.hasMoreTokens()) {
			String token = com.cylebex.utils.FileUtils.nullToEmpty(st.nextToken()).trim();
			if (token.length() == 0) {
				continue;
			}
			try {
				int pos = token.indexOf(':');
				if (pos == -1) {
					throw new ConversionException("jvm restart time format error, time: " + token); 
				}
				int hour = com.cylebex.utils.FileUtils.toInt(token.substring(0, pos));
				int minute = com.cylebex.utils.FileUtils.toInt(token.substring(pos + 1));
				Integer[] pair = {hour, minute};
				schedule.add(pair);
			} catch (Exception e) {
				Log.error("Unable to parse jvm restart time: " + token);
			}
		}

		if (schedule.size() > 0) {
			for (int i = 0; i < schedule.size(); i++) {
				Integer[] pair = (Integer[]) schedule.get(i);
				Log.info("jvm restart schedule [" + (i + 1) + "] : " + formatTime(pair));
			}
			this.start();
		} else {
			Log.info("jvm restart is NOT scheduled");
		}
	}

	private static String formatTime(Integer[] pair)
	{
		return pair == null || pair.length < 2 ? "n/a"
				: (pair[0].intValue() < 10 ? "0" + pair[0] : pair[0]) + ":" + (pair[1].intValue() < 10 ? "0" + pair[1] : pair[1]);
	}
}
