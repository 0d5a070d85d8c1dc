/*
 * Holds one row of blood stock figures as strings. BloodStockAdapter shows the head as its own
 * column and puts each of the other five values on a second line under a fixed label.
 */
package unnamed;

public class BloodStock {

    /**
     * Shown as is, with no label prefix, as the first column of the row.
     */
    private String head;
    /**
     * Kept as text, so whatever string is set is printed without parsing; a null prints as the
     * word null.
     */
    private String wb;
    private String prc;
    private String tc;
    private String ffp;
    private String jml;

    public BloodStock() {
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getHead() {
        return head;
    }

    public void setWb(String wb) {
        this.wb = wb;
    }

    public String getWb() {
        return wb;
    }

    public void setPrc(String prc) {
        this.prc = prc;
    }

    public String getPrc() {
        return prc;
    }

    public void setTc(String tc) {
        this.tc = tc;
    }

    public String getTc() {
        return tc;
    }

    public void setFfp(String ffp) {
        this.ffp = ffp;
    }

    public String getFfp() {
        return ffp;
    }

    public void setJml(String jml) {
        this.jml = jml;
    }

    public String getJml() {
        return jml;
    }
}
