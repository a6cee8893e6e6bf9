/*
 * Static front end to android.util.Log. The one-argument methods and the print family take their
 * tag from the caller's class, found by walking a fresh exception's stack trace, and the print
 * variants append the caller's class, method, file and line. The two-argument methods pass tag and
 * message straight through.
 */
package com.tellevel.utils;

import android.util.Log;

public final class LogUtils
{
    public final static int DEBUG_LEVEL   = 0;

    public final static boolean DEBUG_SYSOUT = false;

    private LogUtils()
    {
        // Throwing here stops even reflective construction of this static-only class.
        throw new Error("Do not need instantiate!");
    }

    public static void v(
        Object obj)
    {
        // A null object is logged as the literal text "obj == null" instead of throwing.
        Log.v(getClassName(), obj == null ? "obj == null" : obj.toString());
    }

    public static void d(
        Object obj)
    {
        Log.d(getClassName(), obj == null ? "obj == null" : obj.toString());
    }

    public static void i(
        Object obj)
    {
        Log.i(getClassName(), obj == null ? "obj == null" : obj.toString());
    }

    public static void w(
        Object obj)
    {
        Log.w(getClassName(), obj == null ? "obj == null" : obj.toString());
    }

    public static void e(
        Object obj)
    {
        Log.e(getClassName(), obj == null ? "obj == null" : obj.toString());
    }

    public static void wtf(
        Object obj)
    {
        Log.wtf(getClassName(), obj == null ? "obj == null" : obj.toString());
    }

    public static void v(
        String tag,
        String msg)
    {
        Log.v(tag, msg);
    }

    public static void d(
        String tag,
        String msg)
    {
        Log.d(tag, msg);
    }

    public static void i(
        String tag,
        String msg)
    {
        Log.i(tag, msg);
    }

    public static void w(
        String tag,
        String msg)
    {
        Log.w(tag, msg);
    }

    public static void e(
        String tag,
        String msg)
    {
        Log.e(tag, msg);
    }

    public static void wtf(
        String tag,
        String msg)
    {
        Log.wtf(tag, msg);
    }

    
    public static void print()
    {
        Log.v(getClassName(), callMethodAndLine());
    }

    public static void print(
        Object obj)
    {
        // A null object is logged as " ##" followed by the call site, so a null argument still
        // produces a line.
        Log.d(getClassName(), obj != null ? obj.toString() + "                    ----    "
            + callMethodAndLine() : " ##                 ----    " + callMethodAndLine());
    }

    public static void printError(
        Object obj)
    {
        Log.e(getClassName(), obj != null ? obj.toString() + "                    ----    "
            + callMethodAndLine() : " ##                     ----    " + callMethodAndLine());
    }

    public static void printCallHierarchy()
    {
        Log.v(getClassName(), callMethodAndLine() + getCallHierarchy());
    }

    public static void printMyLog(
        Object obj)
    {
        // Uses the fixed tag "MYLOG" instead of the caller's class, so these lines can be filtered
        // together.
        Log.d("MYLOG", obj != null ? obj.toString() + "                    ----    "
            + callMethodAndLine() : " ##                 ----    " + callMethodAndLine());
    }
  
    /**
     * 获取函数调用层次结构
     */
    private static String getCallHierarchy()
    {
        String strLevelInfo = "";
        StackTraceElement[] sts = new Exception().getStackTrace();
        
        // Index 0 is this method and 1 is printCallHierarchy, so starting at 2 lists the caller
        // and every frame above it, each preceded by "\r\t".
        for (int i = 2; i < sts.length; i++)
        {
            strLevelInfo += "\r\t" + sts[i].getClassName() + "." + sts[i].getMethodName() + "():"
                + sts[i].getLineNumber();
        }
        
        return strLevelInfo;
    }
    
    /**
     * 获取类名称
     */
    private static String getClassName()
    {
        // Index 2 skips this method and the LogUtils method that called it, naming the caller's
        // class; reaching this through an extra LogUtils method would shift the frame and name
        // LogUtils instead.
        return new Exception().getStackTrace()[2].getClassName();
    }

    /**
     * 获取调用方法名及行号
     */
    private static String callMethodAndLine()
    {
        String result = "at ";
        StackTraceElement stackTraceElement = new Exception().getStackTrace()[2];
        result += stackTraceElement.getClassName() + ".";
        result += stackTraceElement.getMethodName();
        result += "(" + stackTraceElement.getFileName();
        result += ":" + stackTraceElement.getLineNumber() + ")  ";
        return result;
    }
   
}
