/*
 * Turns a Date into display text by picking one of six pluggable formatters, either writing it
 * into a TextView or returning a string. The public constructor wires in the static Android-backed
 * formatters, and the package-private one lets tests pass their own. The TextView methods choose a
 * formatter by how recent the date is: a date today shows only the time, and older dates get a
 * longer form. A null date hides the view. isSameWeekDay and isWithinLastWeek read the current
 * clock on each call, so the same date can format differently as time passes.
 */
package com.mirolor.android.mobile.utils;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.mirolor.android.mobile.R;
import com.google.common.annotations.VisibleForTesting;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class JiveDateUtils {
    /**
     * One method that turns a Date into text for a Context, so each display style can be swapped
     * as a unit.
     */
    public interface DateFormatter {
        public String formatDate(Context context, Date date);
    }
    
    /**
     * Date only, in the long date format from the device's locale settings.
     */
    private static final DateFormatter LONG_DATE_FORMATTER = new DateFormatter() {
        @Override
        public String formatDate(Context context, Date date) {
            return DateFormat.getLongDateFormat(context).format(date);
        }
    };
    
    /**
     * Relative span measured from now; false asks Android not to add a preposition.
     */
    private static final DateFormatter DATE_FORMATTER = new DateFormatter() {
        @Override
        public String formatDate(Context context, Date date) {
            CharSequence charSequence = DateUtils.getRelativeTimeSpanString(context, date.getTime(), false);
            return charSequence.toString();
        }
    };
    
    /**
     * Date plus time of day in a single string.
     */
    private static final DateFormatter DATE_TIME_FORMATTER = new DateFormatter() {
        @Override
        public String formatDate(Context context, Date date) {
            CharSequence charSequence = DateUtils.formatDateTime(context, date.getTime(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE);
            return charSequence.toString();
        }
    };
    
    private static final DateFormatter WEEKDAY_DATE_FORMATTER = new DateFormatter() {
        @Override
        public String formatDate(Context context, Date date) {
            // Weekday name only, with no date or time.
            return DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_SHOW_WEEKDAY);
        }
    };
    
    private static final DateFormatter WEEKDAY_DATE_TIME_FORMATTER = new DateFormatter() {
        @Override
        public String formatDate(Context context, Date date) {
            // Weekday name plus time of day.
            return DateUtils.formatDateTime(context, date.getTime(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_WEEKDAY);
        }
    };
    
    private static final DateFormatter TIME_FORMATTER = new DateFormatter() {
        @Override
        public String formatDate(Context context, Date date) {
            // Time of day in the device's 12- or 24-hour format.
            return DateFormat.getTimeFormat(context).format(date);
        }
    };
    
    /**
     * The formatters are fixed at construction, and every display method reads them from here.
     */
    private final DateFormatter longDateFormatter;
    private final DateFormatter dateFormatter;
    private final DateFormatter dateTimeFormatter;
    private final DateFormatter weekdayDateFormatter;
    private final DateFormatter weekdayDateTimeFormatter;
    private final DateFormatter timeFormatter;
    
    public JiveDateUtils() {
        this(LONG_DATE_FORMATTER, DATE_FORMATTER, DATE_TIME_FORMATTER,
                WEEKDAY_DATE_FORMATTER, WEEKDAY_DATE_TIME_FORMATTER, TIME_FORMATTER);
    }
    
    /**
     * The fourth and fifth arguments go to the weekday fields, so their order matters. There is no
     * null check, so a null formatter fails only when a method first uses it.
     */
    @VisibleForTesting
    JiveDateUtils(DateFormatter longDateFormatter, DateFormatter dateFormatter, DateFormatter dateTimeFormatter,
            DateFormatter dateWeekdayDateFormatter, DateFormatter dateWeekdayDateTimeFormatter,
            DateFormatter timeFormatter) {
        this.longDateFormatter = longDateFormatter;
        this.dateFormatter = dateFormatter;
        this.dateTimeFormatter = dateTimeFormatter;
        this.weekdayDateFormatter = dateWeekdayDateFormatter;
        this.weekdayDateTimeFormatter = dateWeekdayDateTimeFormatter;
        this.timeFormatter = timeFormatter;
    }
    
    /**
     * If the date is today, this method sets ONLY the time to the date specified 
     * @param date
     * @param textView
     */
    public void setDateDisplay(Date date, TextView textView){
        // A null date sets INVISIBLE rather than GONE, so the view keeps its layout space.
        if (date != null) {
            // The calendar starts at now, and today's day-of-year and year must be read before
            // setTime overwrites it. The year check is needed because day 45 of last year would
            // otherwise count as today.
            GregorianCalendar calendar = new GregorianCalendar();
            int today = calendar.get(Calendar.DAY_OF_YEAR);
            int thisYear = calendar.get(Calendar.YEAR);
            calendar.setTime(date);
            if (calendar.get(Calendar.DAY_OF_YEAR)==today && calendar.get(Calendar.YEAR)==thisYear) {
                textView.setText(timeFormatter.formatDate(textView.getContext(), date));
            } else {
                textView.setText(longDateFormatter.formatDate(textView.getContext(), date));
            }
            // Visibility is set again on every non-null call because an earlier null date may have
            // hidden this view.
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * Shows the time if the date is today, the weekday if it is within the last week,
     * otherwise a relative date
     * @param date
     * @param textView
     */
    public void setInboxDateDisplay(@Nullable Date date,@Nonnull TextView textView){
        if (date != null) {
            Context context = textView.getContext();
            String dateText;
            // Today is checked first because any time today also passes isWithinLastWeek. For
            // example, a date from earlier today shows the time, one from four days ago shows the
            // weekday, and one from a month ago gets the relative span.
            if (isSameWeekDay(date)) {
                dateText = timeFormatter.formatDate(context, date);
            } else if (isWithinLastWeek(date)) {
                dateText = weekdayDateFormatter.formatDate(context, date);
            } else {
                dateText = dateFormatter.formatDate(context, date);
            }
            textView.setText(dateText);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.INVISIBLE);
        }
    }
   
    /**
     * Follows the same three steps as setInboxDateDisplay, but the weekday and older forms also
     * carry the time of day.
     */
    public void setActivityDateDisplay(@Nullable Date date, @Nonnull TextView textView) {
        if (date != null) {
            Context context = textView.getContext();
            String dateText;
            if (isSameWeekDay(date)) {
                dateText = timeFormatter.formatDate(context, date);
            } else if (isWithinLastWeek(date)) {
                dateText = weekdayDateTimeFormatter.formatDate(context, date);
            } else {
                dateText = dateTimeFormatter.formatDate(context, date);
                
            }
            textView.setText(dateText);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * This method formats a content item's creation Date for display within a dynamic view's header 
     * 
     * @param context
     * @param date A Date
     * @return A formatted String based on Locale 
     */
    public String formatContentHeaderDateTime(Context context, Date date) {
        // The resource string is a format pattern that receives the long date as its first
        // argument and the time as its second.
        String updatedDateTimeFormat = context.getResources().getString(R.string.content_view_date_time_format);
        String formattedDate = longDateFormatter.formatDate(context, date);
        String formattedTime = timeFormatter.formatDate(context, date);
        String rawDateText = String.format(updatedDateTimeFormat, formattedDate, formattedTime);
        return rawDateText;
    }

    /**
     * This method will return a time of day based off of the locale
     * @param context
     * @param date A Date
     * @return A time using the Locale's time format, or null if {@code date} is null
     */
    public String getLocalizedTime(Context context, Date date) {
        // A null date yields null instead of reaching the formatter.
        if (date != null) {
        	return timeFormatter.formatDate(context, date);
        }
        return null;
    }
    
    /**
     * This method will return a date based off of the locale
     * @param context
     * @param date A Date
     * @return A date using the Locale's long date format, or null if {@code date} is null
     */
    public String getLocalizedDate(Context context, Date date) {
        if (date != null) {
        	return longDateFormatter.formatDate(context, date);
        }
        return null;
    }
    
    public CharSequence getFuzzyDateString(Context context, Date comparisonDate, Date createdDate) {
        // A positive delta means createdDate is earlier than comparisonDate.
        long delta = comparisonDate.getTime() - createdDate.getTime();
        // Any delta up to one minute, including a negative one where createdDate is later, gives
        // the "just now" string.
        if (delta <= 60000L) {
            return context.getResources().getString(R.string.direct_message_just_now);
        } else {
            // Larger deltas are rendered relative to comparisonDate with a minimum resolution of
            // one minute and no extra flags.
            return DateUtils.getRelativeTimeSpanString(createdDate.getTime(), comparisonDate.getTime(), 60000L, 0);
        }
    }
    
    @VisibleForTesting
    boolean isSameWeekDay(Date date){
        // True only when the date falls on the current calendar day in the default time zone; any
        // other day of the week gives false.
        return DateUtils.isToday(date.getTime());
    }
    
    @VisibleForTesting
    boolean isWithinLastWeek(Date dateToCheck) {
        // The boundary is midnight six days ago minus one millisecond, so the strict comparison
        // below covers today plus the six earlier days. If now is a Wednesday afternoon, any time
        // from the previous Thursday at 00:00 onward passes.
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.add(Calendar.DAY_OF_MONTH, -6);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.MILLISECOND, -1);//so that midnight of the first day counts as within the week
        Date beginningOfWeek = calendar.getTime();
        // Dates later than now also pass this check.
        return beginningOfWeek.getTime() < dateToCheck.getTime();
    }
}
