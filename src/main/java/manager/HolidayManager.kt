/*
 * isHoliday rebuilds a table of the date's whole year on each call, indexed by day of year from 1,
 * and then reads one slot. Fixed and Monday-based holidays are marked first. Substitute days and
 * days between two holidays are then added, judged only from that first set. Each call makes its
 * own Calendar, so calls share no mutable state.
 */
package manager

import java.util.Calendar
import java.util.TimeZone

/**
 * 日本の国民の祝日（祝日法の現行の規定で計算する。春分・秋分の日は1980〜2099年の近似式）
 */
class HolidayManager private constructor() {

    /** 祝日か（振替休日・国民の休日を含む） */
    fun isHoliday(date: Calendar): Boolean {
        val year = date.get(Calendar.YEAR)
        val dayOfYear = date.get(Calendar.DAY_OF_YEAR)
        // The year and day are read in the date's own time zone, while the table is built in Tokyo
        // time.
        return holidaysOf(year)[dayOfYear]
    }

    private fun holidaysOf(year: Int): BooleanArray {
        val cal = Calendar.getInstance(TOKYO)
        cal.clear()
        cal.set(year, Calendar.JANUARY, 1)
        val days = cal.getActualMaximum(Calendar.DAY_OF_YEAR)
        val named = BooleanArray(days + 2)
        fun mark(month: Int, day: Int) {
            cal.clear()
            cal.set(year, month - 1, day)
            named[cal.get(Calendar.DAY_OF_YEAR)] = true
        }
        fun nthMonday(month: Int, n: Int): Int {
            cal.clear()
            cal.set(year, month - 1, 1)
            // Example: a month starting on Wednesday gives (2 - 4 + 7) % 7 + 1 = 6, so the first
            // Monday is the 6th and the 2nd Monday is the 13th.
            val first = (Calendar.MONDAY - cal.get(Calendar.DAY_OF_WEEK) + 7) % 7 + 1
            return first + (n - 1) * 7
        }
        val base = year - 1980
        mark(1, 1)
        mark(1, nthMonday(1, 2))
        mark(2, 11)
        mark(2, 23)
        // base / 4 is integer division. For 2024, 20.8431 + 10.6565 - 11 = 20.50, which truncates
        // to March 20.
        mark(3, (20.8431 + 0.242194 * base - base / 4).toInt())
        mark(4, 29)
        mark(5, 3)
        mark(5, 4)
        mark(5, 5)
        mark(7, nthMonday(7, 3))
        mark(8, 11)
        mark(9, nthMonday(9, 3))
        mark(9, (23.2488 + 0.242194 * base - base / 4).toInt())
        mark(10, nthMonday(10, 2))
        mark(11, 3)
        mark(11, 23)
        val holidays = named.copyOf()
        cal.clear()
        cal.set(year, Calendar.JANUARY, 1)
        val firstDayOfWeek = cal.get(Calendar.DAY_OF_WEEK)
        fun dayOfWeek(day: Int) = (firstDayOfWeek - 1 + day - 1) % 7 + 1
        for (day in 1..days) {
            // 振替休日：日曜の祝日の後の最初の祝日でない日
            if (named[day] && dayOfWeek(day) == Calendar.SUNDAY) {
                var next = day + 1
                while (next <= days && named[next]) next++
                if (next <= days) holidays[next] = true
            }
            // 国民の休日：前日と翌日が祝日の日
            if (day in 2 until days && !named[day] && named[day - 1] && named[day + 1]) {
                holidays[day] = true
            }
        }
        return holidays
    }

    companion object {
        private val TOKYO: TimeZone = TimeZone.getTimeZone("Asia/Tokyo")
        private val instance = HolidayManager()

        fun getInstance(): HolidayManager = instance
    }
}
