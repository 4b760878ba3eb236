/*
 * Native session object built from a SessionConfig, optionally with a Context, that then serves
 * check-in, URL list, geolocation, resource update, submission and web connectivity calls. Each of
 * those calls takes a Context, which newContext or newContextWithTimeout can supply from the same
 * session. Results come back as further handle-backed objects such as URLListResult and
 * SubmitMeasurementResults.
 */
package obvilia;

import go.Seq;

public final class Session implements Seq.Proxy {
    static {
        // Forces Obvilia's class initialization before the native constructors below run.
        Obvilia.touch();
    }
    
    private final int refnum;
    
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    
    public Session(SessionConfig config) { this.refnum = __NewSession(config); Seq.trackGoRef(refnum, this); }
    private static native int __NewSession(SessionConfig config);
    
    /**
     * Same as the single-argument constructor but also passes ctx to the native side; either way
     * refnum is set before trackGoRef sees it.
     */
    public Session(Context ctx, SessionConfig config) { this.refnum = __NewSessionWithContext(ctx, config); Seq.trackGoRef(refnum, this); }
    private static native int __NewSessionWithContext(Context ctx, SessionConfig config);
    
    Session(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    /**
     * Declared to throw Exception, so a failure on the native side reaches the caller as a checked
     * exception that must be caught or declared.
     */
    public native CheckInInfo checkIn(Context ctx, CheckInConfig config) throws Exception;
    
    public native URLListResult fetchURLList(Context ctx, URLListConfig config) throws Exception;
    
    public native GeolocateResults geolocate(Context ctx) throws Exception;
    
    public native void maybeUpdateResources(Context ctx) throws Exception;
    
    public native Context newContext();
    
    public native Context newContextWithTimeout(long timeout);
    
    public native SubmitMeasurementResults submit(Context ctx, String measurement) throws Exception;
    
    public native WebConnectivityResults webConnectivity(Context ctx, WebConnectivityConfig config) throws Exception;

    
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof Session)) {
            return false;
        }
        return true;
    }
    
    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {
            
        });
    }
    
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("Session").append("{");
        
        return b.append("}").toString();
    }
}
