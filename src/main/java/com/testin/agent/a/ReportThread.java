package com.testin.agent.a;

/**
 * Mode 0 sends the record via submitRecord, mode 1 only stores it. Every path, a failure or
 * another mode too, sets reported, which submitAndWait polls.
 */
class ReportThread extends Thread {
    final CrashHandler handler;
    final int type;
    final String message;
    final String extra;
    
    ReportThread(CrashHandler _handler,int _type, String _message, String _extra) {
        handler = _handler;
        type = _type;
        message = _message;
        extra = _extra;
    }
    
    @Override
    public void run() {
        try {
            // Built with 10, so submitRecord takes its "submit" branch.
            com.testin.agent.b.a record = com.testin.agent.e.a.a(handler.context, type, 10, "", message, extra);
            switch (com.testin.agent.e.d.b(handler.context)) {
                case 0:
                    handler.submitRecord(record);
                    break;
                case 1:
                    try {
                        com.testin.agent.e.a.a(handler.context, record);
                    } catch (Exception ex) {
                        CrashHandler.reportException(ex);
                    }
                    break;
            }
        } finally {
            handler.reported = true;
        }
        super.run();
    }
}
