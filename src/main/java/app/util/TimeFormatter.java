/*
 * Formats a signed millisecond duration into a shared static char buffer and prints it. printTime
 * and printTimeDiff call printTimeInternal with a field length of 0. printTimeInternal holds a
 * static lock while formatTime fills the buffer and the characters are copied into a String, so
 * concurrent callers cannot overwrite each other's output. formatTime splits the magnitude into
 * days, hours, minutes, seconds and milliseconds, and appendUnit writes each unit's digits and
 * suffix.
 */
package app.util;

import java.io.PrintWriter;

/**
 * Formats millisecond durations as compact strings such as "+1d2h3m4s5ms".
 */
public abstract class TimeFormatter {
	private static final Object lock = new Object();
	/**
	 * Grown when a field length exceeds its size; all callers share it under the lock.
	 */
	private static char[] buffer = new char[24];
	private static final int SECONDS_PER_MINUTE = 60;
	private static final int SECONDS_PER_HOUR = 60 * 60;
	private static final int SECONDS_PER_DAY = 24 * 60 * 60;

	// Number of characters a unit takes: its digits plus the given suffix length.
	private static int digitCount(int value, int suffixLength, boolean pad, int digits) {
		// Example: digitCount(5, 1, true, 2) returns 3 for "05h", and digitCount(0, 1, false, 0)
		// returns 0 because that unit is skipped.
		if (value > 99 || (pad && digits >= 3)) {
			return 3 + suffixLength;
		} else if (value > 9 || (pad && digits >= 2)) {
			return 2 + suffixLength;
		} else if (!pad && value <= 0) {
			return 0;
		} else {
			return 1 + suffixLength;
		}
	}
	/***********************************************************************
	 * Print the time as the difference between two times.  If end time is
	 * zero, "--" is printed.
	 * @param end the ending time
	 * @param start the starting time
	 * @param printer - Printer friendly object.
	 */
	public static void printTimeDiff(long end, long start, PrintWriter printer) {
		// An end time of 0 is treated as unset.
		if (end == 0) {
			printer.print("--");
		} else {
			long time = end - start;
			printTimeInternal(time, printer, 0);
		}
	}
	/*************************************************************************
	 * Print the time
	 */
	public static void printTime(long time, PrintWriter printer) {
		printTimeInternal(time, printer, 0);
	}

	public static void printTimeInternal(long time, PrintWriter printer, int fieldLength) {
		synchronized (lock) {
			int length = formatTime(time, fieldLength);
			// The String copy is taken inside the lock, before another caller can reuse the
			// buffer.
			printer.print(new String(buffer, 0, length));
		}
	}
	/********************************************************************
	 * Writes the formatted time into the buffer, padded with spaces up to
	 * the field length, and returns the number of characters written.
	 */
	private static int formatTime(long time, int field_len) {
		if (buffer.length < field_len) {
			buffer = new char[field_len];
		}

		final char[] local_buffer = buffer;

		if (time == 0) {
			int pos = 0;
			// Zero has no sign or unit: it gets field_len minus one spaces and then '0', so a
			// field length of 0 prints just "0".
			for (int padding = field_len - 1; padding > 0; padding--) {
				local_buffer[pos] = ' ';
				pos++;
			}

			local_buffer[pos] = '0';

			return pos + 1;
		}

		final boolean positive;
		final int msecs;
		int secs;
		int minutes;
		int hours;
		int days;

		if (time > 0) {
			positive = true;
		} else {
			positive = false;
			time = -time;
		}

		// Example: 90061005 ms gives msecs 5 and secs 90061, which the steps below split into 1
		// day, 1 hour, 1 minute and 1 second, printed as "+1d1h1m1s5ms".
		msecs = (int) (time % 1000);

		// Long division already truncates, so floor leaves the value unchanged before the int
		// cast.
		secs = (int) Math.floor(time / 1000);
		days = 0;
		hours = 0;
		minutes = 0;

		// A whole unit is carried up, so exactly 86400 seconds gives "+1d".
		if (secs >= SECONDS_PER_DAY) {
			days = secs / SECONDS_PER_DAY;
			secs -= days * SECONDS_PER_DAY;
		}

		if (secs >= SECONDS_PER_HOUR) {
			hours = secs / SECONDS_PER_HOUR;
			secs -= hours * SECONDS_PER_HOUR;
		}

		if (secs >= SECONDS_PER_MINUTE) {
			minutes = secs / SECONDS_PER_MINUTE;
			secs -= minutes * SECONDS_PER_MINUTE;
		}

		int pos = 0;

		if (field_len != 0) {
			int total_digit_count = digitCount(days, 1, false, 0);
			total_digit_count += digitCount(hours, 1, total_digit_count > 0, 2);
			total_digit_count += digitCount(minutes, 1, total_digit_count > 0, 2);
			total_digit_count += digitCount(secs, 1, total_digit_count > 0, 2);
			// The trailing +1 counts the sign. Example: 61005 ms with field_len 14 adds 2 for
			// "1m", 3 for "01s", 5 for "005ms" and 1, so 11 in total, and writes 3 leading spaces.
			total_digit_count += digitCount(msecs, 2, true, total_digit_count > 0 ? 3 : 0) + 1;

			for (int padding = field_len - total_digit_count; padding > 0; padding--) {
				local_buffer[pos] = ' ';
				pos++;
			}
		}

		local_buffer[pos++] = positive ? '+' : '-';

		final boolean zero_needed = field_len != 0;
		int suffix_pos;
		suffix_pos = appendUnit(local_buffer, days, 'd', pos, false, 0);
		// Once any unit has been written, later units print even when they are zero, so 86400000
		// ms yields "+1d0h0m0s0ms".
		suffix_pos = appendUnit(local_buffer, hours, 'h', suffix_pos, suffix_pos != pos, zero_needed ? 2 : 0);
		suffix_pos = appendUnit(local_buffer, minutes, 'm', suffix_pos, suffix_pos != pos, zero_needed ? 2 : 0);
		suffix_pos = appendUnit(local_buffer, secs, 's', suffix_pos, suffix_pos != pos, zero_needed ? 2 : 0);
		// Milliseconds are always written; they are padded to three digits only in a fixed-width
		// field with an earlier unit.
		suffix_pos = appendUnit(local_buffer, msecs, 'm', suffix_pos, true, (zero_needed && suffix_pos != pos) ? 3 : 0);
		// Together with the 'm' written as the unit above, this forms the "ms" suffix.
		local_buffer[suffix_pos++] = 's';

		return suffix_pos;
	}

	private static int appendUnit(
		final char[] local_buffer,
		int value,
		final char unit,
		int pos,
		final boolean always,
		final int zero_length
	) {
		if (always || value > 0) {
			final int start = pos;

			// Parsed as (always && zero_length >= 3) || value > 99, so the hundreds digit is
			// forced only for units that are always written.
			if (always && zero_length >= 3 || value > 99) {
				final int num = value / 100;

				local_buffer[pos] = (char) (num + '0');
				pos++;

				value -= num * 100;
			}

			// A tens digit is also written whenever a hundreds digit was, so 105 gives "105" and a
			// forced 5 gives "005".
			if (always && zero_length >= 2 || value > 9 || pos != start) {
				final int num = value / 10;

				local_buffer[pos] = (char) (num + '0');
				pos++;

				value -= num * 10;
			}

			local_buffer[pos] = (char) (value + '0');
			pos++;
			local_buffer[pos] = unit;
			pos++;
		}


		return pos;
	}
}
