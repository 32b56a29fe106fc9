/*
 * Tests DateUtil's four output modes, its date arithmetic and comparison, Function's HTML and
 * JavaScript text transforms, and CurrencyUtil's formatting. Expectations that depend on today's
 * date are built with shifted from the current Calendar, so they hold on any day.
 */
package org.sg.util;

import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;

public class HelpersTest {
	DateUtil du = new DateUtil();

	/**
	 * Shifts today by amount units of field and then by extraDays days, and formats the result as
	 * yyyyMMdd.
	 */
	static String shifted(int field, int amount, int extraDays) {
		Calendar c = Calendar.getInstance();
		c.add(field, amount);
		c.add(Calendar.DATE, extraDays);
		return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
	}

	@Test
	public void dateStringsInTheFourModes() {
		assertTrue(du.getDateTimeStr(DateUtil.STR_MODE_COMPART_NONE).matches("\\d{14}"));
		assertTrue(du.getDateTimeStr(DateUtil.STR_MODE_COMPART_CHINESE).matches("\\d{4}年\\d\\d月\\d\\d日\\d\\d点\\d\\d分\\d\\d秒"));
		assertTrue(du.getDateTimeStr(DateUtil.STR_MODE_COMPART_SYMBOL).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertTrue(du.getDateTimeStr(DateUtil.STR_MODE_ALL_CHINESE).matches("[零一二三四五六七八九]{4}年[一二三四五六七八九十]+月[一二三四五六七八九十]+日[零一二三四五六七八九十]+点[零一二三四五六七八九十]+分[零一二三四五六七八九十]+秒"));
		// A mode number outside the four constants gives null.
		assertNull(du.getDateTimeStr(9));
		// With 0 months, addMonth only reformats; the all-Chinese mode spells the year digit by
		// digit (2024 to 二零二四) but the other fields as counted numbers (15 to 十五, 0 minutes to 零).
		assertEquals("二零二四年一月十五日二十点零分三十九秒",
				du.addMonth("2024-01-15 20:00:39", "yyyy-MM-dd HH:mm:ss", 0, DateUtil.STR_MODE_ALL_CHINESE));
		assertEquals("2024/03/04", du.transDateStr("20240304", "yyyyMMdd", "yyyy/MM/dd"));
	}

	@Test
	public void addingDaysMonthsAndYears() {
		// 2024 is a leap year, so Feb 28 plus one day is Feb 29.
		assertEquals("2024-02-29", du.addDays("2024-02-28", 1, "yyyy-MM-dd"));
		assertEquals("2023-12-31", du.addDays("2024-01-01", -1, "yyyy-MM-dd"));
		assertNull(du.addDays("x", 1, "yyyy-MM-dd"));
		// Jan 31 plus one month is clamped to Feb 29, and a date-only input gets time 00:00:00.
		assertEquals("2024-02-29 00:00:00", du.addMonth("2024-01-31", "yyyy-MM-dd", 1, DateUtil.STR_MODE_COMPART_SYMBOL));
		assertEquals(shifted(Calendar.DATE, 3, 0), du.addDate(3, DateUtil.STR_MODE_COMPART_NONE).substring(0, 8));
		// The mode-taking addMonth and addYear are expected one day past a plain calendar shift,
		// while the pattern-taking addMonth is not.
		assertEquals(shifted(Calendar.MONTH, 2, 1), du.addMonth(2, DateUtil.STR_MODE_COMPART_NONE).substring(0, 8));
		assertEquals(shifted(Calendar.MONTH, 2, 0), du.addMonth(2, "yyyyMMdd"));
		assertEquals(shifted(Calendar.YEAR, 1, 1), du.addYear(1, DateUtil.STR_MODE_COMPART_NONE).substring(0, 8));
	}

	@Test
	public void comparingDatesAndDaysOfMonths() {
		// Jan 1 to Mar 1 2024 is 31 + 29 = 60 days; going back 36 hours gives -1, and an
		// unparseable date gives 0.
		assertEquals(60, du.compareDate("2024-01-01", "2024-03-01", "yyyy-MM-dd"));
		assertEquals(-1, du.compareDate("2024-01-02 12", "2024-01-01 00", "yyyy-MM-dd HH"));
		assertEquals(0, du.compareDate("x", "2024-03-01", "yyyy-MM-dd"));
		// Months count from 0, so 1 is February and 10 is November; 1900 is not a leap year, 2000
		// is, and month 12 gives 0.
		assertEquals(29, du.getDaysByMonth(2024, 1));
		assertEquals(28, du.getDaysByMonth(2023, 1));
		assertEquals(28, du.getDaysByMonth(1900, 1));
		assertEquals(29, du.getDaysByMonth(2000, 1));
		assertEquals(30, du.getDaysByMonth(2023, 10));
		assertEquals(0, du.getDaysByMonth(2023, 12));
	}

	@Test
	public void enterAndSpacesRoundTripAndJsValues() {
		Function f = new Function();
		String text = "a b\nc  d";
		String html = f.checkEnter(text);
		// Each space becomes two &nbsp; and a newline becomes <br>; unCheckEnter reverses both.
		assertEquals("a&nbsp;&nbsp;b<br>c&nbsp;&nbsp;&nbsp;&nbsp;d", html);
		assertEquals(text, f.unCheckEnter(html));
		// The apostrophe becomes a double quote and CR LF is removed.
		assertEquals("it\"s ok", f.transHtmlToJsValue("it's\r\n ok"));
	}

	@Test
	public void currencyInTheDefaultLocale() {
		// formatCurrency uses the default locale, so it is set to US and restored in finally;
		// 1234.5 gives "$1,234.50".
		Locale old = Locale.getDefault();
		try {
			Locale.setDefault(Locale.US);
			assertEquals("$1,234.50", new CurrencyUtil().formatCurrency(1234.5));
		}
		finally {
			Locale.setDefault(old);
		}
	}
}
