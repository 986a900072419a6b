package com.normeno.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void dateUtilsComputesCalendarValues() {
        assertEquals(29, DateUtils.getDaysInMonth(2024, 2));
        assertEquals(28, DateUtils.getDaysInMonth(1900, 2));
        assertEquals(31, DateUtils.getDaysInMonth(2024, 13));
        assertEquals("2024-03-05", DateUtils.formatYmd(2024, 3, 5));
        assertEquals(1, DateUtils.getDayOfWeek(2024, 1, 1));
        assertEquals("2024年03月31日", DateUtils.addMonthsToString("2024年01月31日 10:00:00", 2));
        Date later = DateUtils.parseDateTime("2024年01月02日 00:00:00");
        Date earlier = DateUtils.parseDateTime("2023年12月31日 00:00:00");
        assertEquals(2, DateUtils.getDayDiff(later, earlier));
        assertEquals("刚刚", DateUtils.formatRelativeTime(DateUtils.formatDateTime(new Date())));
    }

    @Test
    public void dateUtilsCountsDaysBetweenDateStrings() {
        assertEquals(4, DateUtils.getDaysBetweenDateStrings("2024年03月05日", "2024年03月01日"));
        assertEquals(366, DateUtils.getDaysBetweenDateStrings("2025年01月01日", "2024年01月01日"));
    }

    @Test
    public void relativeTimeOfTextInAnotherFormatIsEmpty() {
        assertEquals("", DateUtils.formatRelativeTime("2024-01-01"));
    }

    @Test
    public void jsonFormatterIndentsAndUnescapes() {
        assertEquals("{\n\t\"a\":1,\n\t\"b\":[\n\t\t2\n\t]\n}", JsonFormatter.formatJson("{\"a\":1,\"b\":[2]}"));
        assertEquals("", JsonFormatter.formatJson(null));
        assertEquals("中\tA", JsonFormatter.unescapeJavaString("\\u4e2d\\t\\u0041"));
    }

    @Test
    public void appLoggerWritesToTheLog() {
        AppLogger.logInfo("T", "hello");
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("hello")));
    }

    @Test
    public void jsonFormatterKeepsStringValuesWhole() {
        assertEquals("{\n\t\"a\":\"x,{[\\\\\"\n}", JsonFormatter.formatJson("{\"a\":\"x,{[\\\\\"}"));
    }

    @Test
    public void viewUtilsAllowsOneClickPer500ms() throws InterruptedException {
        ViewUtils.isClickAllowed();
        Thread.sleep(510);
        assertTrue(ViewUtils.isClickAllowed());
        assertFalse(ViewUtils.isClickAllowed());
        Thread.sleep(510);
        assertTrue(ViewUtils.isClickAllowed());
    }
}
