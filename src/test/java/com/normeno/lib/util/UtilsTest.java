package com.normeno.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
    public void jsonFormatterIndentsAndUnescapes() {
        assertEquals("{\n\t\"a\":1,\n\t\"b\":[\n\t\t2\n\t]\n}", JsonFormatter.formatJson("{\"a\":1,\"b\":[2]}"));
        assertEquals("", JsonFormatter.formatJson(null));
        assertEquals("中\tA", JsonFormatter.unescapeJavaString("\\u4e2d\\t\\u0041"));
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
