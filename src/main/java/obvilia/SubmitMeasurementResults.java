/*
 * Holds the two strings a submission returns, an updated measurement and an updated report ID,
 * stored natively and read or written through the native getters and setters. equals, hashCode and
 * toString call those getters on every use, so they reflect whatever values the native side holds
 * at that moment.
 */
package obvilia;

import go.Seq;

public final class SubmitMeasurementResults implements Seq.Proxy {
    static {
        Obvilia.touch();
    }
    
    private final int refnum;
    
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    
    SubmitMeasurementResults(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    public SubmitMeasurementResults() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    private static native int __New();
    
    public final native String getUpdatedMeasurement();
    public final native void setUpdatedMeasurement(String v);
    
    public final native String getUpdatedReportID();
    public final native void setUpdatedReportID(String v);
    
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof SubmitMeasurementResults)) {
            return false;
        }
        // Both strings must match, with two nulls counting as equal; the null branch avoids
        // calling equals on a null reference.
        SubmitMeasurementResults that = (SubmitMeasurementResults)o;
        String thisUpdatedMeasurement = getUpdatedMeasurement();
        String thatUpdatedMeasurement = that.getUpdatedMeasurement();
        if (thisUpdatedMeasurement == null) {
            if (thatUpdatedMeasurement != null) {
                return false;
            }
        } else if (!thisUpdatedMeasurement.equals(thatUpdatedMeasurement)) {
            return false;
        }
        String thisUpdatedReportID = getUpdatedReportID();
        String thatUpdatedReportID = that.getUpdatedReportID();
        if (thisUpdatedReportID == null) {
            if (thatUpdatedReportID != null) {
                return false;
            }
        } else if (!thisUpdatedReportID.equals(thatUpdatedReportID)) {
            return false;
        }
        return true;
    }
    
    /**
     * Hashes the same two values equals compares, so equal objects get equal hashes; a null entry
     * hashes as 0.
     */
    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {
            getUpdatedMeasurement(),
            getUpdatedReportID(),
        });
    }
    
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("SubmitMeasurementResults").append("{");
        // Output looks like SubmitMeasurementResults{UpdatedMeasurement:m,UpdatedReportID:r,},
        // trailing comma kept, and a null value prints as null.
        b.append("UpdatedMeasurement:").append(getUpdatedMeasurement()).append(",");
        b.append("UpdatedReportID:").append(getUpdatedReportID()).append(",");
        return b.append("}").toString();
    }
}
