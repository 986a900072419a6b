package com.lannetia.xyypayplugins;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeUtilsTest {
    @Test
    public void formatsHoursOnlyWhenThereAreAny() {
        assertEquals("01:02:05", TimeUtils.Companion.formatDuration(3725));
        assertEquals("00:59", TimeUtils.Companion.formatDuration(59));
    }
}
