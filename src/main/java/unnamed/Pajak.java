/*
 * Serializable record of one tax bill and its payment: identifying strings, dates, a description
 * and billing id as text, and the bill total, payment total and turnover as ints. Because it
 * implements Serializable, a whole instance can be put into an Intent or Bundle extra and rebuilt
 * on the receiving screen.
 */
package unnamed;

import java.io.Serializable;

public class Pajak implements Serializable {

    private String npwpd;
    private String namaWp;
    private String alamatWp;
    private String alamatObjek;
    private String nop;
    private String tahunPajak;
    /**
     * The dates are kept as the text that was set, and nothing here parses or checks them.
     */
    private String tglJatuhTempo;
    private String tglPembayaran;
    private String uraianPajak;
    private String idBilling;
    /**
     * These amounts are ints, so they hold whole values up to 2,147,483,647. Until their setters
     * run they read as 0, not null, so an unset total looks the same as a zero total.
     */
    private int totalTagihan;
    private int totalPembayaran;
    private int omset;

    public Pajak() {
    }

    public void setNpwpd(String npwpd) {
        this.npwpd = npwpd;
    }

    public String getNpwpd() {
        return npwpd;
    }

    public void setNamaWp(String namaWp) {
        this.namaWp = namaWp;
    }

    public String getNamaWp() {
        return namaWp;
    }

    public void setAlamatWp(String alamatWp) {
        this.alamatWp = alamatWp;
    }

    public void setAlamatObjek(String alamatObjek) {
        this.alamatObjek = alamatObjek;
    }

    public String getAlamatObjek() {
        return alamatObjek;
    }

    public void setNop(String nop) {
        this.nop = nop;
    }

    public void setTahunPajak(String tahunPajak) {
        this.tahunPajak = tahunPajak;
    }

    public String getTahunPajak() {
        return tahunPajak;
    }

    public void setTglJatuhTempo(String tglJatuhTempo) {
        this.tglJatuhTempo = tglJatuhTempo;
    }

    public String getTglJatuhTempo() {
        return tglJatuhTempo;
    }

    public void setTglPembayaran(String tglPembayaran) {
        this.tglPembayaran = tglPembayaran;
    }

    public String getTglPembayaran() {
        return tglPembayaran;
    }

    public void setUraianPajak(String uraianPajak) {
        this.uraianPajak = uraianPajak;
    }

    public String getUraianPajak() {
        return uraianPajak;
    }

    public void setIdBilling(String idBilling) {
        this.idBilling = idBilling;
    }

    public String getIdBilling() {
        return idBilling;
    }

    public void setTotalTagihan(int totalTagihan) {
        this.totalTagihan = totalTagihan;
    }

    public int getTotalTagihan() {
        return totalTagihan;
    }

    public void setTotalPembayaran(int totalPembayaran) {
        this.totalPembayaran = totalPembayaran;
    }

    public int getTotalPembayaran() {
        return totalPembayaran;
    }

    public void setOmset(int omset) {
        this.omset = omset;
    }

    public int getOmset() {
        return omset;
    }
}
