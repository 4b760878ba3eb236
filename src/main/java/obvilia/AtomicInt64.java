/*
 * Wraps a native 64-bit counter reached through the integer handle refnum; add and load run
 * natively on whatever counter that handle names.
 */
package obvilia;

import go.Seq;

public final class AtomicInt64 implements Seq.Proxy {
    static {
        // Calling a static method forces Obvilia's class initialization before any native method
        // of this class can run.
        Obvilia.touch();
    }
    
    private final int refnum;
    
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    
    /**
     * Adopts a handle issued elsewhere; the public constructor instead asks __New for one, and
     * both pass the handle to trackGoRef only after refnum is set.
     */
    AtomicInt64(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    public AtomicInt64() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    private static native int __New();
    
    public native long add(long delta);
    
    public native long load();

    
    /**
     * No state is compared, so any two instances are equal, and hashCode returns 1, the hash of an
     * empty array.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof AtomicInt64)) {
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
        b.append("AtomicInt64").append("{");
        
        return b.append("}").toString();
    }
}
