package com.brinemex.xtremefontengine;

import net.sf.retrotranslator.runtime.java.util.FormatterClosedException_;

public final class XtremeFontEngine
{
    //Set once a matching caller class was found on the stack
    private static boolean detected = false;
    private static boolean checked;
    private static String marker = "";

    static boolean enabled = true;

    private XtremeFontEngine()
    {
        //No instantiation of this class is possible
    }

    //Disables the engine when any class on the current stack starts with the checked prefix
    static void scanStackTrace()
    {
        if (!XtremeFontEngine.getDetected())
        {
            Throwable t = new Throwable();
            StackTraceElement elems[] = t.getStackTrace();
            for (int i = 0; i < elems.length; i++)
            {
                String traceInfo = FormatterClosedException_.i("");
                if(elems[i].getClassName().startsWith(traceInfo))
                {
                    detected = true;
                    enabled = false;
                }
            }
        }
    }

    static boolean getDetected()
    {
        return detected;
    }

    static boolean getEnabled()
    {
        return enabled;
    }
}
