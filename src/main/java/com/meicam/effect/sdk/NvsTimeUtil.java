/*
 * Static helpers for a random time inside a range and for comparing date-time strings.
 * getHourRange calls compareData first, which reads only up to the minutes, and then parses again
 * with seconds.
 */
package com.meicam.effect.sdk;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class NvsTimeUtil {
    /**
     * Returns startTime plus a random offset in [0, endTime - startTime). For example, 10 and 15
     * give a value from 10 to 14. It returns 0 when either bound is negative or when startTime is
     * not below endTime.
     */
    public static int getRandomTime(int startTime,int endTime){
        int out=0;
        if (startTime<endTime&&startTime>=0&&endTime>=0){
            long duration=endTime-startTime;
            Random rand=new Random();
            int diff=rand.nextInt((int)duration);
            out=startTime+diff;
        }
        return out;
    }
    /**
     * Returns 1 when date1 is earlier, -1 when it is later, and 0 when they are equal. It also
     * returns 0 when either string fails to parse, since the exception is caught.
     */
    public static int compareData(String date1, String date2) {
        int out=0;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date dt1 = df.parse(date1);
            Date dt2 = df.parse(date2);
            if (dt1.getTime() < dt2.getTime()) {
                out=1;
            } else if (dt1.getTime() > dt2.getTime()) {
                out=-1;
            } else {
                out=0;
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return out;
    }
    //获取当前时
    public static String getCurrentTime(){
        Calendar c = null;
        c = Calendar.getInstance();//获得当前时间
        java.util.Date now = c.getTime();
        //将格式化格式，赋给sdf
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(now);
    }
    /**
     * Returns -1 when time1 is later than time2. Otherwise it returns the whole hours from time1
     * to time2, truncated. For example, 10:00:00 to 12:59:59 gives 2. A parse failure here also
     * leaves -1.
     */
    public static int getHourRange(String time1,String time2){
        int out=-1;
        if (compareData(time1,time2)<0){
            return out;
        }
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            java.util.Date d1 = sdf.parse(time1);
            java.util.Date d2 = sdf.parse(time2);
            long l = d1.getTime();
            long l1 = d2.getTime();
            long diff = l1 - l;//时间差（毫秒）
            out=(int)(diff/(1000 * 60 * 60));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out;
    }
}
