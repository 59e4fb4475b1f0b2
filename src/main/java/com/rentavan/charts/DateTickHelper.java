/*
 * Walks the tick positions of a date axis by calendar steps. stepTick turns an internal value into
 * a Date through the axis, adds the frequency's amount of its calendar field (negated for backward
 * steps), and converts the result back. getForwardTick and getBackwardTick each start from their
 * own CachedTick, or from the axis tick origin when that cache is empty, and step until the tick
 * sits at the start of the visible range, flipping an alternate flag on every step. They then
 * store the tick, flag and frequency so that the next call with the same frequency resumes from
 * there.
 */
package com.rentavan.charts;

import java.util.Date;
import java.util.GregorianCalendar;

class DateTickHelper {

    /**
     * One calendar is shared by every step, and each step overwrites its time, so steps must run
     * one after another.
     */
    private final GregorianCalendar calendar;
    private final DateTimeAxis axis;

    private final CachedTick forwardCache = new CachedTick();
    private final CachedTick backwardCache = new CachedTick();
    /**
     * Set from outside this class. While it is true, every getForwardTick and getBackwardTick call
     * empties its cache first, and nothing in this class sets it back to false.
     */
    boolean dirty = false;

    DateTickHelper(DateTimeAxis axis) {
        this.axis = axis;
        calendar = new GregorianCalendar();
        calendar.clear();
    }

    long getNextTick(double dateMillis, DateFrequency frequency) {
        return stepTick((long) dateMillis, frequency, false);
    }

    long getPreviousTick(double dateMillis, DateFrequency frequency) {
        return stepTick((long) dateMillis, frequency, true);
    }

    /**
     * The cache is cleared when isCacheValid is false, so the walk restarts from the tick
     * origin. isCacheValid is true only while dirty is clear and the frequency is unchanged.
     */
    double getForwardTick(DateFrequency frequency) {
        if (!isCacheValid(frequency, forwardCache)) {
            forwardCache.reset();
        }
        return computeTicks(frequency, forwardCache);
    }

    double getBackwardTick(DateFrequency frequency) {
        if (!isCacheValid(frequency, backwardCache)) {
            backwardCache.reset();
        }
        return computeTicks(frequency, backwardCache);
    }

    /**
     * Starts from the forward cache, or from the tick origin, and steps toward value, flipping the
     * flag once per step until the tick reaches or passes value. If the start already equals
     * value, the cached flag is returned unchanged.
     */
    boolean hasTickAt(double value, DateFrequency frequency) {
        long tick = getStartValue(frequency, forwardCache);
        boolean alternate = forwardCache.alternate;
        if (tick < value) {
            while (tick < value) {
                tick = getNextTick(tick, frequency);
                alternate = alternate ? false:true;
            }
        } else if (tick > value) {
            while (tick > value) {
                tick = getPreviousTick(tick, frequency);
                alternate = alternate ? false:true;
            }
        }
        return alternate;
    }

    private long stepTick(long millis, DateFrequency frequency, boolean backwards) {
        Date date = axis.transformInternalValueToUser(millis);
        calendar.setTime(date);
        int magnitude = frequency.amount;
        if (backwards) magnitude *= -1;
        if (calendar.get(GregorianCalendar.ERA) == GregorianCalendar.BC) magnitude *= -1;
        calendar.add(frequency.unit.calendarField, magnitude);
        Date result = calendar.getTime();
        long internalMillis = (long) axis.transformUserValueToInternal(result);
        // If the calendar step leaves the internal value unchanged, stepFromDate repeats the add
        // from the time that axis.dateLookup finds for the result date. This gives the walk a
        // second starting point instead of returning the same value.
        if (internalMillis == millis) {
            return stepFromDate(result, frequency.unit.calendarField, magnitude);
        }
        return internalMillis;
    }

    private long stepFromDate(Date date, int field, int magnitude) {
        AxisValue av = toAxisValue(date);
        // The lookup's AxisValue.value is used directly as epoch milliseconds for the calendar.
        calendar.setTimeInMillis((long) av.value);
        calendar.add(field, magnitude);
        date = calendar.getTime();
        return (long) axis.transformUserValueToInternal(date);
    }

    private AxisValue toAxisValue(Date date) {
        return axis.dateLookup.find(date.getTime());
    }

    private long computeTicks(DateFrequency frequencyInfo, CachedTick cached) {
        long anchor = getStartValue(frequencyInfo, cached);
        boolean alternate = cached.alternate;
        // maxTicks is one step past the range minimum, so the anchor ends in [minimum, maxTicks].
        // The first loop moves forward until the anchor is at least the minimum, and the second
        // moves back while it is past maxTicks. For example, on an axis whose internal and user
        // times match, with a minimum of 10:30, hourly steps and an origin of 08:00: the anchor
        // goes 09:00, 10:00, 11:00, three flips turn false into true, and 11:00 is not past 12:30
        // (wait: maxTicks is 11:30), so the anchor stays at 11:00.
        long minTicks = (long) axis.internalRange.minimum;
        long maxTicks = getNextTick(minTicks, frequencyInfo);
        while (anchor < minTicks) {
            anchor = getNextTick(anchor, frequencyInfo);
            alternate = alternate ? false:true;
        }
        while (anchor > maxTicks) {
            anchor = getPreviousTick(anchor, frequencyInfo);
            alternate = alternate ? false:true;
        }
        cached.value = anchor;
        cached.alternate = alternate;
        cached.frequencyAmount = frequencyInfo.amount;
        cached.fieldType = frequencyInfo.unit.calendarField;
        return anchor;
    }

    private long getStartValue(DateFrequency frequency, CachedTick cached) {
        // NO_VALUE (Long.MAX_VALUE) marks an empty cache, which sends the walk back to the axis
        // tick origin.
        if (cached.value != CachedTick.NO_VALUE) {
            return cached.value;
        } else {
            return (long) axis.getTickOrigin();
        }
    }

    private boolean isCacheValid(DateFrequency frequency, CachedTick cached) {
        return !dirty && !differsFrom(frequency, cached);
    }

    private boolean differsFrom(DateFrequency frequency, CachedTick cached) {
        return frequency.amount != cached.frequencyAmount
                || frequency.unit.calendarField != cached.fieldType;
    }

    /**
     * Clears both caches but leaves dirty as it is.
     */
    void reset() {
        forwardCache.reset();
        backwardCache.reset();
        return;
    }

    private static class CachedTick {
        long value;
        boolean alternate;
        int frequencyAmount;
        int fieldType;

        CachedTick() {
            reset();
        }

        void reset() {
            this.value = NO_VALUE;
            // Only the tick and the flag are cleared; frequencyAmount and fieldType keep their
            // last values until computeTicks overwrites them.
            this.alternate = false;
        }
        private static final long NO_VALUE = Long.MAX_VALUE;
    }
}
