/*
 * Holds an IPTV brand id and its remote ids; remote_ids stays a raw string, and nothing in this
 * class parses it.
 */
package rsd.kk.entity;

/**
 * One row of kk/IrIPTV.xml: an IPTV box brand and its remote ids as raw text such as "[1,2]".
 */
public class IPTV {
    public int brand_id;
    public String remote_ids;

    @Override
    public String toString() {
        return "IPTV{" +
                "brand_id=" + brand_id +
                ", remote_ids='" + remote_ids + '\'' +
                '}';
    }
}
