/*
 * Settings for fetching a URL list: a country code, a numeric limit, and categories added one at a
 * time, all kept natively behind refnum. Only country code and limit can be read back, so equals,
 * hashCode and toString use just those two and ignore added categories.
 */
package obvilia;

import go.Seq;

public final class URLListConfig implements Seq.Proxy {
    static {
        Obvilia.touch();
    }
    
    private final int refnum;
    
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    
    URLListConfig(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    /**
     * Starts from a fresh native value obtained by __New, unlike the package-private constructor,
     * which wraps a handle it is given.
     */
    public URLListConfig() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    private static native int __New();
    
    public final native String getCountryCode();
    public final native void setCountryCode(String v);
    
    public final native long getLimit();
    public final native void setLimit(long v);
    
    public native void addCategory(String category);

    
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof URLListConfig)) {
            return false;
        }
        URLListConfig that = (URLListConfig)o;
        String thisCountryCode = getCountryCode();
        String thatCountryCode = that.getCountryCode();
        if (thisCountryCode == null) {
            if (thatCountryCode != null) {
                return false;
            }
        } else if (!thisCountryCode.equals(thatCountryCode)) {
            return false;
        }
        // Limit is a primitive long compared by value; hashCode boxes it to a Long, whose hash
        // agrees with this comparison.
        if (getLimit() != that.getLimit())
            return false;
        return true;
    }
    
    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {
            getCountryCode(),
            getLimit(),
        });
    }
    
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("URLListConfig").append("{");
        b.append("CountryCode:").append(getCountryCode()).append(",");
        // With country IT and limit 10 this yields URLListConfig{CountryCode:IT,Limit:10,}.
        b.append("Limit:").append(getLimit()).append(",");
        return b.append("}").toString();
    }
}
