/*
 * Native-backed collection of URLs that callers fill through add; the Java object holds only the
 * integer handle refnum, so every added URL lives on the native side.
 */
package obvilia;

import go.Seq;

public final class CheckInConfigWebConnectivity implements Seq.Proxy {
    static {
        // Forces Obvilia's class initialization before any native method here runs.
        Obvilia.touch();
    }
    
    private final int refnum;
    
    /**
     * Reports one more use of refnum to Seq, passing this object, then hands back the same handle.
     */
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    
    CheckInConfigWebConnectivity(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    public CheckInConfigWebConnectivity() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    private static native int __New();
    
    public native void add(String url);

    
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof CheckInConfigWebConnectivity)) {
            return false;
        }
        return true;
    }
    
    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {
            
        });
    }
    
    /**
     * Prints only the type name, as CheckInConfigWebConnectivity{}, since no added URL is read
     * back here.
     */
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("CheckInConfigWebConnectivity").append("{");
        
        return b.append("}").toString();
    }
}
