/*
 * Catches uncaught exceptions, builds a crash record on a ReportThread, and blocks the crashing
 * thread until the volatile reported flag is set. submitRecord puts the new record and any pending
 * one from the store into a JSON array. It hands that array to k.a with the "/cpi/crash" path and
 * a timeout taken from the context. After an empty reply, a non-zero "en" code or an exception,
 * the record goes back to the same call used when sending is skipped. Control then passes to
 * testinHandler if it is set, otherwise to the handler that was the default when the singleton was
 * built.
 */
package com.testin.agent.a;

import android.content.Context;
import android.text.TextUtils;

import com.testin.agent.TestinUncaughtExceptionHandler;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Created lazily by getInstance, so the Context of the first call is kept and later arguments
     * are ignored.
     */
    private static CrashHandler instance;
    Context context;
    /**
     * Captured in the constructor, so it is whatever default handler existed at that moment.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    public static TestinUncaughtExceptionHandler testinHandler;
    /**
     * Volatile because ReportThread sets it in its finally block while submitAndWait polls it on
     * the crashing thread; nothing shown resets it to false.
     */
    volatile boolean reported = false;
    boolean stopped = false;

    private CrashHandler(Context context) {
        this.context = context;
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public static CrashHandler getInstance(Context context) {
        if (instance == null) {
            instance = new CrashHandler(context);
        }
        return instance;
    }

    void submitRecord(com.testin.agent.b.a record) {
        try {
            com.testin.agent.c.m current = new com.testin.agent.c.m();
            com.testin.agent.b.c store = new com.testin.agent.b.c(this.context);
            com.testin.agent.c.m pending = store.b();
            // no network, or wifi-only reporting while not on wifi: keep the record locally
            if ((!com.testin.agent.e.c.a(this.context))||((!com.testin.agent.e.g.h())&&h.a.isReportOnlyWifi())) {
                com.testin.agent.e.a.a(this.context, record);
                reported = true;
                return;
            }
            // Case 10 labels the entry "submit" and case 11 labels it "exception"; any other value
            // skips both setters on current.
            switch (Integer.valueOf(record.c())) {
                default:
                    break;
                case 10:
                    current.a("submit");
                    current.b(com.testin.agent.e.a.a(record));
                    break;
                case 11:
                    current.a("exception");
                    current.b(com.testin.agent.e.a.b(record));
                    break;
            }

            JSONArray jsonArray = new JSONArray();
            jsonArray.put(current.a());
            // The pending entry goes in the same array, so one reply settles both: "en" 0 calls
            // store.a(-1), and any other code calls store.b(-1).
            if (pending != null) {
                jsonArray.put(pending.a());
            }
            com.testin.agent.e.g.a((Long) null);
            int timeout = com.testin.agent.e.d.f(this.context);
            String response = k.a(com.testin.agent.e.c.a("/cpi/crash"), jsonArray.toString(), "submore", timeout);
            if(TextUtils.isEmpty(response)){
                com.testin.agent.e.a.a(this.context, record);
            } else {
                JSONObject responseJson = new JSONObject(response);
                switch (responseJson.getInt("en")) {
                    default:
                        com.testin.agent.e.a.a(this.context, record);
                        if (pending != null) {
                            store.b(-1);
                        }
                        break;
                    case 0:
                        if (pending != null) {
                            store.a(-1);
                        }
                        break;
                }
            }
        } catch (Exception ex) {
            // Any failure above, including parsing the reply as JSON, still hands the record to
            // that call; finally then releases the waiting thread.
            com.testin.agent.e.a.a(this.context, record);
            reportException(ex);
        }finally{
            reported = true;
        }
    }

    /**
     * Swallows every exception, so it can be called from catch blocks and the crash path without
     * throwing; its timeout is a fixed 30000 rather than the context-derived one.
     */
    public static void reportException(Exception exception) {
        try {
            if((!com.testin.agent.e.g.h())&&h.a.isReportOnlyWifi())
                return;
            JSONObject json = new JSONObject();
            json.put("et", com.testin.agent.e.g.a(exception));
            String body = json.toString();
            if (com.testin.agent.e.c.a(h.b)) {
                k.a(com.testin.agent.e.c.a("/cpi/crash"), body, "sdkcatch", 30000);
            }
        } catch (Exception ignored) {
        }
    }

    public void submitAndWait(int type, String message, String extra) {
        if(context == null)
            reportException(new Exception("mContext is null"));
        else{
            com.testin.agent.e.g.a((Long) null);
            // The loop below waits in 1 ms steps; if an earlier report already set reported, the
            // call returns at once.
            new ReportThread(this, type, message, extra).start();
            // block until the report thread has finished
            while (!reported)
                try {
                    Thread.sleep(1L);
                } catch (Exception ex) {
                    reportException(ex);
                }
        }
    }

    public void submitAsync(int type, String message, String extra) {
        if (context == null || stopped)
            return;
        com.testin.agent.e.g.a((Long) null);
        // Same setup as submitAndWait, but it returns without waiting on reported.
        new f(this, type, message, extra).start();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // A crash after a finished report kills the process; otherwise the crash is reported with
        // type 0 and an empty extra.
        if(reported)
            android.os.Process.killProcess(android.os.Process.myPid());
        else
            submitAndWait(0, com.testin.agent.e.g.a(throwable), "");
        // When testinHandler is set, the thread sleeps 2000 ms, calls it, and skips
        // defaultHandler.
        if (testinHandler != null){
            try {
                Thread.sleep(2000L);
            } catch (Exception ex) {
                reportException(ex);
            }
            testinHandler.testinUncaughtException();
        } else if (defaultHandler != null)
            defaultHandler.uncaughtException(thread, throwable);
    }
}
