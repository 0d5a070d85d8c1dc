/*
 * Holds one hospital's status as DashboardAdapter shows it: the name, unit counts, doctors on
 * duty, room lines and the time of the last update. All counts are strings printed as received,
 * and updateTime is passed to TimeAgoFormatter to show how old the data is.
 */
package unnamed;

import java.util.List;

public class Dashboard {

    /**
     * Must be non-null before DashboardAdapter binds the row, since it loops over it directly; an
     * empty list gives no room lines.
     */
    private List<RoomInfo> rooms;
    private String name;
    /**
     * Not read by DashboardAdapter; only getId returns it.
     */
    private String id;
    private String vk;
    private String icu;
    private String iccu;
    private String ambulance;
    private String ventilator;
    private String doctorOnDuty;
    private String specialistDoctor;
    /**
     * Handed to TimeAgoFormatter.getTimeAgo, so its unit must be the one that formatter expects.
     */
    private long updateTime;

    public Dashboard() {
    }

    public void setRooms(List<RoomInfo> rooms) {
        this.rooms = rooms;
    }

    public List<RoomInfo> getRooms() {
        return rooms;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setVk(String vk) {
        this.vk = vk;
    }

    public String getVk() {
        return vk;
    }

    public void setIcu(String icu) {
        this.icu = icu;
    }

    public String getIcu() {
        return icu;
    }

    public void setIccu(String iccu) {
        this.iccu = iccu;
    }

    public String getIccu() {
        return iccu;
    }

    public void setAmbulance(String ambulance) {
        this.ambulance = ambulance;
    }

    public String getAmbulance() {
        return ambulance;
    }

    public void setVentilator(String ventilator) {
        this.ventilator = ventilator;
    }

    public String getVentilator() {
        return ventilator;
    }

    public void setDoctorOnDuty(String doctorOnDuty) {
        this.doctorOnDuty = doctorOnDuty;
    }

    public String getDoctorOnDuty() {
        return doctorOnDuty;
    }

    public void setSpecialistDoctor(String specialistDoctor) {
        this.specialistDoctor = specialistDoctor;
    }

    public String getSpecialistDoctor() {
        return specialistDoctor;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
