/*
 * Mutable holder for one regulation record. All twelve values, including date, year and category
 * id, are kept as Strings exactly as set and stay null until their setter runs. RegulationAdapter
 * reads the subject, number, kind and date, and the kind must be non-null there because it is
 * upper-cased when a row is bound.
 */
package unnamed;

public class Regulation {

    private String id;
    private String noPeraturan;
    private String tentang;
    private String status;
    private String jenis;
    private String file;
    private String idUser;
    private String tanggal;
    private String tahun;
    private String idKategori;
    /**
     * Kept as text, not a boolean, so any flag meaning depends on the string the caller stores.
     */
    private String dihapus;
    private String ket;

    public Regulation() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setNoPeraturan(String noPeraturan) {
        this.noPeraturan = noPeraturan;
    }

    public String getNoPeraturan() {
        return noPeraturan;
    }

    public void setTentang(String tentang) {
        this.tentang = tentang;
    }

    public String getTentang() {
        return tentang;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setJenis(String jenis) {
        this.jenis = jenis;
    }

    public String getJenis() {
        return jenis;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setIdUser(String idUser) {
        this.idUser = idUser;
    }

    public void setTanggal(String tanggal) {
        this.tanggal = tanggal;
    }

    public String getTanggal() {
        return tanggal;
    }

    public void setTahun(String tahun) {
        this.tahun = tahun;
    }

    public void setIdKategori(String idKategori) {
        this.idKategori = idKategori;
    }

    public void setDihapus(String dihapus) {
        this.dihapus = dihapus;
    }

    public void setKet(String ket) {
        this.ket = ket;
    }

    public String getKet() {
        return ket;
    }
}
