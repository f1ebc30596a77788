/*
 * Holds an immutable day, month and year that can be sent through a Parcel and turned into a
 * Calendar, Date, milliseconds or seconds. The month uses Calendar's zero-based numbering, because
 * the Calendar constructor reads Calendar.MONTH and toCalendar passes the value straight back to
 * Calendar.set. Parcel fields are written and read in the same order: day, month, year.
 */
package com.vk.auth.enterbirthday;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.Date;

public final class SimpleDate implements Parcelable {
   public static final Parcelable.Creator<SimpleDate> CREATOR = new Parcelable.Creator<SimpleDate>() {
      public SimpleDate createFromParcel(Parcel source) {
         // Argument order matches writeToParcel (day, month, year), so the two must be changed
         // together.
         return new SimpleDate(source.readInt(), source.readInt(), source.readInt());
      }

      public SimpleDate[] newArray(int size) {
         return new SimpleDate[size];
      }
   };
   private final int dayOfMonth;
   private final int month;
   private final int year;

   public SimpleDate(int dayOfMonth, int month, int year) {
      this.dayOfMonth = dayOfMonth;
      this.month = month;
      this.year = year;
   }

   public SimpleDate(Calendar calendar) {
      this(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
   }

   public int describeContents() {
      return 0;
   }

   /**
    * Returns true for the same instance, false for null or any other type, and otherwise compares
    * all three fields.
    */
   public boolean equals(Object o) {
      boolean result = true;
      boolean fieldsEqual = true;
      if (this != o) {
         if (o instanceof SimpleDate) {
            SimpleDate other = (SimpleDate)o;
            if (!(this.dayOfMonth == other.dayOfMonth && this.month == other.month && this.year == other.year)) {
               fieldsEqual = false;
            }

            if (fieldsEqual) {
               return result;
            }
         }

         result = false;
      }

      return result;
   }

   public final int getDayOfMonth() {
      return this.dayOfMonth;
   }

   public final int getMonth() {
      return this.month;
   }

   public final int getYear() {
      return this.year;
   }

   public int hashCode() {
      // For example, day 1, month 2 and year 3 give (1*31+2)*31+3 = 1026.
      return (this.dayOfMonth * 31 + this.month) * 31 + this.year;
   }

   public final Calendar toCalendar() {
      // getInstance starts from the current moment in the default time zone, and set() changes
      // only year, month and day. Hour, minute, second and millisecond therefore keep the current
      // time of day, so toMillis, toDate and toSeconds differ between calls.
      Calendar c = Calendar.getInstance();
      c.set(this.year, this.month, this.dayOfMonth);
      return c;
   }

   public final Date toDate() {
      return new Date(this.toMillis());
   }

   public final long toMillis() {
      return this.toCalendar().getTimeInMillis();
   }

   public final long toSeconds() {
      // Integer division drops the milliseconds and truncates toward zero.
      return this.toMillis() / 1000;
   }

   public String toString() {
      return "SimpleDate(dayOfMonth=" + this.dayOfMonth + ", month=" + this.month + ", year=" + this.year + ")";
   }

   public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(this.dayOfMonth);
      dest.writeInt(this.month);
      dest.writeInt(this.year);
   }
}
