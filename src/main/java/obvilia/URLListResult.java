/*
 * Read-only sequence of URLInfo entries held natively: size gives the count and at fetches one
 * entry by its long index.
 */
package obvilia;

import go.Seq;

public final class URLListResult implements Seq.Proxy {
    static {
        // Forces Obvilia's class initialization before any native method here runs.
        Obvilia.touch();
    }
    
    private final int refnum;
    
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    
    URLListResult(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    public URLListResult() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    private static native int __New();
    
    public native URLInfo at(long idx);
    
    public native long size();

    
    /**
     * No entries are compared, so any two lists are equal and hashCode is always 1, whatever size
     * returns.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof URLListResult)) {
            return false;
        }
        return true;
    }
    
    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {
            
        });
    }
    
    /**
     * Prints URLListResult{} without reading any entry.
     */
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("URLListResult").append("{");
        
        return b.append("}").toString();
    }
}
